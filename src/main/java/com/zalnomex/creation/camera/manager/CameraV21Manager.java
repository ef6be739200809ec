/*
 * Runs a camera2 preview on an AspectRatioTextureView and records the same frames through a
 * VideoRecorder whose surface is a second target of the capture session. startPreview marks the
 * manager resumed, starts a background thread and registers an availability callback that learns
 * the back and front camera ids. openCameraIfReady then opens the chosen camera once the texture,
 * camera id, enabled flag and resumed state allow it. The device callbacks run on the background
 * thread and post to the main thread, where startPreviewSession prepares the recorder and builds
 * the session, so startRecording only has to start the recorder. stopRecording either publishes
 * the file on an io thread or deletes it and prepares a fresh session, and a one-permit semaphore
 * keeps opening and closing from overlapping.
 */
package com.zalnomex.creation.camera.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.zalnomex.common.AspectRatios;
import com.zalnomex.common.lifecycle.LifecycleActivity;
import com.zalnomex.common.registry.RecordingRegistry;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MediaUtils;
import com.zalnomex.creation.CreationFiles;
import com.zalnomex.creation.base.AspectRatioTextureView;
import com.zalnomex.creation.camera.CameraSize;
import com.zalnomex.creation.camera.CameraUtils;
import com.zalnomex.creation.camera.MediaRecorderWrapper;
import com.zalnomex.creation.camera.RecordingProfile;
import com.zalnomex.creation.camera.VideoRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.functions.Func2;
import rx.Observable;

public class CameraV21Manager implements Recorder {

    private static final String TAG = "CameraV21Manager";

    /**
     * Maximum take length in milliseconds, 15 000 ms or 15 seconds. When the recorder reaches it,
     * infoListener stops the take as not cancelled. It also sizes the output file hint in
     * setUpMediaRecorder.
     */
    private static final int STAT_MAX_DURATION = 15 * 1000;

    private final CameraManager cameraManager;

    private final AspectRatioTextureView previewView;

    private final Handler mainHandler;

    /**
     * openCameraIfReady does nothing while this is true.
     */
    private boolean paused = false;

    /**
     * Set through setEnabled; while false, openCameraIfReady will not open a camera.
     */
    private boolean enabled = false;

    /**
     * Built in openCamera from the high-quality CamcorderProfile and read by setUpMediaRecorder
     * for format, frame rate, size, bit rate and codec.
     */
    private RecordingProfile recordingProfile;

    /**
     * Written in onOpened on the background thread and read on the main thread. Callbacks compare
     * the device they got with this field to tell the current device from one already replaced or
     * closed.
     */
    private volatile CameraDevice cameraDevice;

    private CaptureRequest.Builder requestBuilder;

    /**
     * Starts as the no-op listener, so events that fire before setCallback have somewhere to go.
     */
    protected RecorderListener callback = NoOpRecorderListener.EMPTY;

    /**
     * A new texture tries to open the camera, and a size change only recomputes the preview
     * transform. Returning true from onSurfaceTextureDestroyed lets the TextureView release the
     * SurfaceTexture itself.
     */
    protected TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Logger.debug(TAG, "onSurfaceTextureAvailable");
            openCameraIfReady(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Logger.debug(TAG, "onSurfaceTextureSizeChanged");
            configureTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Logger.debug(TAG, "onSurfaceTextureDestroyed");
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Both the 15-second limit and a file size limit end the take as not cancelled, so the file is
     * published. The isRecording check keeps an event that arrives after a manual stop from
     * stopping twice.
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
     * Only MEDIA_RECORDER_ERROR_UNKNOWN is acted on: the take is cancelled, which deletes the file
     * and prepares a new session. Other error codes are only logged.
     */
    protected MediaRecorder.OnErrorListener errorListener = (mr, what, extra) -> {
        Logger.debug(TAG, "onErrorListener (mr: ", mr, " what: ", what, " extra: ", extra, ")");
        if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
            stopRecording(true);
        }
    };

    /**
     * Set only after videoRecorder.start succeeds and cleared first thing in stopRecording.
     */
    private boolean recording;

    /**
     * The file the currently prepared recorder writes to. It is replaced by each
     * setUpMediaRecorder, cleared after a successful stop and deleted on cancel or error.
     */
    private File outputFile;

