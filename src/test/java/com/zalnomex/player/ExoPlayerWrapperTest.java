/*
 * Prepares ExoPlayerWrapper on a sample MP4 found next to ApiServer's seed file, then checks that
 * it reports readiness, a video size and a duration, and that it plays. The listener records its
 * callbacks into arrays, and any reported error fails the test at once.
 */
package com.zalnomex.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.creation.edit.EditorPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerWrapperTest {

    @Test
    public void aPreparedVideoReportsItsSizeAndPlays() throws Exception {
        ExoPlayerWrapper player = new ExoPlayerWrapper(RuntimeEnvironment.getApplication());
        // One- and two-element arrays let the anonymous listener write results, since the locals
        // it captures must be effectively final.
        boolean[] prepared = {false};
        int[] size = {0, 0};
        player.setListener(new EditorPlayer.VideoPlayerListener() {
            @Override
            public void onPrepared() {
                prepared[0] = true;
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                size[0] = width;
                size[1] = height;
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        player.prepare(Uri.fromFile(new File(ApiServer.SEED.getParentFile(), "media/sample.mp4")));
        // Preparation may finish later, so this polls for up to 10 seconds until onPrepared has
        // fired and isReady is true. Each round idles the main looper and sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 10000; !(prepared[0] && player.isReady()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(prepared[0] && size[0] > 0 && size[1] > 0 && player.getDuration() > 0);
        player.start();
        assertTrue(player.isPlaying());
        player.release();
    }
}
