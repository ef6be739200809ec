/*
 * Runs the API client against a local ApiServer and counts POSTs to the OAuth token endpoint to
 * see how tokens are obtained. The first test expects one application token for two calls, then a
 * second token request after the server expires its tokens, with the call still returning data.
 * The second test expects a stored refresh token to give calls that return one user's own items,
 * including an unpublished one.
 */
package com.zalnomex.core.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.ClientCredentials;
import com.zalnomex.core.authentication.pojo.AuthenticationToken;
import com.zalnomex.core.gfycatapi.ZalnomexAPI;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test keeps request counts and token state from carrying over
        // between tests.
        server = ApiServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ZalnomexAPI api() {
        ApiProvider.initialize(RuntimeEnvironment.getApplication(), new ClientCredentials("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"));
        return ApiProvider.getApi();
    }

    private int tokenRequests() {
        // Counts exact matches of the method-and-path text the server records, so other calls do
        // not add to the total.
        return Collections.frequency(server.requests(), "POST /api/v1/oauth/token");
    }

    @Test
    public void applicationTokenIsRequestedOnceReusedAndRenewedAfterA401() {
        ZalnomexAPI api = api();
        api.getTrendingGfycats(null, 1).toBlocking().single();
        api.getListForTag("ocean", null, 1).toBlocking().single();
        assertEquals(1, tokenRequests());

        // The cached token stops being accepted here, so the call only returns its one item if the
        // client requests a second token and retries; the count then goes from 1 to 2.
        server.state().expireTokens();
        assertEquals(1, api.getTrendingGfycats(null, 1).toBlocking().single().getGfycats().size());
        assertEquals(2, tokenRequests());
    }

    @Test
    public void storedRefreshTokenGetsTheUsersOwnItems() {
        new TokenStore(RuntimeEnvironment.getApplication())
                .set(new Gson().fromJson("{\"refreshToken\":\"anna-refresh-token\"}", AuthenticationToken.class));
        boolean hasDraft = false;
        for (Zalnomex zalnomex : api().getMyGfycats(null, 10).toBlocking().single().getGfycats()) {
            assertEquals("anna", zalnomex.getUserName());
            // The flag accumulates over all items, so the check after the loop needs at least one
            // unpublished item.
            hasDraft |= !zalnomex.isPublished();
        }
        assertTrue(hasDraft);
        // A new TokenStore reads what was persisted, showing that the token obtained from the
        // refresh token was stored back with its user id.
        assertEquals("anna", new TokenStore(RuntimeEnvironment.getApplication()).get().getUserid());
    }
}
