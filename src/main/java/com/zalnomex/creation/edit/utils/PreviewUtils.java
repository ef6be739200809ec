/*
 * Turns one stored video frame into a small preview image written to disk. createPreview feeds the
 * frame from PreviewStorage through a chain of single-step functions, each taking the bitmap the
 * step before it returned. Stickers are mapped from canvasVisualRect onto frame pixels before the
 * crop, and the crop comes from the ProcessingParams crop rect after relativeCropRect flips it
 * back to a top-down axis. A failure in any step is reported and turned into a null result instead
 * of an error.
 */
package com.zalnomex.creation.edit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.util.Pair;

import com.zalnomex.common.ImageSaver;
import com.zalnomex.common.LoggedException;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.AppResources;
import com.zalnomex.creation.CreationFiles;
import com.zalnomex.creation.edit.crop.TransformUtils;
import com.zalnomex.creation.edit.stickers.Sticker;
import com.zalnomex.creation.edit.timeline.PreviewStorage;
import com.zalnomex.mediaprocessor.MediaEffect;
import com.zalnomex.mediaprocessor.ProcessingParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import rx.Single;
import rx.functions.Func1;

public class PreviewUtils {

    /**
     * Builds a preview for the frame at timeMs. The steps run in a fixed order: stickers are drawn
     * on the full frame, the frame is cropped, scaled down, then the effect is applied and the
     * file is saved. Callers get the saved file path together with the final bitmap.
     */
    public static Single<Pair<String, Bitmap>> createPreview(Context context, PreviewStorage previewStorage, long timeMs, ProcessingParams processingParams, List<Sticker> stickers, RectF canvasVisualRect) {
        // The observeOn after the storage call moves all the bitmap work that follows onto
        // RxJava's computation scheduler, whichever thread emitted the frame.
        return previewStorage.observePreview(timeMs)
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(new DrawStickers(processingParams, stickers, canvasVisualRect))
                .map(new CropBitmap(processingParams))
                .map(new ScaleToPreviewSize(context))
                .map(new ApplyMediaEffect(processingParams.mediaEffect))
                .flatMap(new SaveBitmapToFile(context))
                .doOnError(throwable -> {
                    // Failures from any step land here, including a failed save or an
                    // out-of-bounds crop; onErrorReturn then emits null, so subscribers must check
                    // for a null pair rather than rely on onError.
                    ErrorReporter.report(new LoggedException(throwable));
                })
                .onErrorReturn(throwable -> null);
    }

    // The crop rect uses a bottom-up y axis, so top and bottom are flipped back here.
    private static RectF relativeCropRect(ProcessingParams processingParams) {
        // The y values are flipped against inputSize before normalizing. For example, with an
        // input height of 500 and a crop rect whose top is 400 and bottom is 100, the rect passed
        // on has top 100 and bottom 400.
        return TransformUtils.toNormalizedRect(new RectF(0, 0, processingParams.inputSize.width, processingParams.inputSize.height),
                new RectF(processingParams.cropRect.left, processingParams.inputSize.height - processingParams.cropRect.top,
                        processingParams.cropRect.right, processingParams.inputSize.height - processingParams.cropRect.bottom));
    }

    /**
     * Used through flatMap, so a Single.error returned here fails the whole preview chain.
     */
    private static class SaveBitmapToFile implements Func1<Bitmap, Single<Pair<String, Bitmap>>> {

        private Context context;

        public SaveBitmapToFile(Context context) {
            this.context = context;
        }

        private File saveToFile(Bitmap bitmap) throws FileNotFoundException {
            // The bitmap's allocation byte count is passed as the size of the file to create; a
            // null file is treated as a failure.
            final File creation = CreationFiles.createCreationFile(context, android.support.v4.graphics.BitmapCompat.getAllocationByteCount(bitmap), "creation", ".png");
            if (creation == null) {
                // This checked exception is caught in call and turned into Single.error.
                throw new FileNotFoundException("Can not create file for bitmap.");
            }
            ImageSaver.save(bitmap, creation, Bitmap.CompressFormat.PNG);
            return creation;
        }

        @Override
        public Single<Pair<String, Bitmap>> call(Bitmap bitmap) {
            Single<Pair<String, Bitmap>> path;
            try {
                final File file = saveToFile(bitmap);
                // The saved bitmap is passed on along with its path, so callers can show it
                // without reading the file back.
                path = Single.just(new Pair(file.getPath(), bitmap));
            } catch (FileNotFoundException e) {
                path = Single.error(e);
            }
            return path;
        }
    }

    /**
     * Shrinks the frame so its longer side fits the preview bounds, keeping the aspect ratio; it
     * never enlarges a frame.
     */
    private static class ScaleToPreviewSize implements Func1<Bitmap, Bitmap> {

        private Context context;

