/*
 * Runs uploads through UploadManagerProxy with a DefaultUploadManager behind it: requestKey
 * reserves a name for the create request, upload sends the bytes under that name, and
 * getZalnomexStatus returns the finished item or throws FailedToCreateZalnomexException. The first
 * test reads the item back through the API to check its title; the second sends bytes that are not
 * a video.
 */
package com.zalnomex.core.creation;

import static org.junit.Assert.assertEquals;

import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.ClientCredentials;
import com.zalnomex.core.creation.pojo.CreateZalnomexRequest;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    private ApiServer server;
    private final UploadManagerProxy uploads = new UploadManagerProxy();

    @Before
    public void start() throws Exception {
        server = ApiServer.start(0);
        ApiProvider.initialize(RuntimeEnvironment.getApplication(), new ClientCredentials("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"));
        // The proxy gets a new manager in every setUp, after the server and ApiProvider are ready.
        uploads.setManager(new DefaultUploadManager());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anUploadedMp4CompletesAndTheItemIsReadable() throws Exception {
        String name = uploads.requestKey(new CreateZalnomexRequest.Builder().addTitle("My upload").build());
        // The progress callback does nothing because only the final status is checked; the sample
        // file path is relative to the working directory.
        uploads.upload(name, new FileInputStream("stubs/com/zalnomex/apiserver/media/sample.mp4"), (stage, progress) -> { });

        Zalnomex created = uploads.getZalnomexStatus(name);

        assertEquals(name, created.getGfyName());
        assertEquals("My upload", ApiProvider.getApi().getOneZalnomexItemObservable(name).toBlocking().first().getGfyItem().getTitle());
    }

    @Test(expected = UploadManager.FailedToCreateZalnomexException.class)
    public void aFailedCreationIsReported() throws Exception {
        String name = uploads.requestKey(new CreateZalnomexRequest.Builder().build());
        uploads.upload(name, new ByteArrayInputStream("not a video".getBytes("UTF-8")), (stage, progress) -> { });

        // The failure surfaces at the status call, as the exception this test expects.
        uploads.getZalnomexStatus(name);
    }
}
