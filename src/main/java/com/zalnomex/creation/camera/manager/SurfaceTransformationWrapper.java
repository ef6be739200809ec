/*
 * Runs a GL surface transformation on its own handler thread and gives callers an input Surface
 * whose frames are drawn onto the given output surface. The constructor starts the thread and
 * posts the output setup. Because the handler runs posts in order, getSurface's renderer creation
 * sees that output. getSurface waits on a latch until the renderer exists, so calling it from the
 * handler thread itself would block forever. The gate reads the volatile released flag, so stop or
 * release halts frames. release also frees the processor and quits the thread, and finalize
 * reports a wrapper collected without release.
 */
package com.zalnomex.creation.camera.manager;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.mediaprocessor.MediaEffect;
import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.render.GLVideo;
import com.zalnomex.mediaprocessor.surface.GatedTransformationSurface;
import com.zalnomex.mediaprocessor.surface.ShaderEffect;
import com.zalnomex.mediaprocessor.surface.TransformationSurface;

import java.util.concurrent.CountDownLatch;

public class SurfaceTransformationWrapper {
    private HandlerThread handlerThread = new HandlerThread("SurfaceTransformationWrapper");
    private Handler handler;
    private GatedTransformationSurface processor;
    private GLVideo renderer;
    private volatile boolean released;
    private boolean finalized;

    public SurfaceTransformationWrapper(Surface surface) {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        processor = new GatedTransformationSurface();
        handler.post(() -> {
            processor.setOutput(new TransformationSurface.WindowOutput(surface));
        });
    }

    public Surface getSurface(Size surfaceSize, Size videoSize, Rect rotatedViewport) {
        return getSurface(surfaceSize, videoSize, rotatedViewport, MediaEffect.NONE.getVideoFragmentShader());
    }

    public Surface getSurface(Size surfaceSize, Size videoSize, Rect rotatedViewport, ShaderEffect mediaEffect) {
        Logger.debug("SurfaceTransformationWrapper", "getSurface(", surfaceSize, ", ", rotatedViewport, ")");
        // Blocks until the renderer has been created on the handler thread.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        handler.post(() -> {
            renderer = new GLVideo(
                    Surface.ROTATION_0,
                    surfaceSize,
                    processor.getOutput().isOffscreen(),
                    mediaEffect);
            processor.setInput(renderer);
            processor.setGate(() -> !released);
            countDownLatch.countDown();
        });
        Surface surface = null;
        // If the wait is interrupted, the error is reported and null is returned.
        try {
            countDownLatch.await();
            surface = renderer.getSurface();
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        }
        return surface;
    }

    public void release() {
        // finalized only records that release was called, which finalize checks.
        finalized = true;
        released = true;
        handler.post(() -> {
            MenuUtils.ifNotNull(processor, TransformationSurface::release);
            handlerThread.quit();
        });
    }

    /**
     * Only closes the gate; the thread and processor stay alive until release.
     */
    public void stop() {
        Logger.debug("SurfaceTransformationWrapper", "stop()");
        released = true;
    }

    @Override
    protected void finalize() throws Throwable {
        if (!finalized) {
            ErrorReporter.report(new IllegalStateException("SurfaceTransformationWrapper not released in time."));
        }
        super.finalize();
    }
}
