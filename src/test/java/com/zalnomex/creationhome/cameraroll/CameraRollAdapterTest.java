/*
 * Exercises CameraRollAdapter's merge of photo moments and video cursor rows under Robolectric.
 * RxJavaHooks swaps the computation and IO schedulers for immediate ones, so background work
 * finishes inside the set calls. Idling the main looper then delivers whatever the adapter posts
 * there, after which the item count and the last preview uri passed to the callback are checked.
 */
package com.zalnomex.creationhome.cameraroll;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.zalnomex.creationhome.VideoThumbnailRequestHandler;
import com.zalnomex.photomoments.model.MomentFrame;
import com.zalnomex.photomoments.model.PhotoMoment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class CameraRollAdapterTest {

    /**
     * Last uri passed to the adapter's preview callback; with items merged newest first, it
     * follows the newest item.
     */
    private Uri preview;

    @After
    public void resetHooks() {
        // The hooks are static, so they are cleared after each test to keep immediate schedulers
        // out of later tests.
        RxJavaHooks.reset();
    }

    /**
     * Builds a video cursor with one row per date: ids count up from 1, every row has duration
     * 2500 and path /v/<id>.mp4, so videos(1000, 3000) yields ids 1 and 2.
     */
    private static MatrixCursor videos(long... datesTaken) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA});
        for (int i = 0; i < datesTaken.length; i++) {
            cursor.addRow(new Object[]{i + 1, datesTaken[i], 2500, "/v/" + (i + 1) + ".mp4"});
        }
        return cursor;
    }

    @Test
    public void photoMomentsAndVideosMergeNewestFirst() {
        RxJavaHooks.setOnComputationScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        CameraRollAdapter adapter = new CameraRollAdapter(null, uri -> preview = uri);
        PhotoMoment moment = new PhotoMoment("1.2.", "time_30_sec",
                Collections.singletonList(new MomentFrame(1, "/p/1.jpg", 4, 3, 0)), 5000L, 0, 4, 3, 0, "/t/1.png");

        adapter.setPhotoMoments(Collections.singletonList(moment));
        adapter.setVideoCursor(videos(1000, 3000));
        shadowOf(Looper.getMainLooper()).idle();
        // The moment taken at 5000 and the videos at 1000 and 3000 give three items, and the
        // moment, being newest, supplies the preview from its thumbnail path.
        assertEquals(3, adapter.getItemCount());
        assertEquals(Uri.parse("file:///t/1.png"), preview);

        // A replacement cursor whose third row, id 3, is dated 9000 outranks the moment at 5000,
        // so the preview moves to that video's preview uri.
        adapter.setVideoCursor(videos(1000, 3000, 9000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, adapter.getItemCount());
        assertEquals(VideoThumbnailRequestHandler.buildPreviewUri(3), preview);
    }

    @Test
    public void aPhotoMomentOfAnUnknownTypeLeavesTheMomentsAfterIt() {
        RxJavaHooks.setOnComputationScheduler(s -> Schedulers.immediate());
        CameraRollAdapter adapter = new CameraRollAdapter(null, uri -> preview = uri);
        PhotoMoment unknown = new PhotoMoment("1.2.", "faces",
                Collections.singletonList(new MomentFrame(1, "/p/1.jpg", 4, 3, 0)), 5000L, 0, 4, 3, 0, "/t/1.png");
        PhotoMoment place = new PhotoMoment("3.4.", "location_50_meters",
                Collections.singletonList(new MomentFrame(3, "/p/3.jpg", 4, 3, 0)), 3000L, 0, 4, 3, 0, "/t/3.png");

        adapter.setPhotoMoments(Arrays.asList(unknown, place));
        shadowOf(Looper.getMainLooper()).idle();
        // The moment of type faces is dropped while the location moment after it stays, leaving
        // one item whose thumbnail becomes the preview.
        assertEquals(1, adapter.getItemCount());
        assertEquals(Uri.parse("file:///t/3.png"), preview);
    }
}