    private Integer sensorOrientation;

    /**
     * Camera ids already handled since the last startPreview.
     */
    private Set<String> availableCameras = new HashSet<>();

    /**
     * When set, openCamera builds a CropMediaRecorder from it instead of a MediaRecorderWrapper.
     */
    private Func2<Integer, Integer, Rect> previewSizeSelector;

    /**
     * One permit. openCamera takes it and holds it until onOpened, onDisconnected or onError
     * hands it back, or until opening fails to start. closeCamera takes it too, so a close waits
     * for a pending open to settle.
     */
    private Semaphore cameraLock = new Semaphore(1);
    /**
     * Chosen in openCamera; while null, startPreviewSession and configureTransform return without
     * doing anything.
     */
    private CameraSize previewSize;
    /**
     * Created in openCamera, reset and prepared again by each startPreviewSession, and released by
     * closeCamera.
     */
    private VideoRecorder videoRecorder;
    /**
     * Returned by RecordingRegistry.register when a take starts and handed to unregister after the
     * recorder stops.
     */
    private String recordingKey;

    private boolean resumed;
    /**
     * Thread and handler that device and repeating-request callbacks run on; they exist between
     * startPreview and stopPreview.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;

    /**
     * True from the moment openCamera requests the device, not when it arrives, until closeCamera,
     * onDisconnected or onError. It stops openCameraIfReady from issuing a second open.
     */
    private boolean cameraOpen;

    /**
     * Filled by the availability callback. cameraId holds whichever of them is in use,
     * switchCamera swaps between them, and useFrontCamera picks which facing is opened first.
     */
    private String backCameraId = null;
    private String frontCameraId = null;
    private String cameraId = null;
    private boolean useFrontCamera = false;
    private final LifecycleActivity activity;
    /**
     * Current session, set only when onConfigured sees the builder and device it was created with.
     */
    private CameraCaptureSession captureSession;
    /**
     * Angle from setOrientationHint, combined with sensorOrientation for the recorder's
     * orientation hint.
     */
    private int orientation = 0;

    /**
     * Runs on backgroundHandler, which openCamera passes to CameraManager.openCamera.
     */
    private CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(CameraDevice camera) {
            Logger.debug(TAG, "onOpened(", camera, ")");
            // The field is set and the permit released on the background thread; the rest moves to
            // the main thread.
            cameraDevice = camera;
            cameraLock.release();
            mainHandler.post(() -> {
                Logger.debug(TAG, "onOpened(", camera, ") in ui thread mCameraDevice == localCameraDevice = ", cameraDevice == camera);
                // Skips the session when closeCamera or a switch has already replaced this device
                // before the post ran.
                if (cameraDevice == camera) {
                    startPreviewSession();
                    if (previewView != null) {
                        configureTransform(previewView.getWidth(), previewView.getHeight());
                    }
                }

            });

        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            Logger.debug(TAG, "onDisconnected(", camera, ")");
            // If camera is the stored device, onOpened already gave the permit back. Otherwise the
            // permit taken by openCamera is still held and is released here.
            if (cameraDevice != camera) {
                cameraLock.release();
            }
            mainHandler.post(() -> {
                // Closing and clearing run on the main thread, where the rest of the camera state
                // is changed. Clearing cameraOpen lets openCameraIfReady try again.
                camera.close();
                cameraDevice = null;
                cameraOpen = false;
            });
        }

