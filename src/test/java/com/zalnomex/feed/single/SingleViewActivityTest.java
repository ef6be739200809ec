package com.zalnomex.feed.single;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.facebook.FacebookSdk;
import com.zalnomex.R;
import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.commonui.recyclerviewpager.RecyclerViewPager;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.ApiUrls;
import com.zalnomex.core.BasicFeedIdentifier;
import com.zalnomex.core.ClientCredentials;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.db.DefaultFeedManager;
import com.zalnomex.core.downloading.CategoriesManager;
import com.zalnomex.core.downloading.FeedPage;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.picker.feed.ZalnomexViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Func0;
import rx.observers.AssertableSubscriber;

@RunWith(RobolectricTestRunner.class)
public class SingleViewActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FeedIdentifier trending = BasicFeedIdentifier.trending2();
    private ApiServer server;

    @Before
    public void cacheTrending() throws Exception {
        server = ApiServer.start(0);
        ApiProvider.initialize(context, new ClientCredentials("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"));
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
        System.clearProperty(ApiUrls.SERVER);
    }

    private SingleViewActivity open(String gfyId) throws InterruptedException {
        SingleViewActivity activity = Robolectric.buildActivity(SingleViewActivity.class,
                SingleViewActivity.createIntent(context, trending, gfyId, new ChannelSource("test"), null)).setup().get();
        RecyclerViewPager pager = activity.findViewById(R.id.recycler_pager);
        await(() -> pager.getCurrentPosition() >= 0);
        return activity;
    }

    private static void await(Func0<Boolean> condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void opensTheAskedItemOfACachedFeed() throws Exception {
        RecyclerViewPager pager = open("happylouddog").findViewById(R.id.recycler_pager);

        ZalnomexViewHolder shown = (ZalnomexViewHolder) pager.findViewHolderForAdapterPosition(pager.getCurrentPosition());
        assertEquals("happylouddog", shown.getZalnomex().getGfyId());
    }

    @Test
    public void reportedContentLeavesTheFeed() throws Exception {
        SingleViewActivity activity = open("happylouddog");
        RecyclerViewPager pager = activity.findViewById(R.id.recycler_pager);
        int items = pager.getAdapter().getItemCount();

        shadowOf(activity).clickMenuItem(R.id.action_show_menu);
        ArrayList<View> report = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(report, activity.getString(R.string.feed_report_content), View.FIND_VIEWS_WITH_TEXT);
        report.get(0).performClick();
        await(() -> pager.getAdapter().getItemCount() < items);

        assertEquals(items - 1, pager.getAdapter().getItemCount());
    }
}
