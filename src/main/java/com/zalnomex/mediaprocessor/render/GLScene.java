/*
 * Keeps an ordered list of drawables and hands each the same matrix, built once in the constructor
 * from the scene size and rectangle. drawFrame clears to opaque yellow, draws layers in insertion
 * order so later ones blend over earlier ones, and waits for GL to finish; releaseLayers releases
 * each layer but keeps the list.
 */
package com.zalnomex.mediaprocessor.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.gl.TextureUtils;
import com.zalnomex.mediaprocessor.GLRect;
import com.zalnomex.mediaprocessor.Size;

import java.util.ArrayList;
import java.util.List;

public class GLScene {

    private List<GLDrawable> layers = new ArrayList<>();
    private GLRect rect;
    private final Size size;
    private float[] matrix = new float[16];

    public GLScene(Size size, GLRect rect) {
        Logger.debug("GLScene", "<init>(", size, ", ", rect, ")");
        this.size = size;
        this.rect = rect;
        updateMatrix();
    }

    // maps scene coordinates inside rect to normalized device coordinates
    private void updateMatrix() {
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, -1.0f, -1.0f, 0f);
        Matrix.scaleM(matrix, 0, 2.0f / size.width, 2.0f / size.height, 1.0f);
        Matrix.scaleM(matrix, 0, (float) size.width / (float) rect.width(), (float) size.height / (float) rect.height(), 1.0f);
        // Read bottom-up: x becomes 2(x - left) / rect.width() - 1 and size cancels out; with left
        // 100 and width 200, x = 100 maps to -1 and x = 300 to +1, and y runs likewise from bottom
        // to bottom plus height.
        Matrix.translateM(matrix, 0, -rect.left, -rect.bottom, 0f);
    }

    public void addLayer(GLDrawable layer) {
        layers.add(layer);
    }

    public void drawFrame() {
        TextureUtils.checkGlError("GLScene", "GLScene::drawFrame");
        GLES20.glClearColor(1, 1, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        TextureUtils.checkGlError("GLScene", "GLScene::glClearColor");
        for (GLDrawable layer : layers) {
            layer.draw(matrix);
        }
        TextureUtils.checkGlError("GLScene", "GLScene::graph draw");
        // glFinish blocks until all issued commands complete, so the target holds the whole frame
        // when drawFrame returns.
        GLES20.glFinish();
        TextureUtils.checkGlError("GLScene", "GLScene::glFinish");
    }

    public void releaseLayers() {
        for (GLDrawable layer : layers) {
            layer.release();
        }
    }

}
