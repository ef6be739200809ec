/*
 * Draws a bitmap as a quad at a given rectangle, turned about that rectangle's centre when
 * rotation is nonzero; the renderer and its program are created in the constructor, so it must be
 * built on a thread with a current GL context.
 */
package com.zalnomex.mediaprocessor.render;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.mediaprocessor.GLRect;

public class GLImage implements GLDrawable {

    private final BitmapTextureRender layer;
    private final GLRect rect;
    private final int rotation;

    public GLImage(Bitmap bitmap, GLRect glRect, int rotation) {
        layer = new BitmapTextureRender(glRect, bitmap);
        layer.createProgram();
        this.rotation = rotation;
        this.rect = glRect;
    }


    private float[] transformMatrix = new float[16];

    @Override
    public void draw(float[] sceneTransform) {
        Logger.debug("GLImage", "draw()");
        if (rotation != 0) {
            // rotate around the center of the image rect
            System.arraycopy(sceneTransform, 0, transformMatrix, 0, sceneTransform.length);
            Matrix.translateM(transformMatrix, 0, rect.centerX(), rect.centerY(), 0.0f);
            // Matrix ops multiply on the right, so a vertex is first moved so the centre sits at
            // the origin, turned by -rotation degrees about z, then moved back; with rotation 90 a
            // corner 10 units right of centre ends 10 units below it in a y-up frame.
            Matrix.rotateM(transformMatrix, 0, -rotation, 0.0f, 0.0f, 1.0f);
            Matrix.translateM(transformMatrix, 0, -rect.centerX(), -rect.centerY(), 0.0f);
            layer.draw(transformMatrix);
        } else {
            layer.draw(sceneTransform);
        }
    }

    @Override
    public void release() {
        layer.release();
    }
}
