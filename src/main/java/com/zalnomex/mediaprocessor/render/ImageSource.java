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
    void setCrop2(GLRect crop);

    void setFragmentShader(MediaEffect shaderType);

    /**
     * Latches the newest frame; call before draw2.
     */
    void updateTexImage2();

    void addFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener frameAvailableListener);
}
