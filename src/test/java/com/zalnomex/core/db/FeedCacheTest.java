/*
 * Tests DefaultFeedManager and CategoriesManager against a local ApiServer and the app's content
 * provider. Feed tests subscribe to the trending feed and read each emitted FeedPage, checking
 * paging, the rows cached under the gfycats URI, reloading once the feed row is aged, and the feed
 * changing after a user is inserted into blocked_users. Freshness is tested by rewriting stored
 * times directly, createDate in the gfyFeed table or lastUpdateTime of the stored categories, and
 * by counting server requests whose path ends with a given suffix.
 */
package com.zalnomex.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.BasicFeedIdentifier;
import com.zalnomex.core.ClientCredentials;
import com.zalnomex.core.PersistentPreference;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.downloading.CategoriesManager;
import com.zalnomex.core.downloading.FeedPage;
import com.zalnomex.core.downloading.pojo.ZalnomexCategoriesResponse;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.observers.AssertableSubscriber;

@RunWith(RobolectricTestRunner.class)
public class FeedCacheTest {

    private final FeedIdentifier trending = BasicFeedIdentifier.trending();
    private ApiServer server;
    private Context context;
    private DefaultFeedManager feeds;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        context = RuntimeEnvironment.getApplication();
        ApiProvider.initialize(context, new ClientCredentials("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"));
        feeds = new DefaultFeedManager(context, ApiProvider.getApi(), new CategoriesManager(context, ApiProvider.getApi()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void trendingFillsTheCacheThenLoadsTheNextPage() {
        // A page size of 3 splits the trending list, so the first page holds three items and the
        // next load adds three more.
        feeds.pageSize = 3;
        AssertableSubscriber<FeedPage> pages = feeds.observe(context, trending).test();
        pages.awaitValueCount(1, 10, TimeUnit.SECONDS);
        FeedPage first = pages.getOnNextEvents().get(0);
        assertEquals(Arrays.asList("brightcheerfulcat", "sleepyorangefox", "happylouddog"), ids(first));
        assertFalse(first.isClosed());
        try (Cursor cached = context.getContentResolver().query(
                Uri.parse("content://" + ZalnoMexContract.AUTHORITY + "/gfycats"), null, null, null, null)) {
            // Three cached rows match the page size, so only the fetched page is stored at this
            // point.
            assertEquals(3, cached.getCount());
        }

        // Passing the first page's state back asks the manager for more; the subscriber then gets
        // a second page with all six items in order.
        feeds.updateState(first.getState()).await(10, TimeUnit.SECONDS);
        pages.awaitValueCount(2, 10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("brightcheerfulcat", "sleepyorangefox", "happylouddog",
                "quicksilverfish", "tinybravemouse", "warmgoldensunset"), ids(pages.getOnNextEvents().get(1)));
        pages.unsubscribe();
    }

    @Test
    public void staleCacheReloadsAndFreshCacheDoesNotCallTheServer() {
        // Two subscriptions in a row call the server once, the second being answered from the
        // cache.
        feeds.observe(context, trending).toBlocking().first();
        feeds.observe(context, trending).toBlocking().first();
        assertEquals(1, requests("/gfycats/trending"));

        Date threeHoursAgo = new Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3));
        // Moving every feed's createDate three hours back makes the cached feed stale without
        // waiting; the date is written with AppUtils.DATE_FORMAT so it is stored in the same
        // format as other dates.
        new DbHelper(context).getWritableDatabase().execSQL("UPDATE gfyFeed SET createDate = ?",
                new Object[]{AppUtils.DATE_FORMAT.format(threeHoursAgo)});
        // The stale feed is fetched again: the page now has 8 items and the trending request count
        // rises to 2.
        assertEquals(8, feeds.observe(context, trending).toBlocking().first().size());
        assertEquals(2, requests("/gfycats/trending"));
    }

    @Test
    public void blockedUsersItemsLeaveTheFeed() {
        AssertableSubscriber<FeedPage> pages = feeds.observe(context, trending).test();
        pages.awaitValueCount(1, 10, TimeUnit.SECONDS);
        assertTrue(users(pages.getOnNextEvents().get(0)).contains("anna"));

        ContentValues anna = new ContentValues();
        anna.put("username", "anna");
        // The open subscription is expected to emit again after this insert, with that user's
        // items gone and 5 items left.
        context.getContentResolver().insert(Uri.parse("content://" + ZalnoMexContract.AUTHORITY + "/blocked_users"), anna);

        pages.awaitValueCount(2, 10, TimeUnit.SECONDS);
        List<String> users = users(pages.getOnNextEvents().get(1));
        assertEquals(5, users.size());
        assertFalse(users.contains("anna"));
        pages.unsubscribe();
    }

    @Test
    public void categoriesCacheAnswersForThreeHoursThenRefreshes() {
        CategoriesManager categories = new CategoriesManager(context, ApiProvider.getApi());
        // Reads the preference the manager stores its response under, so the test can rewrite its
        // timestamp.
        PersistentPreference<ZalnomexCategoriesResponse> stored = new PersistentPreference<>(
                context, "zalnomex_categories", ZalnomexCategoriesResponse.class, null);
        assertEquals("animals", categories.getCategories().toBlocking().first().getTags().get(0).getTag());

        // Two hours back is still fresh: the call is answered from storage and the request count
        // stays at 1.
        age(stored, TimeUnit.HOURS.toMillis(2));
        categories.getCategories().toBlocking().first();
        assertEquals(1, requests("/categories"));

        // A second two-hour shift makes the stored copy four hours old, past three hours, so the
        // next call goes to the server again.
        age(stored, TimeUnit.HOURS.toMillis(2));
        assertFalse(categories.getCategories().toBlocking().first().getTags().isEmpty());
        assertEquals(2, requests("/categories"));
    }

    /**
     * Rebuilds the stored response with lastUpdateTime moved back by millis and the same
     * categories, so repeated calls add up.
     */
    private static void age(PersistentPreference<ZalnomexCategoriesResponse> stored, long millis) {
        ZalnomexCategoriesResponse response = stored.get();
        stored.put(new ZalnomexCategoriesResponse(response.lastUpdateTime - millis, response.categoriesList));
    }

    /**
     * Counts recorded requests whose text ends with the given path, whatever method or prefix
     * precedes it.
     */
    private int requests(String pathEnd) {
        int count = 0;
        for (String request : server.requests()) {
            if (request.endsWith(pathEnd)) {
                count++;
            }
        }
        return count;
    }

    private static List<String> ids(FeedPage page) {
        List<String> ids = new ArrayList<>();
        for (Zalnomex zalnomex : page.getGfycats()) {
            ids.add(zalnomex.getGfyId());
        }
        return ids;
    }

    private static List<String> users(FeedPage page) {
        List<String> users = new ArrayList<>();
        for (Zalnomex zalnomex : page.getGfycats()) {
            users.add(zalnomex.getUserName());
        }
        return users;
    }
}
