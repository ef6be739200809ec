/*
 * Opens HomePagerActivity under Robolectric with launcher, page-selection, deeplink and search
 * intents. The tests check which pager page is shown, what the search feed holds, and how back,
 * the navigation bar and the drawer behave. The server is started once for the class before any
 * test. Most tests idle the main looper after setup so posted page changes and search results are
 * applied before checking.
 */
package com.zalnomex.homepager;

import static com.zalnomex.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnomex.R;
import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.common.VerticalDrawerLayout;
import com.zalnomex.creation.camera.views.RecordButtonView;
import com.zalnomex.deeplink.DeeplinkHandlerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/**
 * The app's core binds to the server setting once per Robolectric sandbox, at the first app start
 * in it; the package instrumented here gives this class a sandbox of its own, whose app starts
 * after the stand-in, so the pages load from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalnomex.apiserver")
public class HomePagerActivityTest {

    /**
     * Static because it is started in BeforeClass and stopped in AfterClass, once around all tests
     * of the class.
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

    /**
     * Builds and sets up the activity for intent, idles the main looper, and returns the pager's
     * current item index.
     */
    private int pageShown(Intent intent) {
        HomePagerActivity activity = Robolectric.buildActivity(HomePagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
    }

    @Test
    public void launcherOpensOnCreationAndExtraPageSelectsAnother() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher intent shows page 1, while createIntent with 1 shows page 0, so the value
        // given to createIntent is not itself the page index.
        assertEquals(1, pageShown(launcher));
        assertEquals(0, pageShown(HomePagerActivity.createIntent(RuntimeEnvironment.getApplication(), 1)));
    }

    @Test
    public void profileDeeplinkLandsOnTheProfilePage() {
        DeeplinkHandlerActivity deeplink = Robolectric.buildActivity(DeeplinkHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zalnomex://profile"))).setup().get();

        // The deeplink activity starts HomePagerActivity rather than moving a pager itself;
        // feeding that started intent back into pageShown shows page 2.
        Intent opened = shadowOf(deeplink).getNextStartedActivity();
        assertEquals(HomePagerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, pageShown(opened));
    }

    /**
     * Opens the pager as the system search would, with ACTION_SEARCH and the query in
     * SearchManager.QUERY, and idles the main looper before returning.
     */
    private static HomePagerActivity search(String query) {
        HomePagerActivity activity = Robolectric.buildActivity(HomePagerActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void systemSearchLandsOnTheCategoriesPageWithItsResults() throws InterruptedException {
        HomePagerActivity activity = search("cat");
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());

        RecyclerView results = activity.findViewById(R.id.search_feed).findViewById(R.id.recycler_view);
        // Results arrive from the server, so the count is awaited before checking that the query
        // cat yields exactly 2 items.
        await(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(2, results.getAdapter().getItemCount());
    }

    @Test
    public void aSearchThatComesWhileThePagerRunsIsShownToo() {
        ActivityController<HomePagerActivity> pager = Robolectric.buildActivity(HomePagerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing, delivering the search through newIntent and then resuming mirrors a running
        // activity receiving a search, so this covers the new-intent path rather than onCreate.
        pager.pause().newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "cat")).resume();
        shadowOf(Looper.getMainLooper()).idle();
        // One child in the search feed container shows the search view was added.
        assertEquals(1, ((ViewGroup) pager.get().findViewById(R.id.search_feed)).getChildCount());
    }

    @Test
    public void aSearchThatFindsNothingSaysSo() throws InterruptedException {
        // The query zebra yields no results, so the no-results placeholder must become visible
        // once the search finishes.
        View noResults = search("zebra").findViewById(R.id.search_feed).findViewById(R.id.no_search_result_placeholder_tv);
        await(() -> noResults.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noResults.getVisibility());
    }

    @Test
    public void backClosesASearchBeforeLeavingTheCategoriesPage() {
        HomePagerActivity activity = search("cat");
        // The first back removes the search views from the container and keeps the categories
        // page, page 0, selected.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.search_feed)).getChildCount());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());

        // The second back, with no search open, moves the pager to page 1.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void navigationButtonsShowArtAndTheUnderlineStandsUnderTheShownPagesButton() {
        HomePagerActivity activity = Robolectric.buildActivity(HomePagerActivity.class,
                HomePagerActivity.createIntent(RuntimeEnvironment.getApplication(), 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Each of the three navigation buttons must carry a drawable after setup.
        for (int id : new int[]{R.id.navigation_button_categories, R.id.image_thumbnail, R.id.navigation_button_profile}) {
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }
        // The activity was opened with createIntent and 3, and the underline must sit at exactly
        // the profile button's x, with a delta of 0.
        assertEquals(activity.findViewById(R.id.navigation_button_profile).getX(),
                activity.findViewById(R.id.navigation_underline).getX(), 0);
    }

    @Test
    public void theRecordButtonHidesUnderTheOpenDrawerAndShowsAgainWhenItCloses() {
        HomePagerActivity activity = Robolectric.buildActivity(HomePagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VerticalDrawerLayout drawer = activity.findViewById(R.id.swipeLayout);
        RecordButtonView record = activity.findViewById(R.id.button_capture);

        // Opening the drawer must hide the record button, and closing it must show the button
        // again.
        drawer.open(false);
        assertTrue(record.isHidden());
        drawer.close(false);
        assertFalse(record.isHidden());
    }
}
