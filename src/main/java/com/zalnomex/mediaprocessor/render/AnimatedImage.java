/*
 * Shows bitmap frames through a GL_TEXTURE_2D owned by its renderer: loadBitmap uploads a bitmap
 * and then calls every registered frame listener on the calling thread, and draw renders the
 * texture with the transform it is given, flipped vertically when asked. A SurfaceTexture and
 * Surface are also built on the same texture id, and their frame callbacks reach the same listener
 * list. updateTexImage only logs, since loadBitmap has already put the pixels in the texture, and
 * setCrop ignores its argument.
 */
package com.zalnomex.mediaprocessor.render;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.view.Surface;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.mediaprocessor.GLRect;
import com.zalnomex.mediaprocessor.MediaEffect;
import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.surface.TextureShader;

import java.util.ArrayList;
import java.util.List;

public class AnimatedImage implements ImageSource, GLDrawable {

    private final Size size;
    private final AnimatedImageTextureRender renderer;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private List<SurfaceTexture.OnFrameAvailableListener> listeners = new ArrayList<>();
    private boolean flipVertically = false;

    private float[] scratchMatrix = new float[16];

    /**
     * Must run on a thread with a current GL context, because createProgram links the shaders and
     * creates the texture that the SurfaceTexture wraps.
     */
    public AnimatedImage(Size size, boolean flipVertically) {
        Logger.debug("GLAnimatedImage", "<init>(", size, ", ", flipVertically, ")");
        this.size = size;
        renderer = new AnimatedImageTextureRender(this.size);
        renderer.createProgram();
        surfaceTexture = new SurfaceTexture(renderer.getTextureId());
        surfaceTexture.setDefaultBufferSize(size.width, size.height);
        surfaceTexture.setOnFrameAvailableListener(surfaceTexture1 -> notifyFrameAvailable(surfaceTexture1));
        surface = new Surface(surfaceTexture);
        this.flipVertically = flipVertically;
        // flipMatrix is declared further down but is already allocated here, since field
        // initializers run before the constructor body; it becomes identity with y negated.
        Matrix.setIdentityM(flipMatrix, 0);
        Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 1.0f);
    }

    public Size getSize() {
        return size;
    }

    public void loadBitmap(Bitmap bitmap) {
        Logger.debug("GLAnimatedImage", "load()");
        renderer.loadBitmap(bitmap);
        // Listeners run synchronously here, before loadBitmap returns.
        notifyFrameAvailable(surfaceTexture);
    }

    @Override
    public void updateTexImage() {
        Logger.debug("GLAnimatedImage", "updateTexImage()");
    }

    private float[] flipMatrix = new float[16];
    private float[] transformMatrix = new float[16];


    @Override
    public void draw(float[] sceneTransform) {

        // The copy serves the unflipped case; when flipping, multiplyMM overwrites all 16 entries
        // with flipMatrix times sceneTransform, so the flip acts after the scene transform: a
        // corner the scene puts at device y = -1 ends at y = +1.
        System.arraycopy(sceneTransform, 0, transformMatrix, 0, sceneTransform.length);
        if (flipVertically) {
            Matrix.multiplyMM(transformMatrix, 0, flipMatrix, 0, sceneTransform, 0);
        }

        renderer.draw(transformMatrix);
    }


    @Override
    public void setCrop(GLRect crop) {
    }

    @Override
    public void release() {
        // Listeners are cleared first, so a frame callback arriving during teardown reaches no
        // one.
        listeners.clear();
        renderer.release();
        surface.release();
        surface = null;

        MenuUtils.ifNotNull(surfaceTexture, SurfaceTexture::release);
        surfaceTexture = null;

    }

    @Override
    public void setFragmentShader(MediaEffect effect) {
        setShaderType(effect.getImageFragmentShader());
    }

    private void setShaderType(TextureShader textureShader) {
        renderer.updateShader(textureShader);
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
