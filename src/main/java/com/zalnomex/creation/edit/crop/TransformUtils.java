package com.zalnomex.creation.edit.crop;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalnomex.common.AspectRatios;
import com.zalnomex.common.MatrixBuilder;
import com.zalnomex.common.utils.Logger;

public class TransformUtils {

    public static Matrix rectToRectMatrix(RectF src, RectF destRect) {
        Matrix m = new Matrix();
        // CENTER scales uniformly by the smaller of the width and height ratios and centers the
        // result. dest may not be filled on one axis.
        m.setRectToRect(src, destRect, Matrix.ScaleToFit.CENTER);
        return m;
    }

    /**
     * normalized holds fractions of rect. Example: rect (100,0,300,200) with (0.25,0.5,0.75,1)
     * gives (150,100,250,200).
     */
    public static RectF mapNormalizedRect(RectF rect, RectF normalized) {
        return new RectF(rect.left + rect.width() * normalized.left,
                         rect.top + rect.height() * normalized.top,
                         rect.left + rect.width() * normalized.right,
                         rect.top + rect.height() * normalized.bottom);
    }

    /**
     * Returns a transform matrix that scales and centers content of the given aspect ratio inside the view rect.
     */

    public static Matrix aspectMatrix(RectF viewRect, float aspectRatio) {
        Matrix result;
        // A ratio equal to or below 0 (not set yet) gives the identity matrix, with no fitting.
        if (aspectRatio < 0 || AspectRatios.isEqual(aspectRatio, 0)) {
            result = new Matrix();

        } else {
            // Needs a view height that is not zero.
            final float viewAspect = viewRect.width() / viewRect.height();
            float dx = 0;
            float dy = 0;
            float sx = 1;
            float sy = 1;
            Logger.debug("TransformUtils", "getAspectMatrix() contentAspect = ", aspectRatio, " viewAspect = ", viewAspect);

            // Here we want to define which side is correct
            if (viewAspect < aspectRatio) {
                // here scale factor is adjusted so that video will exactly fit the view width
                sy = viewAspect / aspectRatio;

                // dy gives us offset to center the video in the view
                dy = viewRect.height() * (1 - sy) / 2;

            } else {
                // here scale factor is adjusted so that video will exactly fit the view height
                sx = aspectRatio / viewAspect;
                dx = viewRect.width() * (1 - sx) / 2;
            }

            Logger.debug("TransformUtils", "getAspectMatrix() dx = ", dx, " dy = ", dy);
            Logger.debug("TransformUtils", "getAspectMatrix() sx = ", sx, " sy = ", sy);

            // Only one of sx or sy drops below 1. Example: view 1000x500 with aspect 1.0 gives sx
            // = 0.5 and dx = 250.
            result = new MatrixBuilder().scale(sx, sy).translate(dx, dy).build();
        }
        return result;
    }

    /**
     * Changes rect in place and returns the same object. Callers that need the input kept must
     * pass a copy.
     */
    public static RectF transformRect(RectF rect, Matrix matrix) {
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * The inverse of mapNormalizedRect. baseRect needs a width and height that are not zero.
     */
    public static RectF toNormalizedRect(RectF baseRect, RectF rectToTransform) {
        return new RectF((rectToTransform.left - baseRect.left) / baseRect.width(),
                (rectToTransform.top - baseRect.top) / baseRect.height(),
                (rectToTransform.right - baseRect.left) / baseRect.width(),
                (rectToTransform.bottom - baseRect.top) / baseRect.height());
    }

    /**
     * Each edge is rounded to the nearest integer, so 10.5 becomes 11.
     */
    public static Rect toRect(RectF rectF) {
        return new Rect(Math.round(rectF.left),
                Math.round(rectF.top),
                Math.round(rectF.right),
                Math.round(rectF.bottom));
    }
}
