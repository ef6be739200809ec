/*
 * Static helpers for OpenGL ES 2.0 textures: creating a 2D texture with nearest-neighbour
 * filtering, uploading a Bitmap into a new texture, and turning a pending GL error into an
 * exception. loadTexture depends on createTexture leaving the new texture bound to GL_TEXTURE_2D,
 * because texImage2D uploads into whatever texture is bound there. Every method needs a current GL
 * context on the calling thread.
 */
package com.zalnomex.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

public class TextureUtils {

    private static final String TAG = TextureUtils.class.getSimpleName();

    public static int createTexture() {
        int[] textureHandles = new int[1];

        GLES20.glGenTextures(1, textureHandles, 0);

        if (textureHandles[0] != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandles[0]);

            // Set filtering
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_NEAREST);
        }

        // glGenTextures leaves 0 in the array when no name is generated, and 0 is the default
        // texture, so 0 counts as failure.
        if (textureHandles[0] == 0) {
            throw new RuntimeException("Error creation texture.");
        }

        return textureHandles[0];
    }

    public static int loadTexture(Bitmap bitmap) {
        int textureHandle = createTexture();
        try {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } catch (IllegalArgumentException e) {
            // The texture is deleted before rethrowing, so a failed upload does not leave a
            // texture name allocated, and the message carries the bitmap's config.
            GLES20.glDeleteTextures(1, new int[] { textureHandle }, 0);
            throw new IllegalArgumentException("bitmap format = " + bitmap.getConfig(), e);
        }

        return textureHandle;
    }


    public static void checkGlError(String tag, String glOperation) {
        int error;
        // The body throws on the first error it reads, so only that error is logged and any others
        // stay queued in GL.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String msg = glOperation + ": glError 0x" + Integer.toHexString(error);
            Log.e(tag, msg);
            throw new RuntimeException(msg);
        }
    }

}
