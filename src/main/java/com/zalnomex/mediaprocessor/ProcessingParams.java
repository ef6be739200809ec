/*
 * Describes what an edit should do: trim start and end in milliseconds, with -1 meaning unset,
 * plus an optional crop, a colour effect, an optional input size and stickers. MediaProcessor
 * reads these fields directly. needsReEncoding tells whether any of them asks for a change, and
 * the builder fills the seven-argument constructor starting from unset values.
 */
package com.zalnomex.mediaprocessor;

import java.util.ArrayList;
import java.util.List;

public class ProcessingParams {
    public long startTime;
    public long endTime;
    public long videoDuration;
    public GLRect cropRect;
    public MediaEffect mediaEffect;
    public Size inputSize;
    public List<CaptionSticker> stickers;

    /**
     * startTime and endTime stay 0 here rather than -1, so needsReEncoding() returns true.
     */
    public ProcessingParams() {
        this.mediaEffect = MediaEffect.NONE;
    }

    /**
     * A null effect becomes NONE; inputSize and stickers stay null, which MediaProcessor treats as
     * no override and no stickers.
     */
    public ProcessingParams(long startTime, long endTime, long videoDuration, GLRect cropRect, MediaEffect Effect) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.videoDuration = videoDuration;
        this.cropRect = cropRect;
        this.mediaEffect = Effect != null ? Effect : MediaEffect.NONE;
    }

    public ProcessingParams(long startTime, long endTime, long videoDuration, GLRect cropRect, MediaEffect Effect, Size inputSize, List<CaptionSticker> stickers) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.videoDuration = videoDuration;
        this.cropRect = cropRect;
        this.mediaEffect = Effect != null ? Effect : MediaEffect.NONE;
        this.inputSize = inputSize;
        this.stickers = stickers;
    }

    public MediaEffect getMediaEffect() {
        return mediaEffect;
    }

    /**
     * True when either trim end is set, a crop is given or the effect is not NONE; inputSize and
     * stickers are not considered. Example: builder defaults give false, while setStartTime(0)
     * gives true.
     */
    public boolean needsReEncoding() {
        return this.startTime != -1 || this.endTime != -1 || this.cropRect != null || !MediaEffect.NONE.equals(mediaEffect);
    }

    @Override
    public String toString() {
        return "ProcessingParams{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", videoDuration=" + videoDuration +
                ", cropRect=" + cropRect +
                ", mediaEffect=" + mediaEffect +
                ", inputSize=" + inputSize +
                ", stickers=" + stickers +
                '}';
    }

    /**
     * Defaults are all unset: -1 times, no crop, NONE, a -1x-1 input size that MediaProcessor
     * replaces with the source size, and an empty sticker list.
     */
    public static class ProcessingParamsBuilder {

        private long startTime = -1;
        private long endTime = -1;
        private long videoDuration = -1;
        private GLRect cropRect;
        private MediaEffect mediaEffect = MediaEffect.NONE;
        private Size inputSize = new Size(-1, -1);
        private List<CaptionSticker> stickers = new ArrayList<>();

        public ProcessingParamsBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public ProcessingParamsBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public ProcessingParamsBuilder setCropRect(GLRect cropRect) {
            this.cropRect = cropRect;
            return this;
        }

        public ProcessingParamsBuilder setMediaEffect(MediaEffect mediaEffect) {
            this.mediaEffect = mediaEffect;
            return this;
        }

        /**
         * The builder's own sticker list is passed on, so stickers added after build() also show
         * up in params already built.
         */
        public ProcessingParams build() {
            return new ProcessingParams(startTime, endTime, videoDuration, cropRect, mediaEffect, inputSize, stickers);
        }

        public ProcessingParamsBuilder setInputSize(int width, int height) {
            this.inputSize = new Size(width, height);
            return this;
        }

        public ProcessingParamsBuilder setVideoDuration(long videoDuration) {
            this.videoDuration = videoDuration;
            return this;
        }

        public ProcessingParamsBuilder addSticker(CaptionSticker sticker) {
            this.stickers.add(sticker);
            return this;
        }
    }
}
