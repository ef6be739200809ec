package com.zalnomex.creation.edit.rendering;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.creation.edit.shaderview.OnTextureAvailableListener;
import com.zalnomex.mediaprocessor.MediaEffect;
import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.render.GLVideo;
import com.zalnomex.mediaprocessor.surface.GatedTransformationSurface;
import com.zalnomex.mediaprocessor.surface.TransformationSurface;

/**
 * Draws the frames a player decodes into getSurface() onto a TextureView's SurfaceTexture, through
 * the shader of the effect set before start(). All GL work runs in order on one HandlerThread.
 * The listener hears on the main thread, once, when getSurface() is ready; it is handed the
 * texture drawn into.
 */
public class VideoTextureRenderer {
    private final HandlerThread handlerThread = new HandlerThread("VideoTextureRenderer");
    private final SurfaceTexture texture;
    private final Size size;
    private final OnTextureAvailableListener listener;
    private final Handler mainHandler;
    private Handler handler;
    private GatedTransformationSurface processor;
    private MediaEffect effect = MediaEffect.NONE;
    private volatile Surface surface;
    private volatile boolean released;

    public VideoTextureRenderer(Context context, SurfaceTexture texture, int width, int height,
                                OnTextureAvailableListener listener) {
        this.texture = texture;
        this.size = new Size(width, height);
        this.listener = listener;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    public void setEffect(MediaEffect effect) {
        this.effect = effect;
    }

    public void start() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.post(() -> {
            processor = new GatedTransformationSurface();
            processor.setOutput(new TransformationSurface.WindowOutput(new Surface(texture)));
            // Built on this thread, so its SurfaceTexture reports frames here, where the GL
            // context is current.
            GLVideo video = new GLVideo(Surface.ROTATION_0, size, false, effect.getVideoFragmentShader());
            processor.setInput(video);
            processor.setGate(() -> !released);
            surface = video.getSurface();
            mainHandler.post(() -> {
                if (!released) {
                    listener.onTextureAvailable(texture);
                }
            });
        });
    }

    public void setSize(int width, int height) {
        handler.post(() -> GLES20.glViewport(0, 0, width, height));
    }

    /**
     * Null until the GL thread has built the input.
     */
    public Surface getSurface() {
        return surface;
    }

    public void release() {
        released = true;
        handler.post(() -> {
            MenuUtils.ifNotNull(processor, TransformationSurface::release);
        });
        handlerThread.quitSafely();
    }
}
