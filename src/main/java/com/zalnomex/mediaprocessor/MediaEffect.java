package com.zalnomex.mediaprocessor;

import android.graphics.Bitmap;

import com.zalnomex.graphics.bitmap.filters.BitmapFilters;
import com.zalnomex.mediaprocessor.surface.ImageShader;
import com.zalnomex.mediaprocessor.surface.ShaderEffect;

/**
 * Each effect pairs a video shader, an image shader and a bitmap transform for previews. Every
 * effect uses ImageShader.None.
 */
public enum MediaEffect {
    /**
     * Even with no effect, previews still go through Bitmap.createBitmap.
     */
    NONE(
            ShaderEffect.None,
            ImageShader.None,
            Bitmap::createBitmap
    ),
    GREY_SCALE(
            ShaderEffect.GrayScale,
            ImageShader.None,
            BitmapFilters::greyScale
    ),
    SEPHIA(
            ShaderEffect.Sephia,
            ImageShader.None,
            BitmapFilters::sepia
    ),
    NEGATIVE(
            ShaderEffect.Negative,
            ImageShader.None,
            BitmapFilters::negative
    );


    private final ImageShader imageFragmentShader;
    private final ShaderEffect videoFragmentShader;
    private final Transform<Bitmap, Bitmap> previewTransformation;

    /**
     * Arguments come video shader first, then image shader, unlike the field order above.
     */
    MediaEffect(
            ShaderEffect videoFragmentShader,
            ImageShader imageFragmentShader,
            Transform<Bitmap, Bitmap> transformation
    ) {
        this.videoFragmentShader = videoFragmentShader;
        this.imageFragmentShader = imageFragmentShader;
        this.previewTransformation = transformation;
    }

    public ShaderEffect getVideoFragmentShader() {
        return videoFragmentShader;
    }

    public ImageShader getImageFragmentShader() {
        return imageFragmentShader;
    }

    public Bitmap applyToBitmap(Bitmap bmp) {
        return previewTransformation.apply(bmp);
    }

    private interface Transform<R, P> {
        R apply(P p);
    }

}
