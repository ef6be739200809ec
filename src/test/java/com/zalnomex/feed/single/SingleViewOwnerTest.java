/*
 * Checks the owner's menu in SingleViewActivity against a local ApiServer started once for the
 * class. The test caches the trending feed through GfyCore's feed manager, signs in, and opens an
 * item the signed-in user is expected to own. It then checks that the item menu lists the private
 * and delete actions. Deleting through the confirmation dialog must make the server return no item
 * for that id.
 */
package com.zalnomex.feed.single;

import static com.zalnomex.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.facebook.FacebookSdk;
import com.zalnomex.R;
import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.commonui.recyclerviewpager.RecyclerViewPager;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.BasicFeedIdentifier;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.downloading.FeedPage;
import com.zalnomex.core.tracking.ChannelSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.observers.AssertableSubscriber;

/**
 * The owner's actions in the single view, through the account and item actions the application
 * installs. Those are made once per sandbox, at its first application start, on the hosts of
 * that moment: this class has a sandbox of its own (its instrumentedPackages) and starts the
 * server before that start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalnomex.feed.single")
public class SingleViewOwnerTest {

    /**
     * Static because JUnit runs the BeforeClass and AfterClass methods once, around all tests of
     * the class.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void anOwnerIsOfferedDeleteAndPrivateAndDeletesTheItemOnTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FeedIdentifier trending = BasicFeedIdentifier.trending();
        // Fills the trending cache before the activity opens: waits up to 10 seconds for one page,
        // then unsubscribes.
        AssertableSubscriber<FeedPage> cached = GfyCore.getFeedManager().observe(context, trending).test();
        cached.awaitValueCount(1, 10, TimeUnit.SECONDS);
        cached.unsubscribe();
        FacebookSdk.sdkInitialize(context);
        // Sign-in blocks until the authentication single emits, so the activity is built already
        // signed in.
        GfyCore.getAuthentication().login("anna", "anna-password").toBlocking().value();

        SingleViewActivity activity = Robolectric.buildActivity(SingleViewActivity.class,
                SingleViewActivity.createIntent(context, trending, "brightcheerfulcat", new ChannelSource("test"), null)).setup().get();
        RecyclerViewPager pager = activity.findViewById(R.id.recycler_pager);
        await(() -> pager.getCurrentPosition() >= 0);
        shadowOf(activity).clickMenuItem(R.id.action_show_menu);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> ownerActions = new ArrayList<>();
        // findViewsWithText appends to the list, so both searches collect into ownerActions, and
        // two matches in all are expected.
        sheet.findViewsWithText(ownerActions, activity.getString(R.string.feed_make_gif_private), View.FIND_VIEWS_WITH_TEXT);
        sheet.findViewsWithText(ownerActions, activity.getString(R.string.feed_delete_gif), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, ownerActions.size());

        // With one match per text, index 1 is the delete entry, because the private matches were
        // appended first.
        ownerActions.get(1).performClick();
        // Idling lets the confirmation dialog appear before its positive button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the API until the deleted id comes back with a null item; the assertion below
        // repeats the query once the wait ends.
        await(() -> ApiProvider.getApi().getOneZalnomexItemObservable("brightcheerfulcat").toBlocking().single().getGfyItem() == null);

        assertNull(ApiProvider.getApi().getOneZalnomexItemObservable("brightcheerfulcat").toBlocking().single().getGfyItem());
    }
}
