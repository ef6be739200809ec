/*
 * Feeds FrameExtractorConsumer by hand, taking the decoder's part: each loop stamps a presentation
 * time on the consumer's pbuffer surface, swaps buffers and calls feed. The listener records the
 * timestamp and bitmap it receives for each requested time. Comparing those bitmaps by identity
 * shows which decoded frame served each request.
 */
package com.zalnomex.frameextractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.surface.TransformationSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameExtractorConsumerTest {

    @Test
    public void eachRequestedTimeGetsTheNearestDecodedFrame() throws Exception {
        List<Long> times = new ArrayList<>();
        List<Bitmap> bitmaps = new ArrayList<>();
        // Requested times are in microseconds while the surface stamps nanoseconds, so 1_010_000
        // here is 1.01 s.
        FrameExtractorConsumer consumer = new FrameExtractorConsumer(new Dimensions(4, 4),
                Arrays.asList(500_000L, 1_010_000L, 1_030_000L, 1_050_000L, 9_000_000L),
                (timestamp, bitmap) -> {
                    times.add(timestamp);
                    bitmaps.add(bitmap);
                }, () -> false);
        consumer.start(new Size(1280, 720), 0);
        TransformationSurface.PbufferOutput output = (TransformationSurface.PbufferOutput) consumer.getSurface();
        consumer.begin();

        // Decoded frames at 1.00 s, 1.04 s and 1.08 s (nanoseconds), as the surface stamps them.
        for (long frameNs : new long[]{1_000_000_000L, 1_040_000_000L, 1_080_000_000L}) {
            output.setPresentationTime(null, frameNs);
            output.swapBuffers(null);
            consumer.feed();
        }
        // The 9 s request lies past every decoded frame, and the assertions below expect it
        // answered with the last one once end of stream has been signalled.
        consumer.signalEndOfStream();

        // Timestamps come back in the requested order, with all five answered even though only
        // three frames were decoded.
        assertEquals(Arrays.asList(500_000L, 1_010_000L, 1_030_000L, 1_050_000L, 9_000_000L), times);
        // 0.5 s and 1.01 s get the 1.00 s frame, 1.03 s and 1.05 s the 1.04 s frame, 9 s the last.
        assertSame(bitmaps.get(0), bitmaps.get(1));
        assertSame(bitmaps.get(2), bitmaps.get(3));
        assertNotSame(bitmaps.get(1), bitmaps.get(2));
        assertNotSame(bitmaps.get(3), bitmaps.get(4));
        assertTrue(consumer.isDone());
    }
}
