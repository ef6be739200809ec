/*
 * Shows frames that a producer writes into getSurface: the SurfaceTexture wraps the renderer's
 * texture, its frame callbacks fan out to registered listeners, updateTexImage latches the newest
 * frame, and draw renders it. draw ignores the scene transform and uses a matrix that updateMatrix
 * builds from the mirror flag, rotation and crop, rebuilt on each setCrop. Construction,
 * updateTexImage, draw and release touch GL, so they belong on the thread holding the GL context.
 */
package com.zalnomex.mediaprocessor.render;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.view.Surface;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.mediaprocessor.GLRect;
import com.zalnomex.mediaprocessor.MediaEffect;
import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.surface.ShaderEffect;

import java.util.ArrayList;
import java.util.List;

public class GLVideo implements ImageSource, GLDrawable {

    private final Size size;
    private final int rotation;
    private final VideoTextureRender renderer;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private GLRect crop;
    private List<SurfaceTexture.OnFrameAvailableListener> listeners = new ArrayList<>();
    private boolean mirror = false;

    public GLVideo(int rotation, Size size, boolean mirror) {
        Logger.debug("GLVideo", "<init>(", rotation, ", ", size, ", ", mirror, ")");
        this.size = size;
        crop = new GLRect(0, 0, this.size.width, this.size.height);
        renderer = new VideoTextureRender(new GLRect(0, 0, size.width, size.height));
        renderer.createProgram();
        surfaceTexture = new SurfaceTexture(renderer.getTextureId());
        surfaceTexture.setDefaultBufferSize(size.width, size.height);
        surfaceTexture.setOnFrameAvailableListener(surfaceTexture1 -> notifyFrameAvailable(surfaceTexture1));
        surface = new Surface(surfaceTexture);
        this.rotation = rotation;
        this.mirror = mirror;
        // rotation, mirror and crop must all be assigned before this call, since updateMatrix
        // reads them.
        updateMatrix();
    }

    public GLVideo(int rotation, Size size, boolean mirror, ShaderEffect shaderType) {
        this(rotation, size, mirror);
        // Runs after the delegated constructor has linked a program, so updateShader replaces that
        // program.
        setShaderType(shaderType);
    }

    @Override
    public void setCrop(GLRect glRect) {
        Logger.debug("GLVideo", "setCrop(", glRect, ")");
        this.crop = glRect;
        updateMatrix();
    }

    // builds the transform that applies mirroring, rotation and crop to the video frame
    private void updateMatrix() {
        final Size videoSize = this.size;
        final GLRect videoRect = this.crop;
        float[] textureMatrix = new float[16];
        // Each op multiplies on the right, so for a vertex the steps act last to first: crop
        // offset, crop scale, mapping to [-1, 1], then rotation, then the mirror.
        Matrix.setIdentityM(textureMatrix, 0);

        if (mirror) {
            // Applied after the rotation, this negates y in device space, flipping the picture top
            // to bottom.
            Matrix.scaleM(textureMatrix, 0, 1.0f, -1.0f, 1.0f);
        }

        if (rotation != 0) {
            Matrix.rotateM(textureMatrix, 0, -rotation, 0.0f, 0.0f, 1.0f);
        }

        // At rotation 0 with a crop whose left is 0 and whose width equals the frame width, both x
        // scales cancel and a 1920-wide frame maps x = 0 to -1 and x = 1920 to +1.
        if (rotation == 0 || rotation == 180) {
            Matrix.translateM(textureMatrix, 0, -1.0f, -1.0f, 0f);
            Matrix.scaleM(textureMatrix, 0, 2.0f / (float) videoSize.width, 2.0f / (float) videoSize.height, 1.0f);
            Matrix.scaleM(textureMatrix, 0, (float) videoSize.width / (float) videoRect.width(), (float) videoSize.height / (float) videoRect.height(), 1.0f);
            if (rotation == 0) {
                Matrix.translateM(textureMatrix, 0, -videoRect.left, -videoRect.bottom, 0f);
            } else {
                // A half-turn brings the frame's right and top edges to the origin side, so the
                // offset is the crop's margin from those edges.
                Matrix.translateM(textureMatrix, 0, -(videoSize.width - videoRect.right), -(videoSize.height - videoRect.top), 0f);
            }
        } else {
            // Any rotation other than 0 or 180 lands here, but only 90 and 270 get a crop offset
            // below.
            Matrix.translateM(textureMatrix, 0, -1.0f, -1.0f, 0f);
            Matrix.scaleM(textureMatrix, 0, 2.0f / (float) videoSize.width, 2.0f / (float) videoSize.height, 1.0f);
            // A quarter turn swaps the axes, so the x scale uses the crop height and the y scale
            // the crop width.
            Matrix.scaleM(textureMatrix, 0, (float) videoSize.height / (float) videoRect.height(), (float) videoSize.width / (float) videoRect.width(), 1.0f);
            if (rotation == 270) {
                Matrix.translateM(textureMatrix, 0, -videoRect.bottom * ((float) videoSize.width / (float) videoSize.height), -(videoSize.width - videoRect.right) * ((float) videoSize.height / (float) videoSize.width), 0f);
            } else if (rotation == 90) {
                Matrix.translateM(textureMatrix, 0, -(videoSize.height - videoRect.top) * ((float) videoSize.width / (float) videoSize.height), -videoRect.left * ((float) videoSize.height / (float) videoSize.width), 0f);
            }
        }
        System.arraycopy(textureMatrix, 0, matrix, 0, textureMatrix.length);
    }

    public Size getSize() {
        return size;
    }

    public Surface getSurface() {
        return surface;
    }

    public void updateTexImage() {
        // Needs the GL context that owns the texture to be current; frames queued since the last
        // call are replaced by the newest.
        surfaceTexture.updateTexImage();
    }

    private float[] matrix = new float[16];

    @Override
    public void draw(float[] sceneTransform) {
        // sceneTransform is not used; matrix already maps straight to device coordinates.
        renderer.draw(matrix);
    }

    public void release() {
        listeners.clear();
        renderer.release();
        surface.release();
        surface = null;
        MenuUtils.ifNotNull(surfaceTexture, SurfaceTexture::release);
        surfaceTexture = null;
    }

    @Override
    public void setFragmentShader(MediaEffect shaderType) {
        setShaderType(shaderType.getVideoFragmentShader());
    }

    private void setShaderType(ShaderEffect shaderType) {
        renderer.updateShader(shaderType);
    }

    private void notifyFrameAvailable(SurfaceTexture surfaceTexture) {
        for (SurfaceTexture.OnFrameAvailableListener listener : listeners) {
            listener.onFrameAvailable(surfaceTexture);
        }
    }

    @Override
    public void addFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        listeners.add(listener);
    }
}
