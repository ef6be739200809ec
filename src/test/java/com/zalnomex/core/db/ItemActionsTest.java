/*
 * Checks ItemActions, reached through an ObservableTaskObserver, for a signed-in user with a live
 * trending subscription. setUp stores a refresh token before ApiProvider is initialized and waits
 * for the first trending page. Deleting an item must emit a new page without it and later send a
 * DELETE to the server, and a private change that is undone within its delay must send nothing.
 */
package com.zalnomex.core.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.BasicFeedIdentifier;
import com.zalnomex.core.ClientCredentials;
import com.zalnomex.core.authentication.TokenStore;
import com.zalnomex.core.authentication.pojo.AuthenticationToken;
import com.zalnomex.core.downloading.CategoriesManager;
import com.zalnomex.core.downloading.FeedPage;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.prefetch.ObservableTaskObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import rx.observers.AssertableSubscriber;

@RunWith(RobolectricTestRunner.class)
public class ItemActionsTest {

    private ApiServer server;
    private ObservableTaskObserver cacheManager;
    private AssertableSubscriber<FeedPage> trending;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        // The token is stored first so the calls that follow run as a signed-in user.
        new TokenStore(context).set(new Gson().fromJson("{\"refreshToken\":\"anna-refresh-token\"}", AuthenticationToken.class));
        ApiProvider.initialize(context, new ClientCredentials("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"));
        cacheManager = new ObservableTaskObserver();
        // The listener is set before any action, so delete and makePrivate reach ItemActions.
        cacheManager.setListener(new ItemActions(context, ApiProvider.getApi()));
        trending = new DefaultFeedManager(context, ApiProvider.getApi(), new CategoriesManager(context, ApiProvider.getApi()))
                .observe(context, BasicFeedIdentifier.trending()).test();
        trending.awaitValueCount(1, 10, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        // Unsubscribing before stopping the server ends the feed's work before its server goes
        // away.
        trending.unsubscribe();
        server.stop();
    }

    private Zalnomex first() {
        return trending.getOnNextEvents().get(0).getGfycats().get(0);
    }

    @Test
    public void deleteRemovesTheItemFromItsFeedAndTheServer() throws Exception {
        Zalnomex cat = first();
        cacheManager.delete(cat);
        // The change shows up in the feed as a second page, checked separately from the server
        // call below.
        trending.awaitValueCount(2, 10, TimeUnit.SECONDS);
        for (Zalnomex zalnomex : trending.getOnNextEvents().get(1).getGfycats()) {
            assertFalse(zalnomex.getGfyId().equals(cat.getGfyId()));
        }
        // The DELETE is not awaited, so the test polls for up to 10000 ms in 50 ms steps.
        long end = System.currentTimeMillis() + 10000;
        while (!server.requests().contains("DELETE /api/v1/me/gfycats/" + cat.getGfyName()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(server.requests().contains("DELETE /api/v1/me/gfycats/" + cat.getGfyName()));
    }

    @Test
    public void makePrivateUndoneWithinTheDelayNeverReachesTheServer() throws Exception {
        // The Runnable that makePrivate returns is run at once; waiting 1000 ms, over three times
        // the 300 ms delay, must leave no request ending in /published.
        cacheManager.makePrivate(first(), 300L).run();
        Thread.sleep(1000);
        for (String request : server.requests()) {
            assertFalse(request, request.endsWith("/published"));
        }
    }
}
