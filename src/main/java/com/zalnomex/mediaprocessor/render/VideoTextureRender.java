/*
 * Ties TextureRender to the external OES target, starting with no shader effect, and creates the
 * texture that the decoded video stream fills.
 */
package com.zalnomex.mediaprocessor.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zalnomex.mediaprocessor.GLRect;
import com.zalnomex.mediaprocessor.surface.ShaderEffect;

/**
 * Renderer for decoded video frames: an external OES texture that a SurfaceTexture fills.
 */
public class VideoTextureRender extends TextureRender<ShaderEffect> {
    public VideoTextureRender(GLRect glRect) {
        super(glRect, ShaderEffect.None);
    }

    @Override
    protected int getTextureTarget() {
        // Must agree with the target used in createTexture, since a texture name first bound to
        // GL_TEXTURE_EXTERNAL_OES cannot later be bound to another target.
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    @Override
    protected int createTexture() {
        int[] textures = new int[1];
        // Binding the new name right away fixes its target and makes the parameter calls below
        // apply to it.
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        log("glBindTexture textureId");
        // External textures allow only linear or nearest filtering and clamp-to-edge wrapping.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        log("glTexParameter");
        // Nothing is uploaded here; the frames' storage comes from the stream that fills the
        // texture.
        return textures[0];
    }
}
