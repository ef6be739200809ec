/*
 * Drives a shared text link through the link screen to the video editor. The activity is built
 * from an ACTION_SEND intent holding a URL served by the ApiServer, and the test waits until a
 * download request for that URL appears in the shadow DownloadManager. It then marks that request
 * finished and hands the completion broadcast to VideoDownloadReceiver. The download id comes from
 * LinkFlowManager, which ties the activity's request to the receiver's lookup, and the editor must
 * open on the destination URI set on the request.
 */
package com.zalnomex.linkurl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.ClientCredentials;
import com.zalnomex.creation.edit.EditVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class LinkURLActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server, started here and stopped in stopServer; the link in the
        // test is built from its url().
        server = ApiServer.start(0);
        ApiProvider.initialize(context, new ClientCredentials("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aSharedLinkToAVideoIsDownloadedAndOpensTheEditor() throws Exception {
        String link = server.url() + "/media/BrightCheerfulCat.mp4";
        LinkURLActivity activity = Robolectric.buildActivity(LinkURLActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)).setup().get();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // The request may not exist right after setup, so this polls for up to 10 seconds. Each
        // round runs queued main-looper work and sleeps 20 ms; if no request appears, the
        // assertions below fail.
        for (long end = System.currentTimeMillis() + 10000; downloads.getRequestCount() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        long id = LinkFlowManager.getInstance(context).getDownloadId();
        DownloadManager.Request download = downloads.getRequest(id);
        assertEquals(Uri.parse(link), shadowOf(download).getUri());

        // The request is marked done by hand: its destination and successful status are what the
        // receiver is expected to read when the completion for this id arrives.
        download.setDestinationUri(Uri.parse("file:/sdcard/Download/cat.mp4"));
        shadowOf(download).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        new VideoDownloadReceiver().onReceive(context, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        // The started editor intent must carry the destination URI set above as its data.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.parse("file:/sdcard/Download/cat.mp4"), editor.getData());
    }
}