        @Override
        public void onClosed(CameraDevice camera) {
            Logger.debug(TAG, "onClosed(", camera, ")");
            super.onClosed(camera);
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Logger.debug(TAG, "onError(", camera, ", ", error, ")");
            // Same permit rule as onDisconnected.
            if (cameraDevice != camera) {
                cameraLock.release();
            }
            mainHandler.post(() -> {
                camera.close();
                cameraDevice = null;
                cameraOpen = false;
            });

        }

    };

    /**
     * Preview and recorder surfaces of the current session; released and cleared before each new
     * session and in stopPreview.
     */
    private final List<Surface> surfaces = new ArrayList<>();

    /**
     * Registered in startPreview with a null handler, so it runs on the looper of the thread that
     * called startPreview. Registering reports each camera that is already available, which is
     * where cameraId first gets a value.
     */
    private CameraManager.AvailabilityCallback availabilityCallback = new CameraManager.AvailabilityCallback() {

        @Override
        public void onCameraAvailable(String cameraId) {
            Logger.debug(TAG, "onCameraAvailable cameraId: ", cameraId);
            try {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                // LENS_FACING may be absent. Unboxing the null then throws, facing stays -1 and
                // the id is logged as external.
                int facing = -1;
                try {
                    facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                } catch (NullPointerException e) {// facing stays unknown
                }
                // The set is replaced on every startPreview, so each id is handled once per
                // resume. Repeated availability events for it are ignored.
                if (availableCameras.add(cameraId)) {
                    // Only a camera of the requested facing becomes cameraId and is opened; the
                    // other is only remembered for switchCamera. If openCameraIfReady's conditions
                    // are not met yet, the open waits for the texture listener or startPreview.
                    switch (facing) {
                        case CameraCharacteristics.LENS_FACING_BACK: {
                            backCameraId = cameraId;
                            if (!useFrontCamera) {
                                CameraV21Manager.this.cameraId = cameraId;
                                openCameraIfReady(previewView.getWidth(), previewView.getHeight());
                            }
                            Logger.debug(TAG, "Camera id: ", cameraId, " is BACK");
                            break;
                        }
                        case CameraCharacteristics.LENS_FACING_FRONT: {
                            frontCameraId = cameraId;
                            if (useFrontCamera) {
                                CameraV21Manager.this.cameraId = cameraId;
                                openCameraIfReady(previewView.getWidth(), previewView.getHeight());
                            }
                            Logger.debug(TAG, "Camera id: ", cameraId, " is FRONT");
                            break;
                        }
                        default: {
                            Logger.debug(TAG, "Camera id: ", cameraId, " is EXTERNAL");
                            break;
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // Thrown before the id is added to availableCameras, so a later event for the same
                // id is handled again.
                ErrorReporter.report(e);
            } catch (CameraAccessException e) {
                ErrorReporter.report(e);
            }
        }

        @Override
        public void onCameraUnavailable(String cameraId) {
            Logger.debug(TAG, "onCameraUnavailable cameraId: ", cameraId);
        }
    };

    /**
     * mainHandler binds to the looper of the constructing thread. With a null previewSizeSelector,
     * openCamera builds a plain MediaRecorderWrapper instead of a CropMediaRecorder.
     */
    protected CameraV21Manager(LifecycleActivity host, AspectRatioTextureView previewView, boolean useFrontCamera,
            Func2<Integer, Integer, Rect> previewSizeSelector) {
        this.activity = host;
        this.previewSizeSelector = previewSizeSelector;
        this.cameraManager = (CameraManager) host.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        this.mainHandler = new Handler();
        this.useFrontCamera = useFrontCamera;
        this.previewView = previewView;
        if (this.previewView != null) {
            // A texture that appears before startPreview still reaches openCameraIfReady, which
            // declines until the manager is resumed.
            this.previewView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    protected CameraV21Manager(LifecycleActivity activity, AspectRatioTextureView previewView, boolean useFrontCamera) {
        this(activity, previewView, useFrontCamera, null);
    }

    public boolean isResumed() {
        return resumed;
    }

    @Override
    public void startPreview() {
        // Set first because openCameraIfReady and the availability callback both check isResumed.
        resumed = true;
        // A fresh set lets every id be handled again after a stop and start.
        availableCameras = new HashSet<>();
        try {
            Logger.debug(TAG, "onResume() ", Arrays.toString(cameraManager.getCameraIdList()));
        } catch (CameraAccessException e) {
            Logger.error(TAG, e, "onResume() CameraIdList is not available.");
        }
        cameraManager.registerAvailabilityCallback(availabilityCallback, null);

        // Must exist before openCamera runs, since openCamera hands backgroundHandler to the
        // camera service.
        startBackgroundThread();

        // On a resume the texture may already exist; otherwise the listener opens the camera once
        // the texture appears.
        if (previewView.isAvailable()) {
            openCameraIfReady(previewView.getWidth(), previewView.getHeight());
        } else {
            previewView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    private void openCameraIfReady(int width, int height) {
        // cameraId comes from the availability callback or switchCamera. cameraOpen blocks a
        // second open while one is in flight or done.
        if (previewView.isAvailable() && !TextUtils.isEmpty(cameraId) && enabled && isResumed() && !paused && !cameraOpen) {
            openCamera(width, height);
        }
    }

    @Override
    public void stopPreview() {
        // Cleared first so nothing reopens the camera while it is being shut down.
        resumed = false;
        // An unfinished take is cancelled, deleting its file.
        if (isRecording()) {
            stopRecording(true);
        }
        // The order matters: stop new availability events, free the surfaces, close the camera
        // while waiting for any pending open, and stop the background thread last because camera
        // callbacks run on it.
        cameraManager.unregisterAvailabilityCallback(availabilityCallback);
        releaseSurfaces();
        closeCamera();
        stopBackgroundThread();
    }

    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void stopBackgroundThread() {
        if (backgroundThread != null) {
            // quitSafely lets already queued messages run, and join waits for the thread to end.
            // If interrupted, the fields keep their values.
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
                backgroundThread = null;
                backgroundHandler = null;
            } catch (InterruptedException e) {
                Logger.debug(TAG, e);
            }
        }
    }

    private void openCamera(int width, int height) {
        Logger.debug(TAG, "openCamera(width: ", width, ", height: ", height, ")");
        boolean locked = false;
        try {
            // Waits at most 2 500 ms (2 s plus 500 ms) for the permit. On timeout the error is
            // reported, nothing opens and cameraOpen stays false, so a later trigger can retry.
            if (!cameraLock.tryAcquire(TimeUnit.SECONDS.toMillis(2) + TimeUnit.MILLISECONDS.toMillis(500), TimeUnit.MILLISECONDS)) {
                ErrorReporter.report(new TimeoutException("Time out waiting to lock camera opening."));
            } else {
                // While locked is true, any failure before the open request hands the permit back
                // in finally.
                locked = true;
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                Logger.debug(TAG, "SensorOrientation: ", sensorOrientation);
                // Picked from sizes that both MediaRecorder and SurfaceTexture accept, weighed
                // against the screen size.
                previewSize = chooseOptimalSize(cameraCharacteristics);
                Logger.debug(TAG, "Final preview size: " + previewSize);
                recordingProfile = new RecordingProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
                // previewSize goes into the profile, and setUpMediaRecorder later passes
                // getAnalyticsId and getAnalyticsCount as the video size.
                recordingProfile.setAnalytics(previewSize);

                // Portrait swaps the ratio: a 1920 x 1080 preview gives the view 1080:1920.
                int orientation = getResources().getConfiguration().orientation;
                if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                    previewView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
                } else {
                    previewView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
                }
                configureTransform(width, height);
                // Made before the open request so that startPreviewSession, posted from onOpened,
                // finds a recorder to prepare.
                videoRecorder = previewSizeSelector == null
                        ? new MediaRecorderWrapper()
                        : new CropMediaRecorder(previewSizeSelector);
                cameraManager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
                // From here the permit belongs to the request: onOpened, onDisconnected or onError
                // releases it, so finally must not.
                locked = false;
                // onCameraOpened fires once the open is requested, before the device has arrived.
                this.callback.onCameraOpened();
                cameraOpen = true;
            }
        } catch (CameraAccessException e) {
            // On these paths no device is requested and cameraOpen stays false.
            ErrorReporter.report(new IllegalStateException("CameraAccessException cameraInfo = " + describeCameraState() + " reason: "
                    + e.getReason(), e));
        } catch (SecurityException e) {
            ErrorReporter.report(new IllegalStateException("SecurityException cameraInfo = " + describeCameraState(), e));
        } catch (NullPointerException | InterruptedException e) {
            ErrorReporter.report(e);
        } finally {
            if (locked) {
                cameraLock.release();
            }
        }
    }

    private Resources getResources() {
        return activity.getResources();
    }

    private String describeCameraState() {
        return "cameraId = " + cameraId + " cameraIdBack = " + backCameraId + " cameraIdFront = " + frontCameraId + " availableCameras = "
                + availableCameras;
    }

    private void closeCamera() {
        Logger.debug(TAG, "closeCamera() mCameraDevice = ", cameraDevice);
        try {
            // Waits without a time limit for an open in flight to settle, so a device that arrives
            // meanwhile is closed here too.
            cameraLock.acquire();
            // The session is closed before its device, and the recorder is released last.
            closeCaptureSession();
            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (videoRecorder != null) {
                videoRecorder.release();
                videoRecorder = null;
            }
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        } finally {
            // In finally so cameraOpen is cleared and the permit returned even when the wait is
            // interrupted.
            cameraOpen = false;
            cameraLock.release();
        }
    }

    /**
     * Called on the main thread from onOpened and after a cancelled take.
     */
    private void startPreviewSession() {
        // Returns until device, texture and previewSize all exist.
        if (cameraDevice == null || !previewView.isAvailable() || previewSize == null) {
            return;
        }
        Logger.debug(TAG, "startPreview()");
        // Old surfaces and session go first, since a session keeps its surfaces.
        releaseSurfaces();
        try {
            closeCaptureSession();
            // Each session gets a freshly prepared recorder and so a new output file. reset clears
            // the earlier configuration before setUpMediaRecorder sets it again.
            if (videoRecorder == null) {
                videoRecorder = new MediaRecorderWrapper();
            } else {
                videoRecorder.reset();
            }
            setUpMediaRecorder(videoRecorder, recordingProfile);
            final SurfaceTexture texture = previewView.getSurfaceTexture();
            assert texture != null;
            Logger.info(TAG, "Settings size for preview texture: " + previewSize.getWidth() + " x " + previewSize.getHeight());

            // The texture buffer matches previewSize, so the camera writes frames at the chosen
            // size.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            // TEMPLATE_RECORD suits one stream that feeds both preview and recorder.
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            Surface previewSurface = new Surface(texture);
            surfaces.add(previewSurface);
            requestBuilder.addTarget(previewSurface);

            // Taken after setUpMediaRecorder prepared the recorder; the session sends the same
            // frames to both surfaces.
            Surface recorderSurface = videoRecorder.getSurface();
            surfaces.add(recorderSurface);
            requestBuilder.addTarget(recorderSurface);
            // Captured so onConfigured can tell whether a newer session or device replaced this
            // one while it was configuring.
            final CaptureRequest.Builder builder = requestBuilder;
            final CameraDevice device = cameraDevice;
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {

                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    Logger.debug(TAG, "onConfigured(", cameraCaptureSession, ") post", " cd = ", cameraDevice, " fcd = ", device, " pb = ",
                            requestBuilder, " fbp = ", builder);
                    // A stale session is left unused; only the current one starts the repeating
                    // preview.
                    if (builder == requestBuilder && device == cameraDevice) {
                        CameraV21Manager.this.captureSession = cameraCaptureSession;
                        // When the session is ready, we start displaying the preview.
                        updatePreview();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {

                }
            }, null);
        } catch (CameraAccessException | IOException e) {
            // IOException comes from file creation or prepare. Either way no session is built and
            // the listener hears a start error.
            e.printStackTrace();
            callback.onVideoRecordingStartError(e);
        }
    }

    /**
     * Needs both a device and a configured session; until onConfigured runs, calls such as
     * toggleFlash only change the builder.
     */
    private void updatePreview() {
        if (cameraDevice == null) {
            return;
        }
        if (captureSession == null) {
            return;
        }
        try {
            setAutoControlMode(requestBuilder);
            // The repeating request is rebuilt from the shared builder each time, so builder
            // changes such as flash take effect here. Its results come on the background thread.
            captureSession.setRepeatingRequest(requestBuilder.build(), null, backgroundHandler);
        } catch (CameraAccessException e) {
            ErrorReporter.report(e);
        }
    }

    private void setAutoControlMode(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
    }

    /**
     * Fits the preview buffer into the view through a matrix set on the TextureView. It returns
     * until previewSize exists.
     */
    private void configureTransform(int viewWidth, int viewHeight) {
        Logger.debug(TAG, "configureTransform(", viewWidth, ", ", viewHeight, ")");
        final Activity activity = getActivity();
        if (null == previewView || null == previewSize || activity == null) {
            return;
        }
        Logger.debug(TAG, "configureTransform(...) preview W = ", previewSize.getWidth(), " H = ", previewSize.getHeight());
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        // Landscape display: the view rect is mapped onto the swapped buffer centred in it, then
        // scaled and rotated. For a 1920 x 1080 view and preview, scale is min(1080/1080,
        // 1920/1920) = 1, and the rotation is 90 * (1 - 2) = -90 degrees for ROTATION_90 and 90 *
        // (3 - 2) = 90 for ROTATION_270.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            Logger.debug(TAG, "roation 90 || 270");
            RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.min((float) viewHeight / previewSize.getHeight(), (float) viewWidth / previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else {
            Logger.debug(TAG, "roation 0 || 180");
            int previewHeight = previewSize.getHeight();
            int previewWidth = previewSize.getWidth();
            // Portrait: the view's width over height is compared with the preview's height over
            // width. A 1080 x 1920 view gives 0.5625, and a 1920 x 1080 preview gives 1080 / 1920
            // = 0.5625.
            float viewAspectRatio = (float) viewWidth / viewHeight;
            float previewAspectRatio = (float) previewHeight / previewWidth;
            Logger.debug(TAG, "viewAspect = ", viewAspectRatio);
            Logger.debug(TAG, "previewAspect = ", previewAspectRatio);

            // Near-equal ratios get one uniform scale of view height over preview width, 1920 /
            // 1920 = 1 in that example.
            if (AspectRatios.isSimilar(viewAspectRatio, previewAspectRatio)) {
                float scale = (float) viewHeight / previewWidth;
                matrix.postScale(scale, scale, centerX, centerY);
            } else {
                // Otherwise one axis shrinks to keep the preview ratio. A 1080 x 1600 view (0.675)
                // gets x scaled by 1600 * 0.5625 / 1080 = 0.833, and a 1080 x 2160 view (0.5) gets
                // y scaled by (1080 / 0.5625) / 2160 = 1920 / 2160 = 0.889.
                if (viewAspectRatio > previewAspectRatio) {
                    matrix.postScale((viewHeight * previewAspectRatio) / viewWidth, 1f, centerX, centerY);
                } else {
                    matrix.postScale(1f, (viewWidth / previewAspectRatio) / viewHeight, centerX, centerY);
                }
            }
        }
        previewView.setTransform(matrix);
    }

    private Activity getActivity() {
        return activity;
    }

    /**
     * Calls follow the MediaRecorder order: source, then output format, then frame rate, size, bit
     * rate and encoder, then limit, file and listeners, and prepare last. startRecording works
     * only on a recorder prepared here.
     */
    private void setUpMediaRecorder(VideoRecorder mediaRecorder, RecordingProfile videoProfile) throws IOException {
        videoProfile.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(videoProfile.getOutputFormat());
        mediaRecorder.setVideoFrameRate(videoProfile.getFrameRate());
        Logger.info(TAG, "Settings size for MediaRecorder: " + videoProfile.getAnalyticsId() + " x " + videoProfile.getAnalyticsCount());
        mediaRecorder.setVideoSize(videoProfile.getAnalyticsId(), videoProfile.getAnalyticsCount());
        mediaRecorder.setVideoEncodingBitRate(videoProfile.getBitRate());
        mediaRecorder.setVideoEncoder(videoProfile.getVideoCodec());
        mediaRecorder.setMaxDuration(STAT_MAX_DURATION);
        // Derived from the angle set through setOrientationHint and the sensor orientation read in
        // openCamera.
        mediaRecorder.setOrientationHint(CameraUtils.getOrientationHintByOrientation(orientation, sensorOrientation));
        // Bits per second times milliseconds over 8000 gives bytes for a full 15-second take, e.g.
        // 10 000 000 * 15 000 / 8000 = 18 750 000. The long cast keeps the 150 000 000 000 product
        // from overflowing int.
        outputFile = createOutputFile((int) ((long) videoProfile.getBitRate() * STAT_MAX_DURATION / 8000));
        Logger.debug(TAG, "setUpMediaRecorder ... outputVideoFile = ", outputFile);
        mediaRecorder.setOutputFile(outputFile.getPath());
        mediaRecorder.setOnErrorListener(errorListener);
        mediaRecorder.setOnInfoListener(infoListener);
        mediaRecorder.prepare();
    }

    /**
     * Falls back to a "Zalnomex_" media file when CreationFiles gives null. A failure there comes
     * out as IOException, so startPreview gets no prepared recorder.
     */
    private File createOutputFile(int fileLengthHint) throws IOException {
        File outputFile = CreationFiles.createCreationFile(getActivity(), fileLengthHint, "camera", ".mp4");
        if (outputFile == null) {
            try {
                outputFile = MediaUtils.createMediaFile("Zalnomex_");
            } catch (MediaUtils.CanNotCreateMediaFile canNotCreateMediaFile) {
                throw new IOException(canNotCreateMediaFile);
            }
        }
        return outputFile;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * True only while a recorder exists and itself reports that it is recording.
     */
    @Override
    public boolean canRecord() {
        return videoRecorder != null && videoRecorder.isRecording();
    }

    /**
     * Relies on startPreviewSession having prepared videoRecorder. If start throws
     * IllegalStateException, recording stays false and only the start error is reported.
     */
    @Override
    public void startRecording() {
        Logger.debug(TAG, "startRecordingVideo()");
        try {
            videoRecorder.start();
        } catch (IllegalStateException e) {
            callback.onVideoRecordingStartError(e);
            return;
        }
        recording = true;
        // The key is kept so stopRecording can unregister this take.
        recordingKey = RecordingRegistry.register("cameraV21recorder");
        callback.onVideoRecordingStarted();
    }

    private void closeCaptureSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    @Override
    public void stopRecording(boolean cancelled) {
        Logger.debug(TAG, "stopRecordingVideo(", cancelled, ")");
        // Cleared first so an info or error event during the stop sees no take and does not stop
        // again.
        recording = false;
        if (videoRecorder == null) {
            ErrorReporter.report(() -> new NullPointerException("mMediaRecorder == null in CameraV21Manager"));
            callback.onVideoRecordingError();
        } else {
            try {
                // Listeners are detached before stop so a late event cannot re-enter
                // stopRecording.
                videoRecorder.setOnErrorListener(null);
                videoRecorder.setOnInfoListener(null);
                videoRecorder.stop();
                RecordingRegistry.unregister(recordingKey);
                // A kept take is published. outputFile is cleared because the publish chain
                // already holds the file, so a later deleteOutputFile cannot remove it.
                if (!cancelled) {
                    publishAndNotifySuccess();
                    outputFile = null;
                } else {
                    // A cancelled take is deleted and a new session prepared, which also creates
                    // the next output file.
                    deleteOutputFile();
                    startPreviewSession();
                    callback.onVideoRecordingCancel();
                }
            } catch (IllegalStateException e) {
                // IllegalStateException is caught before the general RuntimeException: it deletes
                // the file and reports an error without preparing a new session, while any other
                // RuntimeException from stop is handled like a cancel.
                Logger.error(TAG, e, "stopRecordingVideo() IllegalStateException happens");
                deleteOutputFile();
                ErrorReporter.report(e);
                callback.onVideoRecordingError();
            } catch (RuntimeException e) {
                Logger.error(TAG, e, "stopRecordingVideo() RuntimeException happens");
                deleteOutputFile();
                startPreviewSession();
                callback.onVideoRecordingCancel();
            }
        }
    }

    private void publishAndNotifySuccess() {
        // The copy and media scan run on the io scheduler, and the result is delivered on the main
        // thread to the listener held at this call.
        Logger.debug(TAG, "publishAndNotifySuccess()");
        // The lambda returns the publish file when one could be created. On null or IOException it
        // returns the recorded file, so onVideoRecordingSuccess always gets a file.
        Observable.just(outputFile).observeOn(rx.schedulers.Schedulers.io()).map((inFile) -> {
            File outFile = inFile;
            try {
                File publishFile = createPublishFile();
                Logger.debug(TAG, "publishAndNotifySuccess(", inFile, ") ", publishFile);
                if (publishFile != null) {
                    // Skipped when both are the same file. Otherwise the recording is copied to
                    // the publish file before the media scan.
                    if (!publishFile.equals(inFile)) {
                        org.apache.commons.io.FileUtils.copyFile(inFile, publishFile);
                    }
                    MediaUtils.scanFile(getActivity(), publishFile.getPath());
                    outFile = publishFile;
                }
            } catch (IOException e) {
                ErrorReporter.report(e);
            }
            return outFile;
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(OnFinishedAction.create(this.callback));
    }

    /**
     * Returns null when no media file can be created, which publishAndNotifySuccess treats as
     * keeping the recorded file.
     */
    private File createPublishFile() {
        File outputFile = null;
        try {
            outputFile = MediaUtils.createMediaFile("Zalnomex_");
        } catch (MediaUtils.CanNotCreateMediaFile canNotCreateMediaFile) {
            // no publish file, the caller keeps the recorded one
        }
        return outputFile;
    }

    private void deleteOutputFile() {
        if (outputFile != null) {
            outputFile.delete();
        }
    }

    @Override
    public void setOrientationHint(int orientationAngle) {
        Logger.verbose(TAG, "onOrientationInit(orientationAngle: ", orientationAngle, ")");
        this.orientation = orientationAngle;
    }

    @Override
    public void setCallback(RecorderListener callback) {
        this.callback = callback;
    }

    @Override
    public void toggleFlash() {
        // Ignored during a take and before the first session has built requestBuilder.
        if (isRecording() || requestBuilder == null) {
            return;
        }
        // Toggle the torch between off and on
        if (isFlashOn()) {
            requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        } else {
            requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        }
        // Pushes the changed builder to the running session; the reported state is read back from
        // the builder.
        updatePreview();
        callback.onCameraFlashLightOn(isFlashOn());
    }

    @Override
    public void switchCamera() {
        // Works only with an open device and no take running, and both the current and the next id
        // must be known.
        if (isRecording() || cameraDevice == null) {
            return;
        }
        String nextCameraId = getNextCameraId();
        if (TextUtils.isEmpty(cameraId) || TextUtils.isEmpty(nextCameraId)) {
            return;
        }
        // closeCamera waits for any open in flight, then the new id is opened at the view's
        // measured size. The listener gets isFrontCamera even when openCameraIfReady declines.
        closeCamera();
        cameraId = nextCameraId;
        openCameraIfReady(previewView.getMeasuredWidth(), previewView.getMeasuredHeight());
        callback.onCameraSwitchToFront(isFrontCamera());
    }

    /**
     * Returns the other facing's id, which may be null if that camera was never reported. An id
     * that is neither is reported and gives null.
     */
    private String getNextCameraId() {
        if (cameraId.equals(backCameraId)) {
            return frontCameraId;
        } else if (cameraId.equals(frontCameraId)) {
            return backCameraId;
        } else {
            ErrorReporter.report(new IllegalStateException("Can not resolve next cameraId " + describeCameraState()));
            return null;
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    /**
     * Reads the flash mode back from the shared builder; false before the first session.
     */
    public boolean isFlashOn() {
        return requestBuilder != null
                && CaptureRequest.FLASH_MODE_TORCH == requestBuilder.get(CaptureRequest.FLASH_MODE);
    }

    @Override
    public boolean isFrontCamera() {
        // True only when a front id is known and is the one in use.
        return !TextUtils.isEmpty(frontCameraId)
                && frontCameraId.equals(cameraId);
    }

    @Override
    public boolean hasFlash() {
        // Requires both the device-wide flash feature and auto-flash among the current camera's AE
        // modes.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return false;
        }
        try {
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
            int[] aeModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
            if (aeModes == null) {
                return false;
            }
            for (int aeMode : aeModes) {
                if (aeMode == CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH) {
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    /**
     * A missing configuration map is reported and yields a 0 x 0 size. Otherwise
     * CameraUtils.chooseBestSize picks from the recorder sizes and texture sizes against the
     * screen size.
     */
    private CameraSize chooseOptimalSize(CameraCharacteristics cameraCharacteristics) {
        StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            ErrorReporter.report(new IllegalStateException("characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) return null"));
            return new CameraSize(0, 0);
        }
        CameraSize[] videoSizes = CameraSize.toCameraSizes(map.getOutputSizes(MediaRecorder.class));
        CameraSize[] previewSizes = CameraSize.toCameraSizes(map.getOutputSizes(SurfaceTexture.class));

        return CameraUtils.chooseBestSize(videoSizes, previewSizes, CameraUtils.getScreenSize(getActivity()));
    }

    private void releaseSurfaces() {
        // Every surface is released before the list is cleared, so the list holds only the current
        // session's surfaces.
        for (Surface surface : surfaces) {
            surface.release();
        }
        surfaces.clear();
    }

}
