/*
 * Adds what a frame source needs beyond drawing: its size, a crop, a swappable fragment shader,
 * latching new frames and listeners told when a frame arrives.
 */
package com.zalnomex.mediaprocessor.render;

import android.graphics.SurfaceTexture;

import com.zalnomex.mediaprocessor.GLRect;
import com.zalnomex.mediaprocessor.MediaEffect;
import com.zalnomex.mediaprocessor.Size;

/**
 * Img\Video renderer/releaser
 */
public interface ImageSource extends GLDrawable {
    Size getSize();

    @Deprecated
    void setCrop(GLRect crop);

    void setFragmentShader(MediaEffect shaderType);

    /**
     * Latches the newest frame; call before draw.
     */
    void updateTexImage();

    void addFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener frameAvailableListener);
}
