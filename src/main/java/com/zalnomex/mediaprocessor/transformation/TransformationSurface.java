/*
 * Owns an EGL display, context and surface that render into an OutputFormat: either a window
 * Surface or an offscreen pbuffer whose pixels are read back into a Bitmap. The order is
 * setupOutput, which builds EGL and makes it current, then setInput, which attaches a
 * GLMediaSource and builds a StickerRenderer, then addStickers. Subclasses react to
 * onFrameAvailable using updateInputTexImage, draw and swapBuffers. release tears down the input
 * first and the output second.
 */
package com.zalnomex.mediaprocessor.transformation;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.Surface;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.mediaprocessor.BitmapSticker;
import com.zalnomex.mediaprocessor.GLRect;
import com.zalnomex.mediaprocessor.ImageFactorySticker;
import com.zalnomex.mediaprocessor.Sticker;
import com.zalnomex.mediaprocessor.draw.BitmapStickerLayer;
import com.zalnomex.mediaprocessor.draw.GLMediaSource;
import com.zalnomex.mediaprocessor.draw.ImageFactoryStickerLayer;
import com.zalnomex.mediaprocessor.draw.StickerRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class TransformationSurface {
    /**
     * These start as the EGL "no object" sentinels and are reset to them by releaseOutput.
     */
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    private OutputFormat outputFormat;
    private GLMediaSource mediaSource;
    private StickerRenderer stickerRenderer;

    public OutputFormat getOutputFormat() {
        return outputFormat;
    }


    public void setupOutput(OutputFormat output) {
        Logger.debug("TransformationSurface", "setupOutput(", output, ")");
        // A null output is rejected before any EGL object is created.
        ErrorReporter.assertNotNull(output, NullPointerException::new);

        outputFormat = output;

        eglSetup(output);
        // EGL contexts are current per thread, so later GL work must run on the thread that called
        // this.
        makeCurrent();
    }

    private void eglSetup(OutputFormat output) {
        Logger.debug("TransformationSurface", "eglSetup(", output, ")");
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor into version[1]. On
        // failure the display is reset so that releaseOutput skips EGL teardown.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = EGL14.EGL_NO_DISPLAY;
            throw new RuntimeException("unable to initializeAndCreateTexture EGL14");
        }

        // 8 bits per channel RGBA and ES 2 rendering. EGL_RECORDABLE_ANDROID asks for a config
        // whose surfaces can feed a video encoder.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };

        // Only one config is requested and the first match is used for both the context and the
        // surface.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        }

        // Requests an OpenGL ES 2.0 context, matching the ES2 bit in the config.
        int[] contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);

        checkEglError("eglCreateContext");
        if (context == null) {
            throw new RuntimeException("null context");
        }

        // The output format decides whether this is a window surface or a pbuffer.
        surface = output.createSurface(display, configs[0]);
        checkEglError("outputFormat.createSurface() outputFormat = " + output);
        if (surface == null) {
            throw new RuntimeException("surface was null");
        }
    }


    /**
     * eglGetError returns and clears the last EGL error; the message shows its code in hex.
     */
    private void checkEglError(String msg) {
        int error;
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }


    public void makeCurrent() {
        Logger.debug("TransformationSurface", "makeCurrent()");
        // The same surface is used for both drawing and reading.
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public void release() {
        Logger.debug("TransformationSurface", "release()");
        // Input goes first so that the sticker renderer is released while the EGL context still
        // exists.
        releaseInput();
        releaseOutput();
    }

    private void releaseOutput() {
        Logger.debug("TransformationSurface", "releaseOutput()");
        // EGL teardown is skipped when setup never got a display.
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        // The window format releases its Surface here; the pbuffer format does nothing.
        outputFormat.release();

        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
        outputFormat = null;
    }

    private void releaseInput() {
        Logger.debug("TransformationSurface", "releaseInput()");
        // The null check lets release run even if setInput was never called.
        if (stickerRenderer != null) {
            stickerRenderer.release();
        }
        stickerRenderer = null;
    }

    /**
     * The crop goes both to the source and to a new StickerRenderer sized from the source.
     * onFrameAvailable is registered so that new frames reach the subclass.
     */
    public void setInput(GLMediaSource mediaSource, GLRect cropRect) {
        this.mediaSource = mediaSource;
        mediaSource.setCrop(cropRect);
        this.stickerRenderer = new StickerRenderer(mediaSource.getSize(), cropRect);
        this.stickerRenderer.setInput(mediaSource);
        mediaSource.addOnFrameAvailableListener(this::onFrameAvailable);
    }

    /**
     * Unknown sticker types go to ErrorReporter.fail and are not added.
     */
    public void addStickers(@NonNull Sticker... stickers) {
        for (Sticker sticker : stickers) {
            if (sticker instanceof BitmapSticker) {
                // Requires setInput first, since stickerRenderer is null until then. Each layer
                // keeps the sticker's rect and rotation.
                stickerRenderer.addLayer(new BitmapStickerLayer(
                        ((BitmapSticker) sticker).bitmap,
                        sticker.rect,
                        sticker.rotation));
            } else if (sticker instanceof ImageFactorySticker) {
                stickerRenderer.addLayer(new ImageFactoryStickerLayer(
                        ((ImageFactorySticker) sticker).getImageFactory(),
                        sticker.rect,
                        sticker.rotation
                ));
            } else {
                ErrorReporter.fail(new IllegalStateException("Unknown sticker type = "
                        + sticker.getClass().getSimpleName() + "| " + sticker));
            }
        }
    }

    protected void updateInputTexImage() {
        // Requires setInput first, since mediaSource is null until then.
        this.mediaSource.updateTexImage();
    }

    public void draw(long presentationTimeNanos) {
        Logger.debug("TransformationSurface", "draw(" + presentationTimeNanos + ")");

        // Drawing goes through the renderer that setInput gave the media source.
        stickerRenderer.draw(presentationTimeNanos);

        // A negative time skips stamping, so the pbuffer keeps its previous value, which starts at
        // -1.
        if (presentationTimeNanos >= 0) {
            outputFormat.setPresentationTime(display, presentationTimeNanos);
        }
    }

    protected boolean swapBuffers() {
        // The pbuffer format returns true in every case; the window format returns the
        // eglSwapBuffers result.
        return outputFormat.swap(display);
    }

    public interface OutputFormat {
        EGLSurface createSurface(EGLDisplay display, EGLConfig config);

        void release();

        @Deprecated
        boolean needsAdditionalFlip();

        void setPresentationTime(EGLDisplay display, long presentationTimeNanos);
        boolean swap(EGLDisplay display);
    }

    /**
     * createSurface stores the EGL surface that setPresentationTime and swap use, so it must run
     * before either of them.
     */
    public static class WindowOutputFormat implements OutputFormat {

        private final Surface window;
        private EGLSurface surface;

        public WindowOutputFormat(Surface window) {
            this.window = window;
        }

        @Override
        public void setPresentationTime(EGLDisplay display, long presentationTimeNanos) {
            // Attaches the timestamp to the next frame queued by eglSwapBuffers.
            EGLExt.eglPresentationTimeANDROID(display, surface, presentationTimeNanos);
        }

        @Override
        public boolean swap(EGLDisplay display) {
            return EGL14.eglSwapBuffers(display, surface);
        }

        @Override
        public boolean needsAdditionalFlip() {
            return false;
        }

        @Override
        public EGLSurface createSurface(EGLDisplay display, EGLConfig config) {
            int[] surfaceAttribs = {
                    EGL14.EGL_NONE
            };
            surface = EGL14.eglCreateWindowSurface(display, config, window, surfaceAttribs, 0);
            return surface;
        }

        @Override
        public void release() {
            // Releases the Surface passed to the constructor.
            window.release();
        }
    }

    /**
     * Renders offscreen. Each swap copies the whole frame into a direct buffer, which toBitmap
     * turns into a Bitmap.
     */
    public static class PbufferOutputFormat implements OutputFormat {

        private long presentationTimeNanos = -1;
        private boolean frameWritten;
        private final int width;
        private final int height;
        private ByteBuffer pixels;

        public PbufferOutputFormat(int width, int height) {
            this.width = width;
            this.height = height;
            // 4 bytes per RGBA pixel; 640x480 gives 1,228,800 bytes.
            pixels = ByteBuffer.allocateDirect(width * height * 4);
            pixels.order(ByteOrder.LITTLE_ENDIAN);
        }

        @Override
        public EGLSurface createSurface(EGLDisplay display, EGLConfig config) {
            int[] surfaceAttribs = {
                    EGL14.EGL_WIDTH, width,
                    EGL14.EGL_HEIGHT, height,
                    EGL14.EGL_NONE
            };
            // The pbuffer has the same width and height as the pixel buffer, so one glReadPixels
            // call fills it exactly.
            return EGL14.eglCreatePbufferSurface(display, config, surfaceAttribs, 0);
        }

        @Override
        public void release() {
        }

        @Override
        public void setPresentationTime(EGLDisplay display, long presentationTimeNanos) {
            // Only stored, since a pbuffer has no consumer for an EGL timestamp.
            this.presentationTimeNanos = presentationTimeNanos;
        }

        @Override
        public boolean swap(EGLDisplay display) {
            // Wait for rendering to finish before reading the pixels back.
            GLES20.glFinish();

            // Rewinding makes each read overwrite the previous frame from the buffer start.
            pixels.rewind();
            // glReadPixels returns rows starting from the bottom of the surface.
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            frameWritten = true;
            return true;
        }

        @Override
        public boolean needsAdditionalFlip() {
            return true;
        }


        /**
         * Becomes true after the first swap and is never reset.
         */
        public boolean hasFrame() {
            return frameWritten;
        }

        /**
         * Stays -1 until draw is called with a non-negative time.
         */
        public long getPresentationTimeNanos() {
            return presentationTimeNanos;
        }

        public Bitmap toBitmap() {
            // Each call allocates a new Bitmap. ARGB_8888 stores bytes as RGBA in memory, which
            // matches the GL_RGBA read.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pixels.rewind();
            bitmap.copyPixelsFromBuffer(pixels);
            return bitmap;
        }
    }

    /**
     * Called through the listener registered in setInput, so it runs whenever the media source
     * reports a frame.
     */
    protected abstract void onFrameAvailable();
}
