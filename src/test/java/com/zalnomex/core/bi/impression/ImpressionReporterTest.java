/*
 * Checks that ImpressionReporter.report eventually sends a POST to the pixel endpoint of a local
 * ApiServer.
 */
package com.zalnomex.core.bi.impression;

import static org.junit.Assert.assertTrue;

import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.ClientCredentials;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImpressionReporterTest {

    private ApiServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anImpressionReachesThePixel() throws Exception {
        server = ApiServer.start(0);
        ApiProvider.initialize(RuntimeEnvironment.getApplication(), new ClientCredentials("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"));

        ImpressionReporter.report(new PixelParamsBuilder().setGfyId("brightcheerfulcat").setContext("trending").setKeyword("cat").setFlow("full"));

        // The report is not awaited, so the test polls the recorded requests every 20 ms for up to
        // 5000 ms instead of checking once.
        long end = System.currentTimeMillis() + 5000;
        while (!server.requests().contains("POST /px/") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The message argument prints every recorded request if the pixel call never arrives.
        assertTrue(server.requests().toString(), server.requests().contains("POST /px/"));
    }
}
