/*
 * Turns platform callbacks into calls on subclass hooks and keeps the flags that subclasses check
 * before they touch the camera. TextureView surface events go to onSurfaceAvailable and
 * onSurfaceSizeChanged. MediaRecorder info and error events end a running recording through
 * stopRecording. The previewing and enabled flags are plain booleans with no side effects of their
 * own; subclass overrides decide what opening or stopping the camera means.
 */
package com.zalnomex.creation.camera.manager;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.view.TextureView;

import com.zalnomex.common.lifecycle.LifecycleActivity;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.base.AspectRatioTextureView;
import com.zalnomex.creation.camera.VideoRecorder;

/**
 * Shared base for the camera recorders. It holds the preview, enabled and callback state and wires
 * the recorder listeners; subclasses supply the surface hooks and the stop logic.
 */
public abstract class AbsCameraManager {
    private static final String TAG = "AbsCameraManager";
    protected AspectRatioTextureView textureView;
    protected boolean opening = false;
    protected boolean enabled = false;
    protected VideoRecorder recorder;
    private LifecycleActivity context;
    private boolean previewing;
    protected TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Logger.debug(TAG, "onSurfaceTextureAvailable");
            onSurfaceAvailable(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Logger.debug(TAG, "onSurfaceTextureSizeChanged");
            onSurfaceSizeChanged(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Logger.debug(TAG, "onSurfaceTextureDestroyed");
            // Returning true lets the TextureView release the SurfaceTexture itself after it is
            // destroyed, and no subclass hook is called for this event.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };
    /**
     * Starts as the no-op listener, and setCallback turns null back into it, so subclasses can
     * invoke the callback without null checks.
     */
    protected Recorder.RecorderListener callback = NoOpRecorderListener.EMPTY;
    /**
     * Both limits stop with ignore false, so a failed stop is reported through the subclass's
     * error path rather than as a cancel. The isRecording guard stops a later info event from
     * calling stopRecording again.
     */
    protected MediaRecorder.OnInfoListener infoListener = (mr, what, extra) -> {
        Logger.debug(TAG, "onInfoListener (mr: ", mr, " what: ", what, " extra: ", extra, ")");
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            if (isRecording()) {
                stopRecording(false);
            }
        } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            if (isRecording()) {
                stopRecording(false);
            }
        }
    };
    /**
     * Only MEDIA_RECORDER_ERROR_UNKNOWN is acted on, and it stops with ignore true so a failed
     * stop counts as a cancel. Other error codes are only logged.
     */
    protected MediaRecorder.OnErrorListener errorListener = (mr, what, extra) -> {
        Logger.debug(TAG, "onErrorListener (mr: ", mr, " what: ", what, " extra: ", extra, ")");
        if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
            stopRecording(true);
        }
    };

    protected AbsCameraManager(LifecycleActivity context, AspectRatioTextureView textureView) {
        this.context = context;
        this.textureView = textureView;
        // A null view is accepted, but then no surface events ever reach the subclass hooks.
        if (this.textureView != null) {
            this.textureView.setSurfaceTextureListener(surfaceListener);
        }
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * Only records the request; subclasses override this to open the camera, and they read the
     * flag again when the surface appears later.
     */
    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    protected boolean isEnabled() {
        return enabled;
    }

    public void setCallback(Recorder.RecorderListener callback) {
        this.callback = callback == null ? NoOpRecorderListener.EMPTY : callback;
    }

    protected abstract void onSurfaceAvailable(int width, int height);

    protected abstract void onSurfaceSizeChanged(int width, int height);

    public abstract boolean isRecording();

    public LifecycleActivity getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void stopRecording(boolean ignore);

    /**
     * This is a device-level feature check only; subclasses can narrow it for the camera currently
     * in use.
     */
    public boolean hasFlash() {
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
