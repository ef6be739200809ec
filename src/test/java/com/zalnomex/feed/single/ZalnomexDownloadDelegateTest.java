/*
 * Runs ZalnomexDownloadDelegate's save path end to end under Robolectric. The video URL points at
 * a local ApiServer, the disk cache lives in a temporary folder, and the write-storage permission
 * is granted in advance. After the high-quality video option is picked, the test pumps the main
 * looper until a toast appears. It then checks the toast text, the saved file's contents, and that
 * the media scanner was told about the file.
 */
package com.zalnomex.feed.single;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zalnomex.R;
import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.DefaultDiskCache;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ZalnomexDownloadDelegateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePickedVideoIsSavedToTheGallery() throws Exception {
        server = ApiServer.start(0);
        // The per-test temporary folder keeps the cached download apart from other tests.
        DefaultDiskCache.getInstance().setDirectory(folder.newFolder("media"));
        Zalnomex cat = new Zalnomex();
        cat.setGfyId("brightcheerfulcat");
        cat.setMp4Url(server.url() + "/media/BrightCheerfulCat.mp4");
        // With the permission granted, the delegate must not ask for it; the lambda passed below
        // throws if it does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

        new ZalnomexDownloadDelegate(action -> {
            throw new AssertionError("storage permission is held");
        }).download(activity, cat);
        ArrayList<View> items = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(items, activity.getString(R.string.high_quality_video), View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
        // Polls up to 10 seconds, idling the main looper every 20 ms so posted work runs; the loop
        // ends at the first toast or at the deadline.
        for (long end = System.currentTimeMillis() + 10000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(activity.getString(R.string.video_downloaded), ShadowToast.getTextOfLatestToast());
        // The gallery copy lands in the public Movies folder under Zalnomex/, with a name built
        // from the id and the mp4 format.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Zalnomex/Zalnomex_brightcheerfulcat_mp4.mp4");
        // The saved bytes must equal media/sample.mp4 beside the server's seed file, which is what
        // the item's URL is expected to serve.
        assertArrayEquals(Files.readAllBytes(new File(ApiServer.SEED.getParentFile(), "media/sample.mp4").toPath()),
                Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
    }
}
