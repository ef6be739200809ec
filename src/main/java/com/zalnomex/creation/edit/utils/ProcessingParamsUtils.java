/*
 * Builds the ProcessingParams for an edit from the player's video size and duration, the crop
 * drawn on the CropTextureView, the trim range and the stickers. The relative crop is scaled to
 * video pixels and stored with its y values flipped against the video height, and a crop that
 * fails isCropValid is reported and replaced by the full frame. Start and end times are set only
 * when the trim is narrower than the whole video. Each sticker is converted for the video size and
 * the video's on-screen rect, and the effect is always set to NONE.
 */
package com.zalnomex.creation.edit.utils;

import android.graphics.Rect;
import android.graphics.RectF;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.edit.EditorPlayer;
import com.zalnomex.creation.edit.crop.CropTextureView;
import com.zalnomex.creation.edit.crop.TransformUtils;
import com.zalnomex.creation.edit.stickers.Sticker;
import com.zalnomex.creation.edit.stickers.StickerExporter;
import com.zalnomex.mediaprocessor.CaptionSticker;
import com.zalnomex.mediaprocessor.GLRect;
import com.zalnomex.mediaprocessor.MediaEffect;
import com.zalnomex.mediaprocessor.ProcessingParams;

import java.util.List;
import java.util.Locale;

public class ProcessingParamsUtils {

    public static ProcessingParams createProcessingParams(
            final EditorPlayer mediaPlayer,
            final CropTextureView cropTextureView,
            final long startTimeMs,
            final long endTimeMs,
            final List<Sticker> stickers
    ) {
        final int videoWidth = mediaPlayer.getVideoWidth();
        final int videoHeight = mediaPlayer.getVideoHeight();

        Logger.log("ProcessingParamsUtils", String.format(
                Locale.US, "prepareProcessingParams() %d x %d",
                videoWidth,
                videoHeight
        ));

        final ProcessingParams.ProcessingParamsBuilder builder = new ProcessingParams.ProcessingParamsBuilder();
        builder.setInputSize(videoWidth, videoHeight);

        final RectF normalizedVideoVisualRect = new RectF(0, 0, videoWidth, videoHeight);
        // The relative crop from the view is scaled to the video's pixel size.
        final Rect cropRect = TransformUtils.toRect(TransformUtils.mapNormalizedRect(
                normalizedVideoVisualRect,
                cropTextureView.getRelativeCropRect())
        );

        Logger.log("ProcessingParamsUtils", String.format(
                Locale.US,
                "cropRect.width = %d; mediaPlayer.width = %d; cropRect.height = %d; mediaPlayer.height = %d",
                cropRect.width(),
                videoWidth,
                cropRect.height(),
                videoHeight
        ));
        if (isCropValid(cropRect, videoWidth, videoHeight)) {
            // The y values are flipped against the video height. For example, with a height of 500
            // and a crop with top 100 and bottom 400, the second argument is 500 - 400 = 100 and
            // the fourth is 500 - 100 = 400.
            builder.setCropRect(new GLRect(cropRect.left, videoHeight - cropRect.bottom, cropRect.right, videoHeight - cropRect.top));
        } else {
            // An invalid crop falls back to the full video instead of failing the build.
            builder.setCropRect(new GLRect(0, 0, videoWidth, videoHeight));
        }

        Logger.log("ProcessingParamsUtils", String.format(
                Locale.US,
                "seeker.min = %d; seeker.max = %d; mediaPlayer.duration = %d",
                startTimeMs,
                endTimeMs,
                mediaPlayer.getDuration()
        ));

        builder.setVideoDuration(mediaPlayer.getDuration());
        // A range from 0 to the full duration leaves start and end unset, so the whole video is
        // used.
        if (startTimeMs > 0 || endTimeMs < mediaPlayer.getDuration()) {
            builder.setStartTime(startTimeMs);
            builder.setEndTime(endTimeMs);
        }

        if (stickers.size() > 0) {
            builder.setInputSize(videoWidth, videoHeight);
        }
        for (Sticker sticker: stickers) {
            // Each sticker is converted using the video size and where the video sits on screen.
            final CaptionSticker captionSticker = StickerExporter.toGlSticker(sticker, videoWidth, videoHeight, cropTextureView.getVideoOnScreenRect());
            builder.addSticker(captionSticker);
            Logger.log("ProcessingParamsUtils", "added captionSticker = ", captionSticker.description);
        }

        builder.setVideoDuration(mediaPlayer.getDuration());
        // The media effect is always set to NONE here, whatever is being shown in the editor.
        builder.setMediaEffect(MediaEffect.NONE);
        final ProcessingParams processingParams = builder.build();
        Logger.log("ProcessingParamsUtils", "processingParams = ", processingParams);
        return processingParams;
    }

    /**
     * Valid means a positive width and height with every edge within 0 to the video width or
     * height; a failing rect is reported, not thrown.
     */
    private static boolean isCropValid(final Rect cropRect, final int videoWidth, final int videoHeight) {
        if (!(cropRect.width() > 0
                && cropRect.height() > 0
                && cropRect.left >= 0
                && cropRect.right >= 0
                && cropRect.left <= videoWidth
                && cropRect.right <= videoWidth
                && cropRect.top >= 0
                && cropRect.bottom >= 0
                && cropRect.top <= videoHeight
                && cropRect.bottom <= videoHeight)) {
            ErrorReporter.report(new IllegalStateException("cropRect = " + cropRect + " videoWidth = " + videoWidth + " videoHeight = " + videoHeight));
            return false;
        } else {
            return true;
        }
    }
}
