/*
 * Describes one re-encoding job (time window, optional crop, video effect, width cap and bits per
 * pixel) and is read and written as JSON by Jackson. Builder checks the encoding size settings and
 * converts an android Rect to InternalRect. The range helpers let a caller test each sample's
 * presentation time against the window, where -1 in startTime or endTime means that side is open.
 */
package com.zalnomex.reencoding;

import android.graphics.Rect;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalnomex.mediaprocessor.MediaEffect;

/**
 * Unknown JSON keys are skipped instead of failing deserialisation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReEncodingParams {
    /**
     * Time to start encoding.
     */
    @JsonProperty("startTime")
    public long startTime;
    /**
     * Time to stop encoding. Video end by default.
     */
    @JsonProperty("endTime")
    public long endTime;
    /**
     * Crop rectangle
     */
    @JsonProperty("cropRect")
    public final InternalRect cropRect;
    /**
     * Effect to be applied to video
     */
    @JsonProperty("videoEffect")
    public final MediaEffect videoEffect;
    /**
     * Max width value for the destination video
     */
    @JsonProperty("maxEncodingVideoWidth")
    public int maxEncodingVideoWidth;
    /**
     * Encoding Bits Per Pixel value
     */
    @JsonProperty("encodingBPP")
    public float encodingBPP;

    @JsonCreator
    public ReEncodingParams(@JsonProperty("startTime") long startTime,
                            @JsonProperty("endTime") long endTime,
                            @JsonProperty("cropRect") InternalRect cropRect,
                            @JsonProperty("videoEffect") MediaEffect videoEffect,
                            @JsonProperty("maxEncodingVideoWidth") int maxEncodingVideoWidth,
                            @JsonProperty("encodingBPP") float encodingBPP) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.cropRect = cropRect;
        // A null effect becomes MediaEffect.NONE, so videoEffect is never null after construction,
        // whether it came from Builder or from JSON.
        this.videoEffect = videoEffect == null ? MediaEffect.NONE : videoEffect;
        this.maxEncodingVideoWidth = maxEncodingVideoWidth;
        this.encodingBPP = encodingBPP;
    }

    @JsonIgnore
    public long duration() {
        // A plain difference: a start of 2,000,000 and an end of 5,000,000 give 3,000,000. It is a
        // real length only when both bounds are set.
        return endTime - startTime;
    }

    @JsonIgnore
    public boolean isBeforeRange(long presentationTimeUs) {
        // An open start of -1 is only passed by presentation times below -1.
        return presentationTimeUs < startTime;
    }

    @JsonIgnore
    public boolean isAfterRange(long presentationTimeUs) {
        // An open end (-1) is never exceeded.
        return presentationTimeUs > endTime && endTime != -1;
    }

    @JsonIgnore
    public boolean isInRange(long presentationTimeUs) {
        // Both bounds are inclusive; for example, a start of 1,000 with an end of -1 accepts 1,000
        // and every later time.
        return (startTime == -1 || presentationTimeUs >= startTime)
                && (endTime == -1 || presentationTimeUs <= endTime);
    }

    @JsonIgnore
    public boolean needsReEncoding() {
        // Any set bound, a crop, or a non-NONE effect requires re-encoding; maxEncodingVideoWidth
        // and encodingBPP alone do not.
        return startTime != -1 || endTime != -1 || cropRect != null || !MediaEffect.NONE.equals(videoEffect);
    }

    @JsonIgnore
    public Rect cropRect() {
        // Returns null when there is no crop, so callers must check for it.
        return cropRect == null ? null : cropRect.rect();
    }

    @Override
    public String toString() {
        return "ReEncodingParams{" + "startTime=" + startTime + ", endTime=" + endTime + ", cropRect="
                + cropRect + ", videoEffect=" + videoEffect + '}';
    }

    /**
     * Time bounds default to -1 (open), and maxEncodingVideoWidth and encodingBPP also start at
     * -1, so they must be set positive before build.
     */
    public static class Builder {
        private long startTime = -1;
        private long endTime = -1;
        private Rect cropRect;
        public int maxEncodingVideoWidth = -1;
        public float encodingBPP = -1;

        private MediaEffect videoEffect;

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setCropRect(Rect cropRect) {
            this.cropRect = cropRect;
            return this;
        }

        public Builder setVideoEffect(MediaEffect videoEffect) {
            this.videoEffect = videoEffect;
            return this;
        }

        public Builder setMaxEncodingVideoWidth(int maxEncodingVideoWidth) {
            this.maxEncodingVideoWidth = maxEncodingVideoWidth;
            return this;
        }

        public Builder setEncodingBPP(float encodingBPP) {
            this.encodingBPP = encodingBPP;
            return this;
        }

        public ReEncodingParams build() {
            // Only these two values are validated, each with IllegalStateException; the times,
            // crop and effect are passed through unchecked.
            if (maxEncodingVideoWidth <= 0)
                throw new IllegalStateException("maxEncodingVideoWidth was not set or <= 0");
            if (encodingBPP <= 0)
                throw new IllegalStateException("encodingBPP was not set or <= 0");

            return new ReEncodingParams(startTime,
                    endTime,
                    cropRect == null ? null : new InternalRect(cropRect),
                    videoEffect,
                    maxEncodingVideoWidth,
                    encodingBPP
            );
        }
    }
}
