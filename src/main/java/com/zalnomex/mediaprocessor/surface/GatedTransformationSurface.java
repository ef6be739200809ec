package com.zalnomex.mediaprocessor.surface;

import android.graphics.SurfaceTexture;

import rx.functions.Func0;

/**
 * Позволяет пропускать кадры: {@link #enabledSource} вызывается из {@link #onFrameAvailable(SurfaceTexture)};
 * если возвращает `true`, то входной кадр отрисовывается в выходную поверхность.
 */
public class GatedTransformationSurface extends TransformationSurface {
    /**
     * Must be set before the first frame arrives, since onFrameAvailable calls it unconditionally.
     */
    private Func0<Boolean> enabledSource;

    public void setGate(Func0<Boolean> enabledSource) {
        this.enabledSource = enabledSource;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // When the gate returns false the frame is skipped entirely: nothing is latched, drawn or
        // swapped.
        if (enabledSource.call()) {
            renderInput();
            updateInputTexture();
            swapBuffers();
        }
    }
}
