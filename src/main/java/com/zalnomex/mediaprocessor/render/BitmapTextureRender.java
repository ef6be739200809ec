/*
 * Renderer for one fixed bitmap: TextureRender.createProgram calls createTexture after linking,
 * which passes the held bitmap to TextureUtils.loadTexture, so the upload happens then and not in
 * the constructor.
 */
package com.zalnomex.mediaprocessor.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zalnomex.gl.TextureUtils;
import com.zalnomex.mediaprocessor.GLRect;
import com.zalnomex.mediaprocessor.surface.TextureShader;

public class BitmapTextureRender extends TextureRender<TextureShader> {
    private final Bitmap bitmap;

    public BitmapTextureRender(GLRect glRect, Bitmap bitmap) {
        super(glRect, TextureShader.None);
        this.bitmap = bitmap;
    }

    @Override
    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    protected int createTexture() {
        return TextureUtils.loadTexture(bitmap);
    }
}