        public ScaleToPreviewSize(Context context) {
            this.context = context;
        }

        @Override
        public Bitmap call(Bitmap sourceBitmap) {
            // The bounds are read from dimension resources as pixels on every call.
            int previewWidth = context.getResources().getDimensionPixelOffset(AppResources.DimenResources.posting_activity_preview_width);
            int previewHeight = context.getResources().getDimensionPixelOffset(AppResources.DimenResources.posting_activity_preview_height);
            float scaleWidth = sourceBitmap.getWidth();
            float scaleHeight = sourceBitmap.getHeight();
            float width = sourceBitmap.getWidth();
            float height = sourceBitmap.getHeight();
            // Portrait frames cap the height and others, square ones included, cap the width. For
            // example, 1080x1920 with a preview height of 400 gives 225x400, and 1920x1080 with a
            // preview width of 300 gives 300x168.75, rounded to 300x169.
            if (height > scaleWidth) {
                if (height > previewHeight) {
                    height = previewHeight;
                    width = height * scaleWidth / scaleHeight;
                }
            } else {
                if (scaleWidth > previewWidth) {
                    width = previewWidth;
                    height = width * scaleHeight / scaleWidth;
                }
            }
            // If neither branch shrank the frame, the size stays the same as the source.
            return Bitmap.createScaledBitmap(sourceBitmap, Math.round(width), Math.round(height), true);
        }
    }

    private static class DrawStickers implements Func1<Bitmap, Bitmap> {

        private final ProcessingParams processingParams;
        private final List<Sticker> stickers;
        private final RectF canvasVisualRect;

        private DrawStickers(ProcessingParams processingParams, List<Sticker> stickers, RectF canvasVisualRect) {
            this.processingParams = processingParams;
            this.stickers = stickers;
            this.canvasVisualRect = canvasVisualRect;
        }

        @Override
        public Bitmap call(Bitmap frameBitmap) {
            // With no stickers, the input frame is returned as is, without a copy.
            if (stickers.size() <= 0) {
                return frameBitmap;
            }
            // A Canvas can only draw into a mutable bitmap, so the frame is copied as a mutable
            // ARGB_8888 bitmap and the input frame is left as it was.
            frameBitmap = frameBitmap.copy(Bitmap.Config.ARGB_8888, true);
            for (Sticker sticker : stickers) {
                Bitmap stickerBitmap = sticker.getBitmap();
                RectF visualRect = sticker.getBitmapVisualRect();
                // A sticker without a bitmap, or with a missing or empty rect, is skipped.
                if(stickerBitmap != null && visualRect != null && !visualRect.isEmpty()) {
                    // Sticker rects are in canvasVisualRect coordinates. This maps them onto the
                    // frame size, so the frame must still be uncropped here.
                    final Matrix mapToBitmap = TransformUtils.rectToRectMatrix(
                            canvasVisualRect,
                            new RectF(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight())
                    );
                    // Drawing goes into the mutable copy of the frame made above.
                    final Canvas canvas = new Canvas(frameBitmap);
                    canvas.setMatrix(mapToBitmap);
                    // The null source draws the whole sticker into visualRect, and the matrix then
                    // moves that rect into frame pixels.
                    canvas.drawBitmap(stickerBitmap, null, visualRect, null);
                }
            }
            return frameBitmap;
        }
    }

    /**
     * Applies the effect from the params, or passes the frame through when there is none.
     */
    private static class ApplyMediaEffect implements Func1<Bitmap, Bitmap> {

        private final MediaEffect effect;

        private ApplyMediaEffect(MediaEffect effect) {
            this.effect = effect;
        }

        @Override
        public Bitmap call(Bitmap frame) {
            if (effect != null) {
                // The bitmap returned by the effect replaces the frame from here on.
                return effect.applyToBitmap(frame);
            } else {
                return frame;
            }
        }

    }

    private static class CropBitmap implements Func1<Bitmap, Bitmap> {

        private final ProcessingParams processingParams;

        private CropBitmap(ProcessingParams processingParams) {
            this.processingParams = processingParams;
        }

        @Override
        public Bitmap call(Bitmap frameBitmap) {
            final RectF relativeCropRect = relativeCropRect(processingParams);
            // The crop is kept relative to inputSize and mapped onto the frame's own width and
            // height, then made into an integer Rect.
            final Rect cropRect = TransformUtils.toRect(TransformUtils.mapNormalizedRect(
                    new RectF(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight()),
                    relativeCropRect
            ));
            Logger.log("PreviewUtils", "bitmap = ", frameBitmap.getWidth(), "X", frameBitmap.getHeight(), " crop = ", cropRect, " relativeCrop = ", relativeCropRect);
            // createBitmap throws if the rect reaches outside the frame, and that error ends up in
            // createPreview's error handling.
            return Bitmap.createBitmap(frameBitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
        }
    }
}
