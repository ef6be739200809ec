/*
 * Makes the base recorder encode only a cropped region of the incoming frames. setVideoSize keeps
 * the full size, asks cropCalculator for the crop rectangle and hands the base recorder only that
 * rectangle's size. getSurface then puts a SurfaceTransformationWrapper in front of the base
 * recorder's surface, given the full size, the crop size and the rectangle. So setVideoSize must
 * come before getSurface, and getSurface before stop, or those calls hit null fields. reset and
 * release drop the wrapper after the base recorder.
 */
package com.zalnomex.creation.camera.manager;

import android.graphics.Rect;
import android.view.Surface;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.creation.camera.MediaRecorderWrapper;
import com.zalnomex.mediaprocessor.Size;

import rx.functions.Action1;
import rx.functions.Func2;

public class CropMediaRecorder extends MediaRecorderWrapper {
    private SurfaceTransformationWrapper encoder;
    private Size videoSize;
    private Rect cropRect;

    /**
     * Maps full width and height to the crop rectangle; only the rectangle's size reaches the base
     * recorder.
     */
    private final Func2<Integer, Integer, Rect> cropCalculator;

    public CropMediaRecorder(Func2<Integer, Integer, Rect> cropCalculator) {
        Logger.debug("CropMediaRecorder", "<init>(", cropCalculator, ")");
        this.cropCalculator = cropCalculator;
    }

    @Override
    public void setVideoSize(int width, int height) {
        Logger.debug("CropMediaRecorder", "setVideoSize(", width, ", ", height, ")");
        videoSize = new Size(width, height);
        // the underlying recorder only receives the cropped area
        cropRect = cropCalculator.call(width, height);
        // Example: 1920x1080 with a calculator returning a 1080x1080 rectangle gives the base
        // recorder 1080x1080.
        super.setVideoSize(cropRect.width(), cropRect.height());
    }

    @Override
    public void setOrientationHint(int degrees) {
        Logger.debug("CropMediaRecorder", "setOrientationHint(", degrees, ")");
        super.setOrientationHint(degrees);
    }

    @Override
    public void stop() {
        Logger.debug("CropMediaRecorder", "stop()");
        // The wrapper is stopped before the base recorder that consumes its output.
        encoder.stop();
        super.stop();
    }

    @Override
    public Surface getSurface() {
        // Callers draw into the wrapper's surface rather than the base one, so frames pass through
        // the crop transformation first.
        encoder = new SurfaceTransformationWrapper(super.getSurface());
        Surface surface = encoder.getSurface(videoSize, new Size(cropRect.width(), cropRect.height()), cropRect);
        Logger.debug("CropMediaRecorder", "getSurface() surface = ", surface);
        return surface;
    }

    /**
     * Releases the wrapper only when one exists and clears the field, so the next getSurface
     * builds a new one.
     */
    private void deleteIncompleteOutputFile() {
        MenuUtils.ifNotNull(encoder, (Action1<SurfaceTransformationWrapper>)
                SurfaceTransformationWrapper::release);
        encoder = null;
    }

    @Override
    public void reset() {
        Logger.debug("CropMediaRecorder", "reset()");
        super.reset();
        deleteIncompleteOutputFile();
    }

    @Override
    public void release() {
        Logger.debug("CropMediaRecorder", "release()");
        super.release();
        deleteIncompleteOutputFile();
    }
}
