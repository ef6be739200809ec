/*
 * Runs GifFrameConsumer over scripted frames and reads the written GIF back with GifDecoder.
 * TimedFrames acts as the frame source: each feed() pulls its next bitmap and timestamp, and the
 * consumer decides which frames to keep and how long each lasts. The consumer is first started
 * with a size and total duration and then begun. The calls go start, begin, one feed per frame,
 * signalEndOfStream, then release; the second test checks that an end with no frames still
 * finishes.
 */
package com.zalnomex.mediaprocessor.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.madgag.gif.fmsware.GifDecoder;
import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.surface.TransformationSurface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GifFrameConsumerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Hands out one frame per feed(), at the given millisecond times.
     */
    private static class TimedFrames implements FrameSource {
        /**
         * Parallel arrays: frame i has time timesMs[i] and fill colors[i], so the two must be the
         * same length.
         */
        private final long[] timesMs;
        private final int[] colors;
        private int next;

        TimedFrames(long[] timesMs, int[] colors) {
            this.timesMs = timesMs;
            this.colors = colors;
        }

        @Override
        public SourceFrame acquireFrame() {
            // The index advances on every acquireFrame; a call past the arrays' length would index
            // beyond them once the frame is read.
            final int i = next++;
            return new SourceFrame() {
                @Override
                public Bitmap getBitmap() {
                    Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(colors[i]);
                    return bitmap;
                }

                @Override
                public long getTimestamp() {
                    // Timestamps are handed out in nanoseconds, so 150 ms becomes 150,000,000.
                    return TimeUnit.MILLISECONDS.toNanos(timesMs[i]);
                }

                @Override
                public void close() {
                }
            };
        }

        @Override
        public TransformationSurface.OutputTarget createSurface(Size size) {
            return null;
        }

        @Override
        public void release() {
        }
    }

    @Test
    public void framesCloserThanTheFrameDelayAreDroppedAndDelaysAreTheGaps() throws Exception {
        File file = folder.newFile("out.gif");
        // With a 100 ms minimum gap, 0 (red) is kept and 50 is dropped, only 50 ms after it. 150
        // is 150 ms after 0 and kept (green), 200 is 50 ms after 150 and dropped, and 330 is 180
        // ms after 150 and kept (blue); both black frames go.
        long[] times = {0, 50, 150, 200, 330};
        int[] colors = {Color.RED, Color.BLACK, Color.GREEN, Color.BLACK, Color.BLUE};
        // 10 fps: frames less than 100 ms after the last kept one are dropped.
        GifFrameConsumer consumer = new GifFrameConsumer(new NdkGifWriter(file, new Size(16, 16)), 100L,
                new TimedFrames(times, colors));

        // The total duration is given in microseconds, 500 ms as 500,000, and it sets how long the
        // last kept frame lasts.
        consumer.start(new Size(16, 16), TimeUnit.MILLISECONDS.toMicros(500));
        consumer.begin();
        for (int i = 0; i < times.length; i++) {
            consumer.feed();
        }
        consumer.signalEndOfStream();
        consumer.release();

        GifDecoder decoder = new GifDecoder();
        assertEquals(GifDecoder.STATUS_OK, decoder.read(file.getPath()));
        assertEquals(3, decoder.getFrameCount());
        // Each kept frame lasts until the next kept one; the last one until the 500 ms end.
        assertEquals(150, decoder.getDelay(0));
        // The gaps between kept frames: 150 - 0 = 150 before this, 330 - 150 = 180 here, and 500 -
        // 330 = 170 for the last.
        assertEquals(180, decoder.getDelay(1));
        assertEquals(170, decoder.getDelay(2));
        // Masking with 0xF0F0F0 keeps only the top four bits of each channel, so small color
        // shifts from GIF palette encoding still match pure red, green and blue.
        assertEquals(0xF00000, decoder.getFrame(0).getRGB(8, 8) & 0xF0F0F0);
        assertEquals(0x00F000, decoder.getFrame(1).getRGB(8, 8) & 0xF0F0F0);
        assertEquals(0x0000F0, decoder.getFrame(2).getRGB(8, 8) & 0xF0F0F0);
    }

    @Test
    public void anEndBeforeAnyFrameStillFinishes() throws Exception {
        File file = folder.newFile("empty.gif");
        GifFrameConsumer consumer = new GifFrameConsumer(new NdkGifWriter(file, new Size(16, 16)), 100L,
                new TimedFrames(new long[0], new int[0]));

        consumer.start(new Size(16, 16), TimeUnit.MILLISECONDS.toMicros(500));
        consumer.begin();
        consumer.signalEndOfStream();
        consumer.release();

        // With no frame fed, ending and releasing must still leave the consumer done.
        assertTrue(consumer.isDone());
    }
}
