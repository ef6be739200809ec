/*
 * Saves two photo moments to PhotoMomentsStore, loads them back and deletes one. It checks that
 * moments come back ordered newest first by taken time and which ids are left for a moment type.
 * The moment helper builds a two-frame moment whose id is the frame ids joined with trailing dots,
 * such as "3.4.".
 */
package com.zalnomex.photomoments.storage;

import static org.junit.Assert.assertEquals;

import com.zalnomex.photomoments.model.MomentFrame;
import com.zalnomex.photomoments.model.PhotoMoment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoMomentsStoreTest {

    private static PhotoMoment moment(long first, long second, long taken) {
        List<MomentFrame> frames = Arrays.asList(
                new MomentFrame(first, "/p/" + first + ".jpg", 4, 3, 0),
                new MomentFrame(second, "/p/" + second + ".jpg", 4, 3, 0));
        // The cover read back is the first frame's path, /p/<first>.jpg, not the "/t/" value
        // passed last.
        return new PhotoMoment(first + "." + second + ".", "time_30_sec", frames, taken, 7, 4, 3, 0, "/t/" + first);
    }

    @Test
    public void savedMomentsComeBackNewestFirstAndOutdatedOnesAreDeleted() {
        PhotoMomentsStore store = new PhotoMomentsStore(RuntimeEnvironment.getApplication());
        store.saveMoments(Arrays.asList(moment(1, 2, 1000L), moment(3, 4, 5000L)), "time_30_sec");

        // take(1) keeps only the first emitted list, so single() returns without the stream
        // needing to complete.
        List<PhotoMoment> loaded = store.loadMoments().take(1).toBlocking().single();
        assertEquals(Arrays.asList("3.4.", "1.2."), Arrays.asList(loaded.get(0).getId(), loaded.get(1).getId()));
        assertEquals("/p/3.jpg", loaded.get(0).getCoverPath());

        store.deleteMoments(Collections.singletonList("3.4."), "time_30_sec");
        // Deleting 3.4. for this type leaves only 1.2. among its stored ids.
        assertEquals(Collections.singletonList("1.2."), store.queryMomentIds("time_30_sec"));
    }
}
