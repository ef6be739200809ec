/*
 * Owns an EGL display, an OpenGL ES 2.0 context and an output surface, and draws a layered GLScene
 * into them. setOutput builds the EGL state on an OutputTarget and makes it current. setInput or
 * setInputRect installs an ImageSource as the first layer and routes its frame callbacks to the
 * abstract onFrameAvailable, and addEffects adds sticker bitmaps after it. Subclasses choose when
 * to draw: renderInput latches the source image, updateInputTexture draws all layers, then
 * setPresentationTime and swapBuffers go to the target. release frees the scene, then the EGL
 * objects and the target.
 */
package com.zalnomex.mediaprocessor.surface;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.mediaprocessor.CaptionSticker;
import com.zalnomex.mediaprocessor.GLRect;
import com.zalnomex.mediaprocessor.render.GLImage;
import com.zalnomex.mediaprocessor.render.GLScene;
import com.zalnomex.mediaprocessor.render.ImageSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * {@link #input} - базовый слой, на который можно добавлять дополнительные слои.
 */
public abstract class TransformationSurface {
    // EGLExt.EGL_RECORDABLE_ANDROID
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Start as the NO_ sentinels and are reset to them by releaseOutput, which only tears EGL down
     * while eglDisplay is not EGL_NO_DISPLAY.
     */
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    /**
     * renderer is the same ImageSource that is the scene's first layer, kept so renderInput can
     * latch its image.
     */
    private GLScene input;
    private ImageSource renderer;
    private OutputTarget output;

    public OutputTarget getOutput() {
        return output;
    }

    /**
     * Must precede any drawing. It creates the display, context and surface for this target and
     * binds them to the calling thread, so later GL calls from that thread draw into this target.
     */
    public void setOutput(OutputTarget output) {
        Logger.d("TransformationSurface", "setupOutput(", output, ")");
        ErrorReporter.assertNotNull(output, NullPointerException::new);
        this.output = output;
        setupEgl(output);
        makeCurrent();
    }

    /**
     * Runs in dependency order: display, initialize, config, context from that config, then the
     * target's surface from the same config. Any failure throws, so setOutput never reaches
     * makeCurrent on a half-built state.
     */
    private void setupEgl(OutputTarget outputFormat) {
        Logger.d("TransformationSurface", "eglSetup(", outputFormat, ")");

        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] iMajor = new int[2];
        if (!EGL14.eglInitialize(eglDisplay, iMajor, 0, iMajor, 1)) {
            eglDisplay = EGL14.EGL_NO_DISPLAY;
            throw new RuntimeException("unable to initializeAndCreateTexture EGL14");
        }

        // Configure EGL for recording and OpenGL ES 2.0.
        int QUALITY_SPECS[] = new int[]{
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE};

        EGLConfig[] configs = new EGLConfig[1];
        int numConfigs[] = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, QUALITY_SPECS, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        }

        // Configure context for OpenGL ES 2.0.
        int ctxAttrs[] = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, ctxAttrs, 0);
        checkEglError("eglCreateContext");
        if (eglContext == null) {
            throw new RuntimeException("null context");
        }

        eglSurface = outputFormat.createSurface(eglDisplay, configs[0]);
        checkEglError("outputFormat.createSurface() outputFormat = " + outputFormat);
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
    }

    /**
     * eglGetError reports and clears the last error on this thread. Anything but EGL_SUCCESS
     * becomes a RuntimeException with the hex code.
     */
    private void checkEglError(String msg) {
        int error;
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Makes our EGL context and surface current.
     */
    public void makeCurrent() {
        Logger.d("TransformationSurface", "makeCurrent()");
        // Binds one surface for both drawing and reading, so PbufferOutput's glReadPixels reads
        // what was just drawn.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * Releases the input scene, EGL surface and context.
     */
    public void release() {
        Logger.d("TransformationSurface", "release()");
        releaseInput();
        releaseOutput();
    }

    private void releaseOutput() {
        Logger.d("TransformationSurface", "releaseOutput()");
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        output.release();

        // Handles go back to the sentinels and output to null, so getOutput returns null after
        // release and setOutput can build a fresh state.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        this.output = null;
    }

    private void releaseInput() {
        Logger.d("TransformationSurface", "releaseInput()");
        if (input != null) {
            input.releaseLayers();
        }
        this.input = null;
    }

    /**
     * Crops to the whole source: a 1280x720 source gets GLRect(0, 0, 1280, 720).
     */
    public void setInput(ImageSource imageSource) {
        setInputRect(imageSource, new GLRect(0, 0, imageSource.getSize().width, imageSource.getSize().height));
    }

    /**
     * The crop is set on the source and the scene is sized to the source with that rect. The
     * source is added as the first layer, so addEffects layers come after it. Its frame events
     * reach this subclass's onFrameAvailable.
     */
    public void setInputRect(ImageSource imageSource, GLRect glRect) {
        renderer = imageSource;
        imageSource.setCrop(glRect);
        input = new GLScene(imageSource.getSize(), glRect);
        input.addLayer(imageSource);
        imageSource.addFrameAvailableListener(this::onFrameAvailable);
    }

    /**
     * Needs setInput or setInputRect first, because layers go into the current scene. Each sticker
     * becomes a GLImage from its bitmap, rect and rotation, added in argument order.
     */
    public void addEffects(CaptionSticker... images) {
        for (CaptionSticker image : images) {
            input.addLayer(new GLImage(image.bitmap, image.rect, image.rotation));
        }
    }

    /**
     * Acquire the image information, without dropping the GL context.
     */
    protected void renderInput() {
        renderer.updateTexImage();
    }

    public void updateInputTexture() {
        input.drawFrame();
    }

    /**
     * Sets the presentation time stamp in nanoseconds.
     */
    protected void setPresentationTime(long encoderTimeNanos) {
        output.setPresentationTime(eglDisplay, encoderTimeNanos);
    }

    protected boolean swapBuffers() {
        return output.swapBuffers(eglDisplay);
    }

    /**
     * Called by the ImageSource registered in setInputRect for each new frame. FrameSyncSurface
     * signals a waiting drawer here, and GatedTransformationSurface draws here when its gate
     * allows.
     */
    protected abstract void onFrameAvailable(SurfaceTexture surfaceTexture);

    /**
     * Where frames go: it creates the EGL surface from the shared display and config, takes
     * presentation times and performs the per-frame swap or read-back.
     */
    public interface OutputTarget {
        EGLSurface createSurface(EGLDisplay eglDisplay, EGLConfig eglConfig);

        void release();

        void setPresentationTime(EGLDisplay eglDisplay, long presentationTime);

        boolean swapBuffers(EGLDisplay eglDisplay);

        @Deprecated
        boolean isOffscreen();
    }

    /**
     * Draws into an android.view.Surface. It keeps the EGLSurface it created so the timestamp and
     * swap target it, and release releases the wrapped Surface.
     */
    public static class WindowOutput implements OutputTarget {
        private final Surface surface;
        private EGLSurface eglSurface;

        public WindowOutput(Surface surface) {
            this.surface = surface;
        }

        @Override
        public void setPresentationTime(EGLDisplay eglDisplay, long presentationTime) {
            EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, presentationTime);
        }

        @Override
        public boolean swapBuffers(EGLDisplay eglDisplay) {
            return EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        }

        @Override
        public boolean isOffscreen() {
            return false;
        }

        @Override
        public EGLSurface createSurface(EGLDisplay eglDisplay, EGLConfig eglConfig) {
            final int[] surfaceAttribs = {EGL14.EGL_NONE};
            eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, surfaceAttribs, 0);
            return eglSurface;
        }

        @Override
        public void release() {
            surface.release();
        }
    }

    /**
     * Draws off screen into a width x height pbuffer and copies each finished frame into a direct
     * RGBA buffer of width*height*4 bytes. For 640x480 that buffer is 1,228,800 bytes.
     */
    public static class PbufferOutput implements OutputTarget {
        private final int width;
        private final int height;
        private ByteBuffer buffer;
        private boolean hasFrame;
        private long presentationTime = -1;

        public PbufferOutput(int width, int height) {
            this.width = width;
            this.height = height;
            buffer = ByteBuffer.allocateDirect(width * height * 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }

        @Override
        public EGLSurface createSurface(EGLDisplay eglDisplay, EGLConfig eglConfig) {
            int[] surfaceAttribs = new int[]{
                    EGL14.EGL_WIDTH, width,
                    EGL14.EGL_HEIGHT, height,
                    EGL14.EGL_NONE};
            return EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttribs, 0);
        }

        @Override
        public void release() {
        }

        @Override
        public void setPresentationTime(EGLDisplay eglDisplay, long presentationTime) {
            this.presentationTime = presentationTime;
        }

        @Override
        public boolean swapBuffers(EGLDisplay eglDisplay) {
            // Waits for drawing to finish, then rewinds so each frame overwrites the last and
            // reads from origin (0,0). swapBuffers here always returns true.
            GLES20.glFinish();
            buffer.rewind();
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            hasFrame = true;
            return true;
        }

        @Override
        public boolean isOffscreen() {
            return true;
        }

        public boolean isReady() {
            return hasFrame;
        }

        public long getPresentationTime() {
            return presentationTime;
        }

        /**
         * Copies the last read-back pixels into a new ARGB_8888 bitmap, whose memory layout is
         * RGBA bytes. Rows keep glReadPixels order, which puts the bottom row of the GL image
         * first.
         */
        public Bitmap toBitmap() {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            buffer.rewind();
            bmp.copyPixelsFromBuffer(buffer);
            return bmp;
        }
    }
}
