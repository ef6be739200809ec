/*
 * Drives SingleViewActivity under Robolectric against a local ApiServer. Before each test the
 * trending feed is fetched once through a DefaultFeedManager, so the activity opens on cached
 * items, and open then waits for the pager to settle on an item. The tests open a feed item,
 * report one away, and walk the Tumblr share path. On that path the sign-in WebActivity is built
 * from the intent the single view starts for a result, and its result is fed back by hand as the
 * system would.
 */
package com.zalnomex.feed.single;

import static com.zalnomex.MainLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.zalnomex.R;
import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.commonui.recyclerviewpager.RecyclerViewPager;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.BasicFeedIdentifier;
import com.zalnomex.core.ClientCredentials;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.db.DefaultFeedManager;
import com.zalnomex.core.downloading.CategoriesManager;
import com.zalnomex.core.downloading.FeedPage;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.picker.feed.ZalnomexViewHolder;
import com.zalnomex.tumblrsdk.ResourceIds;
import com.zalnomex.tumblrsdk.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import rx.observers.AssertableSubscriber;

@RunWith(RobolectricTestRunner.class)
public class SingleViewActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FeedIdentifier trending = BasicFeedIdentifier.trending();
    /**
     * Saved before any test changes the default HTTPS socket factory, so tearDown can put it back
     * for later tests.
     */
    private final SSLSocketFactory platformTrust = HttpsURLConnection.getDefaultSSLSocketFactory();
    private ApiServer server;

    @Before
    public void cacheTrending() throws Exception {
        server = ApiServer.start(0);
        ApiProvider.initialize(context, new ClientCredentials("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"));
        // Waits up to 10 seconds for the first FeedPage of trending and then drops the
        // subscription; this fills the cache the activity reads.
        AssertableSubscriber<FeedPage> cached = new DefaultFeedManager(context, ApiProvider.getApi(), new CategoriesManager(context, ApiProvider.getApi()))
                .observe(context, trending).test();
        cached.awaitValueCount(1, 10, TimeUnit.SECONDS);
        cached.unsubscribe();
        // On a device Facebook's init provider does this at start; Robolectric makes a provider
        // only when it is asked for.
        FacebookSdk.sdkInitialize(context);
    }

    @After
    public void tearDown() {
        server.stop();
        HttpsURLConnection.setDefaultSSLSocketFactory(platformTrust);
    }

    /**
     * Builds the activity on the trending feed positioned at gfyId and returns only after the
     * pager reports a non-negative current position, i.e. once it shows some item.
     */
    private SingleViewActivity open(String gfyId) throws InterruptedException {
        SingleViewActivity activity = Robolectric.buildActivity(SingleViewActivity.class,
                SingleViewActivity.createIntent(context, trending, gfyId, new ChannelSource("test"), null)).setup().get();
        RecyclerViewPager pager = activity.findViewById(R.id.recycler_pager);
        await(() -> pager.getCurrentPosition() >= 0);
        return activity;
    }

    @Test
    public void opensTheAskedItemOfACachedFeed() throws Exception {
        RecyclerViewPager pager = open("happylouddog").findViewById(R.id.recycler_pager);

        // The view holder at the pager's current position is the one on screen, and its item must
        // be the one the intent asked for.
        ZalnomexViewHolder shown = (ZalnomexViewHolder) pager.findViewHolderForAdapterPosition(pager.getCurrentPosition());
        assertEquals("happylouddog", shown.getZalnomex().getGfyId());
    }

    @Test
    public void reportedContentLeavesTheFeed() throws Exception {
        SingleViewActivity activity = open("happylouddog");
        RecyclerViewPager pager = activity.findViewById(R.id.recycler_pager);
        // Count taken before reporting; the wait below ends as soon as the count shrinks, and the
        // assertion then requires exactly one item removed.
        int items = pager.getAdapter().getItemCount();

        // The menu action shows a dialog; the report entry is found by its string text among that
        // dialog's views, and the first match is clicked.
        shadowOf(activity).clickMenuItem(R.id.action_show_menu);
        ArrayList<View> report = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(report, activity.getString(R.string.feed_report_content), View.FIND_VIEWS_WITH_TEXT);
        report.get(0).performClick();
        await(() -> pager.getAdapter().getItemCount() < items);

        assertEquals(items - 1, pager.getAdapter().getItemCount());
    }

    @Test
    public void tumblrSignsInOnTheAuthorizePageOnceAndPostsTheItem() throws Exception {
        // Only this test trusts the Tumblr stand-in's certificate (jumblr calls https).
        HttpsURLConnection.setDefaultSSLSocketFactory(server.tumblr().trustingSocketFactory());
        SingleViewActivity activity = open("happylouddog");
        RecyclerViewPager pager = activity.findViewById(R.id.recycler_pager);
        Zalnomex dog = ((ZalnomexViewHolder) pager.findViewHolderForAdapterPosition(pager.getCurrentPosition())).getZalnomex();

        // Leaving the sign-in page opens no share dialog.
        shareToTumblr(activity);
        // signInPage peeks at the started activity without consuming it, so returnResult can still
        // take it off the queue and route the page's result back.
        WebActivity page = signInPage(activity).get();
        // Backing out of the page leaves it without a successful result, so the single view shows
        // no dialog fragment.
        page.onBackPressed();
        returnResult(activity, page);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));

        shareToTumblr(activity);
        page = signInPage(activity).get();
        WebView webView = page.findViewById(ResourceIds.ViewIds.webview);
        // The web view's last loaded url is the authorize page; fetching it without following
        // redirects yields the Location header, the callback url the page would navigate to after
        // sign-in.
        String callback = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(shadowOf(webView).getLastLoadedUrl()).build()).execute().header("Location");
        // Handing the callback to the page's WebViewClient, as a real web view navigation would,
        // lets the page finish with the sign-in result.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback);
        returnResult(activity, page);
        post(activity, dog.getTitle(), 1);

        assertEquals(dog.getTitle(), server.tumblr().posts().get(0).caption);
        // The posted media must equal, byte for byte, the mp4 the item's url serves.
        assertArrayEquals(new OkHttpClient().newCall(new Request.Builder().url(dog.getMp4Url()).build()).execute().body().bytes(),
                server.tumblr().posts().get(0).data);

        // The stored token serves the next share: no sign-in page.
        shareToTumblr(activity);
        post(activity, "again", 2);
        // Every for-result start so far was consumed by returnResult, so null here means the
        // second share started no sign-in page.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * Clicks each sharing-bar button whose drawable was created from the Tumblr icon; buttons are
     * told apart only by their icon resource.
     */
    private static void shareToTumblr(SingleViewActivity activity) {
        RecyclerView sharing = activity.findViewById(R.id.sharing_bar);
        for (int i = 0; i < sharing.getChildCount(); i++) {
            ImageView button = sharing.getChildAt(i).findViewById(R.id.share_button);
            if (shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.ic_social_tumblr) {
                button.performClick();
            }
        }
    }

    private static ActivityController<WebActivity> signInPage(SingleViewActivity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return Robolectric.buildActivity(WebActivity.class, shadowOf(activity).peekNextStartedActivityForResult().intent).setup();
    }

    /** What the system does when the page finishes: its result goes back to the single view. */
    private static void returnResult(SingleViewActivity activity, WebActivity page) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Delivers the page's result code and data to the activity against the consumed request
        // intent, then idles the main looper so the activity handles it before returning.
        shadowOf(activity).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void post(SingleViewActivity activity, String caption, int posts) throws InterruptedException {
        // Waits for the share dialog fragment tagged dialog, fills its caption field and triggers
        // the post action from its toolbar menu.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        ((EditText) dialog.findViewById(R.id.text)).setText(caption);
        ((Toolbar) dialog.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_post, 0);
        // posts is the running total the server must reach, so the second share passes 2; the wait
        // also requires the dialog to have closed.
        await(() -> server.tumblr().posts().size() == posts && activity.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }
}
