/*
 * Checks that VideoDownloadReceiver passes the outcome of LinkFlowManager's own download to the
 * flow's listeners. A successful download reaches onDownloadComplete with the destination URI, and
 * a failed one reaches onError with a fixed message. One listener records each event as a string
 * in heard, and finishDownload starts a download, completes it through the shadow DownloadManager
 * and returns the single event it produced.
 */
package com.zalnomex.linkurl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A pasted link's video download: when the system reports the download the flow started, the
 * screen hears of the file, or of the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadReceiverTest {

    /**
     * Events in arrival order, prefixed "file " or "error "; finishDownload removes the event
     * after each run, so each call sees only its own.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void theFlowsDownloadReachesTheScreenAsAFileOrAnError() {
        Context context = RuntimeEnvironment.getApplication();
        LinkFlowManager flow = LinkFlowManager.getInstance(context);
        // The listener is added once to the shared flow instance and serves both finishDownload
        // calls.
        flow.addListener(new LinkFlowListener() {
            @Override
            public void onDownloadComplete(String uri) {
                heard.add("file " + uri);
            }

            @Override
            public void onError(String error) {
                heard.add("error " + error);
            }
        });

        assertEquals("file file:/sdcard/Download/clip.mp4", finishDownload(context, flow, DownloadManager.STATUS_SUCCESSFUL));
        assertEquals("error The video could not be downloaded", finishDownload(context, flow, DownloadManager.STATUS_FAILED));
    }

    private String finishDownload(Context context, LinkFlowManager flow, int status) {
        // The id read next is expected to be this download's, so the request looked up below is
        // the one just started.
        flow.startDownloadVideo("http://videos.example.com/clip.mp4");
        long id = flow.getDownloadId();
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        request.setDestinationUri(Uri.parse("file:/sdcard/Download/clip.mp4"));
        shadowOf(request).setStatus(status);

        // Another download's completion is not the flow's and is ignored.
        new VideoDownloadReceiver().onReceive(context, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 100));
        new VideoDownloadReceiver().onReceive(context, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Exactly one event: the id + 100 broadcast added nothing, and removing the event leaves
        // heard empty for the next call.
        assertEquals(1, heard.size());
        return heard.remove(0);
    }
}
