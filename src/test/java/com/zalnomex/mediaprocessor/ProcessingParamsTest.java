/*
 * Checks ProcessingParams built through its builder. Trim times, crop and stickers come back on
 * the built object and the effect defaults to NONE. Re-encoding is needed once anything is
 * changed, but not for an untouched builder.
 */
package com.zalnomex.mediaprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProcessingParamsTest {

    @Test
    public void builderKeepsTrimCropAndStickers() {
        GLRect crop = new GLRect(0, 40, 320, 280);
        CaptionSticker sticker = new CaptionSticker(null, new GLRect(10, 20, 110, 70), 90, "hello");
        ProcessingParams params = new ProcessingParams.ProcessingParamsBuilder()
                .setStartTime(1000).setEndTime(4000).setCropRect(crop).addSticker(sticker).build();

        // Start 1000 and end 4000 give a duration of 3000 here.
        assertEquals(3000, new TimeRange(params.startTime, params.endTime).getDuration(9000));
        assertSame(crop, params.cropRect);
        assertSame(sticker, params.stickers.get(0));
        assertEquals(MediaEffect.NONE, params.getMediaEffect());
        assertTrue(params.needsReEncoding());
    }

    @Test
    public void untouchedParamsNeedNoReEncoding() {
        assertFalse(new ProcessingParams.ProcessingParamsBuilder().build().needsReEncoding());
        // An effect alone is enough to require re-encoding.
        assertTrue(new ProcessingParams.ProcessingParamsBuilder().setMediaEffect(MediaEffect.NEGATIVE).build().needsReEncoding());
    }
}
