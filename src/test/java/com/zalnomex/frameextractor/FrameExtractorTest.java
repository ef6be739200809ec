/*
 * Tests FrameExtractor's metadata, single-frame and frame-stream reads against media registered
 * with Robolectric shadows. ShadowMediaExtractor.addTrack registers tracks for a data source, and
 * ShadowMediaMetadataRetriever.addFrame registers bitmaps at times in microseconds. Both are keyed
 * by the same uri, so FrameExtractor reads them as if from that file.
 */
package com.zalnomex.frameextractor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FrameExtractorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Uri uri = Uri.parse("file:///sdcard/clip.mp4");

    @Test
    public void readMetadataDescribesTheFirstVideoTrack() throws Exception {
        DataSource source = DataSource.toDataSource(context, uri);
        // The audio track is added first, so readMetadata must skip it to reach the video track.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[0]);
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        // Duration is in microseconds, so 8_000_000 is 8 seconds, and readMetadata must report it
        // unchanged as durationUs.
        video.setLong(MediaFormat.KEY_DURATION, 8_000_000L);
        video.setInteger(MediaFormat.KEY_ROTATION, 90);
        ShadowMediaExtractor.addTrack(source, video, new byte[0]);

        VideoInfo info = FrameExtractor.readMetadata(context, uri);

        assertEquals(1280, info.width);
        assertEquals(720, info.height);
        assertEquals(8_000_000L, info.durationUs);
        assertEquals(90, info.rotation);
    }

    @Test(expected = FrameExtractorException.class)
    public void readMetadataRejectsASourceWithoutVideo() throws Exception {
        // With only an audio track there is no video track to describe, so readMetadata throws
        // FrameExtractorException.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[0]);

        FrameExtractor.readMetadata(context, uri);
    }

    @Test
    public void getFrameBitmapReturnsTheFrameAtZero() {
        ShadowMediaMetadataRetriever.addFrame(context, uri, 0, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        // The two frames differ in size so the assertions can tell which time was returned: 32 by
        // 18 is the frame at 0.
        ShadowMediaMetadataRetriever.addFrame(context, uri, 1_000_000, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));

        Bitmap frame = FrameExtractor.getFrameBitmap(context, uri);

        assertEquals(32, frame.getWidth());
        assertEquals(18, frame.getHeight());
    }

    @Test
    public void retrieverFramesEndAfterTheLastTimestamp() {
        ShadowMediaMetadataRetriever.addFrame(context, uri, 0, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame(context, uri, 1_000_000, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));

        // toList emits only when the frame stream completes, so the 5 second timeout fails the
        // test if the stream never ends after the last requested timestamp.
        List<Frame> frames = FrameExtractor.observeFrames(new FrameRequest(context, uri, Arrays.asList(0L, 1_000_000L)), false)
                .toList().timeout(5, TimeUnit.SECONDS).toBlocking().single();

        assertEquals(2, frames.size());
        // The second frame carries the second requested time, 1_000_000 µs.
        assertEquals(1_000_000L, frames.get(1).timestampUs);
    }
}
