/*
 * Selectable colour effects; MediaProcessor hands the whole constant to the image source as its
 * fragment shader, and applyToBitmap runs the matching function on a still bitmap.
 */
package com.zalnomex.mediaprocessor;

import android.graphics.Bitmap;

import com.zalnomex.graphics.bitmap.filters.BitmapFilters;
import com.zalnomex.mediaprocessor.surface.TextureShader;
import com.zalnomex.mediaprocessor.surface.ShaderEffect;

/**
 * Each effect pairs a video shader, an image shader and a bitmap transform for previews. Every
 * effect uses TextureShader.None.
 */
public enum MediaEffect {
    NONE(
            ShaderEffect.None,
            TextureShader.None,
            Bitmap::createBitmap
    ),
    GREY_SCALE(
            ShaderEffect.GrayScale,
            TextureShader.None,
            BitmapFilters::greyScale
    ),
    SEPHIA(
            ShaderEffect.Sephia,
            TextureShader.None,
            BitmapFilters::sepia
    ),
    NEGATIVE(
            ShaderEffect.Negative,
            TextureShader.None,
            BitmapFilters::negative
    );


    private final TextureShader imageFragmentShader;
    /**
     * The constructor takes the video shader first and the image shader second, the reverse of the
     * field order.
     */
    private final ShaderEffect videoFragmentShader;
    private final Transform<Bitmap, Bitmap> previewTransformation;

    MediaEffect(
            ShaderEffect videoFragmentShader,
            TextureShader imageFragmentShader,
            Transform<Bitmap, Bitmap> transformation
    ) {
        this.videoFragmentShader = videoFragmentShader;
        this.imageFragmentShader = imageFragmentShader;
        this.previewTransformation = transformation;
    }

    public ShaderEffect getVideoFragmentShader() {
        return videoFragmentShader;
    }

    public TextureShader getImageFragmentShader() {
        return imageFragmentShader;
    }

    /**
     * Returns whatever the constant's function produces; for NONE that is
     * Bitmap.createBitmap(bmp).
     */
    public Bitmap applyToBitmap(Bitmap bmp) {
        return previewTransformation.apply(bmp);
    }

    /**
     * Private functional interface, so that every method reference above fits one field type.
     */
    private interface Transform<R, P> {
        R apply(P p);
    }

}
