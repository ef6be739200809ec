/*
 * Checks FeedLoaderRouter for first pages and QueryFeedLoaderRouter for later pages against the
 * items of a local ApiServer. Results are compared by item name in the order returned, for
 * trending pages, tag and search listings, an empty search and an unknown single item. A later
 * page takes the cursor string of the page before, which is how the trending test walks from the
 * first three items to the next three.
 */
package com.zalnomex.core.downloading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.BasicFeedIdentifier;
import com.zalnomex.core.ClientCredentials;
import com.zalnomex.core.FeedIdentifierFactory;
import com.zalnomex.core.gfycatapi.ZalnomexAPI;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class FeedLoaderRoutersTest {

    private ApiServer server;
    private ZalnomexAPI api;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        ApiProvider.initialize(RuntimeEnvironment.getApplication(), new ClientCredentials("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"));
        api = ApiProvider.getApi();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Compares names rather than ids, so the capitalization in the expected lists is that of
     * getGfyName.
     */
    private static List<String> names(ZalnomexList list) {
        List<String> names = new ArrayList<>();
        for (Zalnomex zalnomex : list.getGfycats()) {
            names.add(zalnomex.getGfyName());
        }
        return names;
    }

    @Test
    public void trendingIsNewestPublishedFirstAndTheCursorGivesTheNextPage() {
        ZalnomexList first = new FeedLoaderRouter().fetchFeed(api, BasicFeedIdentifier.trending(), 3).toBlocking().single();
        // With a page size of 3 the first call returns the first three items, and its next-part
        // identifier becomes the cursor for the second call.
        assertEquals(Arrays.asList("BrightCheerfulCat", "SleepyOrangeFox", "HappyLoudDog"), names(first));

        ZalnomexList next = new QueryFeedLoaderRouter()
                .fetchFeed(api, BasicFeedIdentifier.trending(), first.getNextDataPartIdentifier(), 3).toBlocking().single();
        assertEquals(Arrays.asList("QuickSilverFish", "TinyBraveMouse", "WarmGoldenSunset"), names(next));
    }

    @Test
    public void tagAndSearchListTheMatchingItems() {
        // The tag feed is built from its string form, so this also checks that a tag:ocean
        // identifier reaches the tag listing.
        assertEquals(Arrays.asList("QuickSilverFish", "WarmGoldenSunset", "WildFastHorse"),
                names(new FeedLoaderRouter().fetchFeed(api, FeedIdentifierFactory.create("tag:ocean"), 10).toBlocking().single()));
        assertEquals(Arrays.asList("BrightCheerfulCat", "TinyBraveMouse"),
                names(new FeedLoaderRouter().fetchFeed(api, BasicFeedIdentifier.search("cat"), 10).toBlocking().single()));
    }

    @Test
    public void searchWithoutResultsIsAnErrorForTheFirstPageAndEmptyForLaterOnes() {
        TestSubscriber<ZalnomexList> first = new TestSubscriber<>();
        new FeedLoaderRouter().fetchFeed(api, BasicFeedIdentifier.search("zebra"), 10).subscribe(first);
        // An empty first page of a search is reported as NoSearchResultException rather than as an
        // empty list.
        first.assertError(FeedManager.NoSearchResultException.class);

        // With a cursor of 3 the same empty search gives an empty list instead of an error.
        assertTrue(new QueryFeedLoaderRouter().fetchFeed(api, BasicFeedIdentifier.search("zebra"), "3", 10)
                .toBlocking().single().getGfycats().isEmpty());
    }

    @Test
    public void unknownSingleItemIsNotAvailableInTheApp() {
        TestSubscriber<ZalnomexList> subscriber = new TestSubscriber<>();
        new FeedLoaderRouter().fetchFeed(api, BasicFeedIdentifier.single("nosuchitem"), 1).subscribe(subscriber);
        subscriber.assertError(NotAvailableInTheAppException.class);
    }
}
