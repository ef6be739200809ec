/*
 * Hands frames one at a time from the input's frame-available callback to a drawing thread.
 * onFrameAvailable sets a flag under frameLock and wakes waiters, while drawFrame blocks in
 * awaitNewFrame until the flag is set and clears it. It then latches the input image, draws the
 * scene, stamps the time and swaps.
 */
package com.zalnomex.mediaprocessor.surface;

import android.graphics.SurfaceTexture;

import com.zalnomex.common.utils.Logger;

/**
 * Позволяет приостанавливать отрисовку видео методом {@link #drawFrame(long)} до тех пор, пока не произошел
 * вызов {@link #onFrameAvailable(SurfaceTexture)}.
 */
public class FrameSyncSurface extends TransformationSurface {
    private Object frameLock = new Object();         // guards frameAvailable
    private boolean frameAvailable;

    public void awaitNewFrame() {
        synchronized (frameLock) {
            while (!frameAvailable) {
                try {
                    // Waits once, for up to 5000 ms. If the flag is still false afterwards,
                    // whether from timeout or a spurious wakeup, it throws instead of waiting
                    // again.
                    frameLock.wait(5000);
                    if (!frameAvailable) {
                        throw new RuntimeException("Surface frame wait timed out");
                    }
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            }

            frameAvailable = false;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        Logger.d("SyncTransformationSurface", "new frame available");
        synchronized (frameLock) {
            if (frameAvailable) {
                throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    public boolean drawFrame(long timeToCode) {
        awaitNewFrame();
        renderInput();
        updateInputTexture();
        setPresentationTime(timeToCode);
        return swapBuffers();
    }
}
