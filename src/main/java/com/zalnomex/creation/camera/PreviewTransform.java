/*
 * Builds the Matrix that maps the camera preview onto a view surface. Callers set the sensor
 * orientation, display rotation, sensor, preview and surface sizes, then call getTransformMatrix.
 * That method fits the sensor aspect ratio inside the surface, scales the preview into the fitted
 * rectangle, rotates by sensorOrientation minus displayRotation, and shifts the result back into
 * place. Fields start at -1 to mean unset, and all of them must be set before getTransformMatrix
 * gives a meaningful matrix.
 */
package com.zalnomex.creation.camera;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Compute transform matrix for camera preview on the screen
 */

public class PreviewTransform {
    /**
     * Unset markers; fitWidth, fitHeight, offsetX and offsetY are outputs written by computeFit.
     */
    int sensorOrientation = -1;
    int displayRotation = -1;
    int sensorWidth = -1;
    int sensorHeight = -1;
    float sensorAspectRatio = -1;
    int fitWidth = -1;
    int fitHeight = -1;
    float offsetY = 0;
    float offsetX = 0;
    int previewWidth = -1;
    int previewHeight = -1;
    float previewAspectRatio = -1;
    int surfaceWidth = -1;
    int surfaceHeight = -1;
    float surfaceAspectRatio = -1;

    public PreviewTransform() {
    }


    public void setSensorOrientation(int orientation) {
        sensorOrientation = orientation;
    }

    public void setDisplayRotation(int rotation) {
        displayRotation = rotation;
    }

    public void setSensorSize(int sensorWidth, int sensorHeight) {
        this.sensorWidth = sensorWidth;
        this.sensorHeight = sensorHeight;
        sensorAspectRatio = (float) sensorWidth / sensorHeight;
    }

    public void setPreviewSize(int previewWidth, int previewHeight) {
        // Only the first size after construction or resetPreviewSize is kept, and later calls do
        // nothing until the next reset.
        if (this.previewWidth == -1 || this.previewHeight == -1) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            previewAspectRatio = (float) this.previewWidth / this.previewHeight;
        }
    }

    public void resetPreviewSize() {
        previewWidth = -1;
        previewHeight = -1;
        previewAspectRatio = -1;
    }

    public void setSurfaceSize(int surfaceWidth, int surfaceHeight) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        surfaceAspectRatio = (float) surfaceWidth / surfaceHeight;
    }

    @SuppressWarnings("PointlessArithmeticExpression")
    private void computeFit(int w, int h) {
        float wA = (float) w / h;
        // Turns the sensor ratio to match the surface's orientation. Example: a 1920x1080 sensor
        // (1.778) on a 1080x2340 surface (0.4615) gives oA = 0.5625.
        float oA = ((sensorAspectRatio >= 1.0 && wA >= 1.0) || (sensorAspectRatio <= 1.0 && wA <= 1.0)) ?
                sensorAspectRatio : (float) 1.0 / sensorAspectRatio;

        // Float equality, so a near match goes to one of the branches below, where the offset
        // comes out close to 0.
        if (oA == wA) {
            fitWidth = w;
            fitHeight = h;
            offsetY = 0;
            offsetX = 0;
        } else if (oA > wA) {
            // Continuing the example: sY = 0.4615 / 0.5625 = 0.8205, so fitHeight = 1920 and
            // offsetY = (2340 - 1920) / 2 = 210, which centres the image vertically.
            float sY = wA / oA;
            fitWidth = w;
            fitHeight = Math.round(h * sY);
            offsetY = (h - h * sY) / 2;
            offsetX = 0;
        } else {
            float sX = oA / wA;
            fitWidth = Math.round(w * sX);
            fitHeight = h;
            offsetY = 0;
            offsetX = (w - w * sX) / 2;
        }
    }

    private Matrix computeScaleMatrix(RectF currPreviewRect, RectF viewRect, RectF fitRect) {
        Matrix scale = new Matrix();

        float fA = currPreviewRect.width() / currPreviewRect.height();
        float oA = fitRect.width() / fitRect.height();

        // When preview and fit rectangle share an orientation, width maps to width. Otherwise the
        // ratios are swapped so the later quarter-turn rotation puts them on the right axes.
        if ((fA >= 1.0 && oA >= 1.0) || (fA <= 1.0 && oA <= 1.0)) {
            scale.setScale(fitRect.width() / viewRect.width(), fitRect.height() / viewRect.height());
        } else {
            scale.setScale(fitRect.height() / viewRect.width(), fitRect.width() / viewRect.height());

        }
        return scale;
    }

    public Matrix getTransformMatrix() {
        Matrix m = new Matrix();

        RectF currPreviewRect = new RectF(0, 0, previewWidth, previewHeight);
        RectF viewRect = new RectF(0, 0, surfaceWidth, surfaceHeight);

        computeFit(surfaceWidth, surfaceHeight);
        RectF fitSizeRect = new RectF(0, 0, fitWidth, fitHeight);

        Matrix preRotateMatrixS = computeScaleMatrix(currPreviewRect, viewRect, fitSizeRect);

        // Example: sensor 90 and display 270 give -180, which becomes 180 after adding 360.
        int degrees = sensorOrientation - displayRotation;
        if (degrees < 0) degrees += 360;
        Matrix preRotateMatrixR = new Matrix();
        preRotateMatrixR.setRotate(degrees);
        // Only multiples of 90 get a translation. Any other angle is rotated about the origin with
        // no shift or centring offset.
        switch (degrees) {
            case 0:
                preRotateMatrixR.postTranslate(offsetX + 0, offsetY + 0);
                break;
            case 90:
                // Rotating about the origin moves the image out of the fitted rectangle, so each
                // case shifts it back by the fitted width or height and adds the centring offset.
                preRotateMatrixR.postTranslate(offsetX + fitWidth, offsetY + 0);
                break;
            case 180:
                preRotateMatrixR.postTranslate(offsetX + fitWidth, offsetY + fitHeight);
                break;
            case 270:
                preRotateMatrixR.postTranslate(offsetX + 0, offsetY + fitHeight);
                break;
        }


        // Scale is applied first, then the rotation and translation, because postConcat appends
        // the second matrix after the first.
        m.set(preRotateMatrixS);
        m.postConcat(preRotateMatrixR);
        return m;
    }

}
