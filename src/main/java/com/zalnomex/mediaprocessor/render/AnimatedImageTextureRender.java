/*
 * Renderer for AnimatedImage: a quad from (0, 0) to the image size, starting with
 * TextureShader.None, whose 2D texture comes from TextureUtils.createTexture when createProgram
 * runs and is refilled by each loadBitmap.
 */
package com.zalnomex.mediaprocessor.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.zalnomex.gl.TextureUtils;
import com.zalnomex.mediaprocessor.GLRect;
import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.surface.TextureShader;

public class AnimatedImageTextureRender extends TextureRender<TextureShader> {
    public AnimatedImageTextureRender(Size size) {
        super(new GLRect(0, 0, size.width, size.height), TextureShader.None);
    }

    @Override
    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    protected int createTexture() {
        return TextureUtils.createTexture();
    }

    /**
     * Binds this renderer's texture and uploads into it at mip level 0, whatever another layer
     * left bound.
     */
    public void loadBitmap(Bitmap bitmap) {
        // Checking before the upload separates errors left by earlier GL calls from errors caused
        // by this upload.
        TextureUtils.checkGlError("AnimatedImageTextureRender", "load() before");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getTextureId());
        // GLUtils takes format and size from the bitmap, so each call redefines the texture
        // storage at that bitmap's dimensions.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        TextureUtils.checkGlError("AnimatedImageTextureRender", "load() after");
    }
}
