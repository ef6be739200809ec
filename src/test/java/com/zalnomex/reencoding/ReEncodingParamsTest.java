/*
 * Serializes ReEncodingParams with Jackson and reads them back, and also reads a hand-written JSON
 * object. Together the two tests check that every field survives and that defaults apply.
 */
package com.zalnomex.reencoding;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalnomex.mediaprocessor.MediaEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReEncodingParamsTest {
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void jsonRoundTripKeepsEveryField() throws Exception {
        ReEncodingParams params = new ReEncodingParams.Builder()
                .setStartTime(500).setEndTime(2500)
                .setCropRect(new Rect(10, 20, 330, 260))
                .setVideoEffect(MediaEffect.SEPHIA)
                .setMaxEncodingVideoWidth(640).setEncodingBPP(0.25f)
                .build();

        // The written JSON is read straight back, so every builder field must be both serialized
        // and accepted by the reader.
        ReEncodingParams read = mapper.readValue(mapper.writeValueAsString(params), ReEncodingParams.class);

        // End 2500 minus start 500 gives 2000.
        assertEquals(2000, read.duration());
        assertEquals(new Rect(10, 20, 330, 260), read.cropRect());
        assertEquals(MediaEffect.SEPHIA, read.videoEffect);
        assertEquals(640, read.maxEncodingVideoWidth);
        assertEquals(0.25f, read.encodingBPP, 0f);
    }

    @Test
    public void missingEffectReadsAsNoneAndUnknownKeysAreSkipped() throws Exception {
        // No videoEffect key and an unknown extra key: reading must not fail, and the effect falls
        // back to NONE.
        ReEncodingParams read = mapper.readValue(
                "{\"startTime\":-1,\"endTime\":-1,\"maxEncodingVideoWidth\":320,\"encodingBPP\":1,\"extra\":true}",
                ReEncodingParams.class);

        assertEquals(MediaEffect.NONE, read.videoEffect);
        // With both times -1, no crop and no effect, nothing requires re-encoding.
        assertEquals(false, read.needsReEncoding());
    }
}
