/*
 * Texture view that scales its content so a surface of a stored aspect ratio fills the whole view,
 * cropping the overflow. setAspectRatio only records the ratio. The scaling happens when a
 * transform is set: applyCropScale adds a centred uniform scale to the matrix before it reaches
 * TextureView.
 */
package com.zalnomex.creation.base;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.zalnomex.common.AspectRatios;
import com.zalnomex.common.utils.Logger;

public class AutoCropTextureView extends AspectRatioTextureView {
    private int aspectWidth = 0;
    private int aspectHeight = 0;

    public AutoCropTextureView(Context context) {
        this(context, null);
    }

    public AutoCropTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoCropTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAspectRatio(int width, int height) {
        Logger.debug("AutoFitTextureView", "setAspectRatio()");
        // Zero is accepted and turns cropping off, since setTransform requires both values to be
        // positive; a new ratio takes effect only on the next setTransform call.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        aspectWidth = width;
        aspectHeight = height;
    }

    @Override
    public void setTransform(Matrix transform) {
        Logger.debug("AutoFitTextureView", "setTransform(", transform, ")");
        // Skips the crop until the view has been laid out and a ratio is known, which also avoids
        // dividing by a zero height.
        if (getWidth() > 0 && getHeight() > 0 && aspectWidth > 0 && aspectHeight > 0) {
            applyCropScale(transform);
        }
        super.setTransform(transform);
    }

    private void applyCropScale(final Matrix matrix) {
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        final float viewAspect = (float)viewWidth / viewHeight;
        final float surfaceAspect = (float)aspectWidth / aspectHeight;
        if (AspectRatios.nearlyEqual(viewAspect, surfaceAspect)) {
            return;
        }

        final float scale;
        // Chooses the scale that makes the surface cover the view on both axes. Example: view
        // 1080x1920 (0.5625) and surface 4:3 (1.333): the surface height at full width is
        // 1080/1.333 = 810, so scale = 1920/810 ≈ 2.37 and the sides are cropped.
        if (viewAspect < surfaceAspect) {
            final float surfaceHeight = viewWidth / surfaceAspect;
            scale = viewHeight / surfaceHeight;
        }
        else {
            final float surfaceWidth = viewHeight * surfaceAspect;
            scale = viewWidth / surfaceWidth;
        }
        // postScale mutates the caller's matrix after its existing operations, pivoting on the
        // view centre computed with integer halving.
        matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
    }
}
