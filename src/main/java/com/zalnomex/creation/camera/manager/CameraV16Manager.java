/*
 * Records video with the legacy android.hardware.Camera API. Opening runs as three chained Rx
 * stages on the io scheduler: open, set up (rotation, parameters, error callback) and start
 * preview. Each stage hands the camera proxy back on the main thread, where cameraProxy is updated
 * and failures become dialogs or error reports. Recording builds a MediaRecorder from the
 * recordingProfile and rotations filled in during set-up, so startRecording depends on a completed
 * preview. cameraProxy, parameters, transform and the recording flag are shared by these stages,
 * stopRecording, flash toggling and camera switching.
 */
package com.zalnomex.creation.camera.manager;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.TextureView;

import com.zalnomex.common.lifecycle.LifecycleActivity;
import com.zalnomex.common.registry.RecordingRegistry;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MediaUtils;
import com.zalnomex.creation.R;
import com.zalnomex.creation.base.AspectRatioTextureView;
import com.zalnomex.creation.camera.CameraHolder;
import com.zalnomex.creation.camera.CameraManager;
import com.zalnomex.creation.camera.CameraSize;
import com.zalnomex.creation.camera.CameraSizeSelector;
import com.zalnomex.creation.camera.CameraUtils;
import com.zalnomex.creation.camera.MediaRecorderWrapper;
import com.zalnomex.creation.camera.PreviewTransform;
import com.zalnomex.creation.camera.RecordingProfile;
import com.zalnomex.creation.camera.VideoRecorder;
import com.zalnomex.creation.camera.exceptions.CameraDisabledException;
import com.zalnomex.creation.camera.exceptions.CameraHardwareException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class CameraV16Manager extends AbsCameraManager implements Camera.ErrorCallback, Recorder {
    private static final String TAG = "CameraV16Manager";
    private final PreviewTransform transform = new PreviewTransform();
    /**
     * Starts on the back camera; switchCamera flips it between back and front, and set-up and
     * recorder preparation read it to compute rotations.
     */
    private int cameraId = CameraInfo.CAMERA_FACING_BACK;
    private CameraManager.CameraProxy cameraProxy;
    private boolean recording = false;
    /**
     * Holds the subscription to the open stage, so stopPreview can drop an open that has not
     * finished.
     */
    private Subscription previewSubscription;
    /**
     * Both are filled by computeRotation during set-up: the activity's display rotation, and the
     * value passed to setDisplayOrientation.
     */
    private int displayRotation, sensorRotation;
    /**
     * Cached camera parameters; configureParameters and getFlashMode refresh them from the proxy,
     * and toggleFlash writes changes back through this copy.
     */
    private Camera.Parameters parameters;
    /**
     * Built in configureParameters from the high-quality camcorder profile and read by
     * InitRecorderOnSubscribe, so a recording can start only after set-up.
     */
    private RecordingProfile recordingProfile;
    /**
     * outputPath is the file the MediaRecorder writes, assigned while the recorder is prepared.
     * tempPath is the key returned by RecordingRegistry.register, which a successful stop
     * unregisters.
     */
    private String outputPath, tempPath;
    /**
     * Set once a preview has fully started; the next set-up passes it as stopFirst.
     */
    boolean opened = false;

    protected CameraV16Manager(LifecycleActivity context, AspectRatioTextureView textureView) {
        super(context, textureView);
    }

    /**
     * Opens the camera right away only when enabled and the surface already exists. Otherwise
     * onSurfaceAvailable starts it once the surface arrives while previewing.
     */
    @Override
    public void startPreview() {
        super.startPreview();
        if (isEnabled() && textureView.isAvailable()) {
            startPreviewTask(cameraId, this);
        }
    }

    @Override
    public void stopPreview() {
        super.stopPreview();
        // Unsubscribing drops an open that is still pending. The recorder is released before the
        // camera so that releaseRecorder can relock the camera before it is freed.
        if (previewSubscription != null && !previewSubscription.isUnsubscribed()) {
            previewSubscription.unsubscribe();
        }
        releaseRecorder();
        closeCamera(cameraProxy);
    }

    @Override
    protected void onSurfaceAvailable(int width, int height) {
        // Only the previewing flag gates this path; the enabled flag is checked only in
        // startPreview.
        if (textureView.isAvailable() && isPreviewing()) {
            startPreviewTask(cameraId, this);
        }
    }

    @Override
    protected void onSurfaceSizeChanged(int width, int height) {
        // Uses the view's size as both the preview size and the surface size, together with the
        // last computed display rotation. startPreviewTask calls this again once the real preview
        // size is set.
        Logger.debug(TAG, "configureTransform(", width, ", ", height, ")");
        transform.setPreviewSize(width, height);
        transform.setDisplayRotation(displayRotation);
        transform.setSurfaceSize(width, height);
        textureView.setTransform(transform.getTransformMatrix());
    }

    private void closeCamera(CameraManager.CameraProxy proxy) {
        // The proxy argument is only logged; the camera is released through the CameraHolder
        // singleton.
        Logger.info(TAG, "closeCamera | proxy: ", proxy);
        CameraHolder.getInstance().release();
    }

    @Override
    public boolean canRecord() {
        return true;
    }

    @Override
    public void startRecording() {
        // Recorder preparation, including unlocking the camera and creating the output file, runs
        // on the io scheduler. Listener wiring, start and registry registration then happen on the
        // main thread. On failure, releaseRecorder clears the recording flag before the error
        // reaches the callback.
        Logger.debug(TAG, "startRecordingVideo()");
        Observable.create(new InitRecorderOnSubscribe(cameraProxy, recorder))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(videoRecorder -> {
                    // Listeners are attached before start so that a limit or error event during
                    // recording reaches stopRecording.
                    videoRecorder.setOnErrorListener(errorListener);
                    videoRecorder.setOnInfoListener(infoListener);
                    this.recorder = videoRecorder;
                    videoRecorder.start();
                    // The registry entry marks the recording as in progress; stopRecording removes
                    // it only after a successful stop.
                    tempPath = RecordingRegistry.register("cameraV16recorder");
                    recording = true;
                    callback.onVideoRecordingStarted();
                }, error -> {
                    releaseRecorder();
                    callback.onVideoRecordingStartError(error);
                });
    }

    /**
     * The listeners are cleared first so that info or error events cannot call back into
     * stopRecording while stop() runs. A RuntimeException from MediaRecorder.stop() forces the
     * cancelled outcome. When stop fails, ignore chooses between onVideoRecordingCancel and
     * onVideoRecordingError, and any partial output file is deleted.
     */
    @Override
    public void stopRecording(boolean ignore) {
        Logger.debug(TAG, "stopRecordingVideo()");
        boolean success = false;
        // When not recording, success stays false. For example, stopRecording(false) with an
        // outputPath left from preparation deletes that file and reports onVideoRecordingError.
        if (recording) {
            try {
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.stop();
                RecordingRegistry.unregister(tempPath);
                MediaUtils.notifyMediaScanner(getContext(), outputPath);
                success = true;
            } catch (IllegalStateException e) {
                ErrorReporter.report(e);
                recording = false;
            } catch (RuntimeException e) {
                recording = false;
                ignore = true;
            }
        }
        if (!success && !TextUtils.isEmpty(outputPath)) {
            new File(outputPath).delete();
        }
        // Runs for every outcome: it resets recording to false and relocks the camera if a
        // recorder existed.
        releaseRecorder();
        if (success) {
            // Only the success path closes the camera. outputPath is cleared after its File is
            // handed over, so a later failed stop has nothing to delete.
            closeCamera(cameraProxy);
            callback.onVideoRecordingSuccess(new File(outputPath));
            outputPath = null;
        } else if (ignore) {
            callback.onVideoRecordingCancel();
        } else {
            callback.onVideoRecordingError();
        }
    }

    @Override
    public void setOrientationHint(int orientation) {
    }

    public boolean isTorchOn() {
        // The flash mode is read fresh from the camera, so the result reflects what the device
        // accepted after toggleFlash.
        String flashMode = getFlashMode();
        return Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode);
    }

    /**
     * True only for the front camera; the value is passed to onCameraSwitchToFront once preview
     * starts.
     */
    @Override
    public boolean isFrontCamera() {
        return CameraInfo.CAMERA_FACING_FRONT == cameraId;
    }

    @Override
    public boolean hasFlash() {
        // Requires the device flash feature, parameters with a current flash mode, and torch among
        // the supported modes. For example, a camera listing only off, auto and on returns false.
        if (!super.hasFlash()) {
            return false;
        }
        Camera.Parameters parameters = cameraProxy.getParameters();
        if (parameters == null || parameters.getFlashMode() == null
                || parameters.getSupportedFlashModes() == null) {
            return false;
        }
        for (String flashMode : parameters.getSupportedFlashModes()) {
            if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                return true;
            }
        }
        return false;
    }

    private void startPreviewTask(final int cameraId, final Camera.ErrorCallback callback) {
        Logger.debug(TAG, "startPreviewTask(...)");
        // Returns without opening while the opening flag is set.
        if (opening) {
            return;
        }
        // Each stage subscribes on io and observes on the main thread, so cameraProxy is only
        // assigned on the main thread.
        previewSubscription = openCamera(getContext(), cameraId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(proxy -> {
            Logger.debug(TAG, "openCamera | success | proxy: ", proxy);
            // If the activity is no longer resumed when the open finishes, the camera is closed at
            // once instead of being set up.
            if (getContext() != null && getContext().isActivityResumed()) {
                cameraProxy = proxy;
                // opened is read at this point, so the first set-up passes stopFirst false and any
                // later one stops the running preview before reconfiguring.
                setUpCamera(proxy, callback, opened).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(proxy1 -> {
                    cameraProxy = proxy1;
                    startCameraPreview(proxy1, textureView).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(proxy2 -> {
                        cameraProxy = proxy2;
                        opened = true;
                        // parameters holds the values read back after configureParameters applied
                        // them, so the aspect ratio matches the preview size the camera accepted.
                        Camera.Size size = parameters.getPreviewSize();
                        textureView.setAspectRatio(size.width, size.height);
                        // Recomputes the transform now that the rotation and sensor size are
                        // known.
                        onSurfaceSizeChanged(textureView.getWidth(), textureView.getHeight());
                        this.callback.onCameraOpened();
                        this.callback.onCameraSwitchToFront(isFrontCamera());
                    }, error -> {
                        // A failure after the camera opened closes it. Disabled and hardware
                        // exceptions become user dialogs, and anything else is reported.
                        Logger.debugError(TAG, error, "startCameraPreview | failed");
                        closeCamera(cameraProxy);
                        if (error instanceof CameraDisabledException) {
                            CameraUtils.showErrorDialog(getContext(), R.string.camera_disabled);
                        } else if (error instanceof CameraHardwareException) {
                            CameraUtils.showErrorDialog(getContext(), R.string.camera_cant_connect_to_camera);
                        } else {
                            ErrorReporter.report(error);
                        }
                    });
                }, error -> {
                    Logger.debugError(TAG, error, "setUpCamera | failed");
                    closeCamera(cameraProxy);
                    if (error instanceof CameraDisabledException) {
                        CameraUtils.showErrorDialog(getContext(), R.string.camera_disabled);
                    } else if (error instanceof CameraHardwareException) {
                        CameraUtils.showErrorDialog(getContext(), R.string.camera_cant_connect_to_camera);
                    } else {
                        ErrorReporter.report(error);
                    }
                });
            } else {
                closeCamera(proxy);
            }
        }, error -> {
            // An open failure has no camera to close, so only the dialog or report is produced.
            Logger.debugError(TAG, error, "openCamera | failed");
            if (error instanceof CameraDisabledException) {
                CameraUtils.showErrorDialog(getContext(), R.string.camera_disabled);
            } else if (error instanceof CameraHardwareException) {
                CameraUtils.showErrorDialog(getContext(), R.string.camera_cant_connect_to_camera);
            } else {
                ErrorReporter.report(error);
            }
        });
    }

    private Observable<CameraManager.CameraProxy> openCamera(final Activity activity, final int cameraId) {
        Logger.debug(TAG, "openCamera | cameraId: ", cameraId);
        return Observable.create(new OpenCameraOnSubscribe(activity, cameraId));
    }

    private Observable<CameraManager.CameraProxy> setUpCamera(final CameraManager.CameraProxy proxy,
                                                                  final Camera.ErrorCallback errorCallback,
                                                                  final boolean stopFirst) {
        Logger.debug(TAG, "setUpCamera | proxy: ", proxy);
        return Observable.create(new SetUpOnSubscribe(proxy, errorCallback, stopFirst));
    }

    private Observable<CameraManager.CameraProxy> startCameraPreview(final CameraManager.CameraProxy proxy, final TextureView textureView) {
        Logger.debug(TAG, "startCameraPreview | proxy: ", proxy, " textureView: ", textureView);
        return Observable.create(new CameraPreviewOnSubscribe(proxy, textureView));
    }

    private void releaseRecorder() {
        // Cleared even when no recorder exists.
        recording = false;
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
            // The camera was unlocked so MediaRecorder could use it, so it is locked again here to
            // give it back to the preview.
            cameraProxy.lock();
        }
    }

    private void computeRotation(int cameraId) {
        // sensorRotation depends on the display rotation and the chosen camera, so it has to be
        // computed second.
        displayRotation = CameraUtils.getDisplayRotation(getContext());
        sensorRotation = CameraUtils.getCameraDisplayOrientation(displayRotation, cameraId);
    }

    private void configureParameters(CameraManager.CameraProxy proxy) {
        // A null proxy leaves the parameters, profile and transform unchanged.
        if (proxy == null) {
            return;
        }
        parameters = proxy.getParameters();
        // Preview and picture sizes are both chosen by the size selector against a 1920x1080
        // target.
        Camera.Size previewSize = CameraSizeSelector.getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), 1920, 1080);
        Camera.Size pictureSize = CameraSizeSelector.getOptimalPreviewSize(parameters.getSupportedPictureSizes(), 1920, 1080);

        recordingProfile = new RecordingProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
        recordingProfile.setAnalytics(new CameraSize(previewSize));

        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        // In portrait the dimensions are swapped, so a 1920x1080 preview is given to the transform
        // as 1080x1920.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            transform.setSensorSize(previewSize.height, previewSize.width);
        } else {
            transform.setSensorSize(previewSize.width, previewSize.height);
        }
        transform.resetPreviewSize();

        parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous video focus is set only when the camera lists it, because
        // Camera.setParameters throws on unsupported values.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        if (parameters.isAutoExposureLockSupported()) {
            parameters.setAutoExposureLock(false);
        }
        proxy.setParameters(parameters);
        // The parameters are read back so the cached copy holds what the camera actually accepted.
        parameters = proxy.getParameters();
    }

    @Override
    public void toggleFlash() {
        // getFlashMode refreshes parameters first, so the toggle edits current values. A null or
        // empty mode, as on a camera without flash, makes this a no-op. Torch switches to off, and
        // any other mode switches to torch.
        String flashMode = getFlashMode();
        if (!TextUtils.isEmpty(flashMode)) {
            String newFlashMode = Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) ?
                    Camera.Parameters.FLASH_MODE_OFF :
                    Camera.Parameters.FLASH_MODE_TORCH;
            parameters.setFlashMode(newFlashMode);
            cameraProxy.setParameters(parameters);
            // Reports the torch state read back from the camera, not the requested mode.
            callback.onCameraFlashLightOn(isTorchOn());
        }
    }

    @Override
    public void switchCamera() {
        // Ignored while recording so the active camera is not pulled from under the MediaRecorder.
        if (recording) {
            return;
        }
        cameraId = (cameraId == CameraInfo.CAMERA_FACING_BACK) ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK;
        releaseRecorder();
        closeCamera(cameraProxy);
        // The flash state is reported after the old camera closes and before the new one opens.
        callback.onCameraFlashLightOn(isTorchOn());
        startPreviewTask(cameraId, this);
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void onError(int error, Camera camera) {
        // Every camera error is reported, but only CAMERA_ERROR_SERVER_DIED also finishes the
        // activity.
        ErrorReporter.report(new RuntimeException("Got camera error callback. error=" + error));
        if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
            if (getContext() != null) {
                getContext().finish();
            }
        }
    }

    public String getFlashMode() {
        // Also refreshes the cached parameters. Returns null when there is no proxy or no
        // parameters.
        String flashMode = null;
        if (cameraProxy != null) {
            parameters = cameraProxy.getParameters();
            if (parameters != null) {
                flashMode = parameters.getFlashMode();
            }
        }
        return flashMode;
    }

    private class CameraPreviewOnSubscribe implements Observable.OnSubscribe<CameraManager.CameraProxy> {
        private TextureView view;
        private CameraManager.CameraProxy proxy;

        public CameraPreviewOnSubscribe(CameraManager.CameraProxy proxy, TextureView view) {
            this.proxy = proxy;
            this.view = view;
        }

        @Override
        public void call(final Subscriber<? super CameraManager.CameraProxy> subscriber) {
            SurfaceTexture surface = view.getSurfaceTexture();
            // The preview needs the TextureView's SurfaceTexture; if the surface does not exist
            // yet, the stage fails instead.
            if (surface == null) {
                subscriber.onError(new Exception("SurfaceTexture is empty"));
            } else {
                proxy.setPreviewTexture(surface);
                proxy.startPreview();
                subscriber.onNext(proxy);
                subscriber.onCompleted();
            }
        }
    }

    private class SetUpOnSubscribe implements Observable.OnSubscribe<CameraManager.CameraProxy> {
        private CameraManager.CameraProxy proxy;
        private Camera.ErrorCallback callback;
        private boolean stopFirst;

        public SetUpOnSubscribe(CameraManager.CameraProxy proxy,
                                Camera.ErrorCallback callback, boolean stopFirst) {
            this.proxy = proxy;
            this.callback = callback;
            this.stopFirst = stopFirst;
        }

        @Override
        public void call(final Subscriber<? super CameraManager.CameraProxy> subscriber) {
            // Stopping first lets an already running camera be reconfigured.
            if (stopFirst) {
                proxy.stopPreview();
            }
            proxy.setErrorCallback(callback);
            // Rotation is computed before setDisplayOrientation, which uses sensorRotation.
            computeRotation(cameraId);
            transform.setSensorOrientation(displayRotation);
            proxy.setDisplayOrientation(sensorRotation);
            configureParameters(proxy);
            subscriber.onNext(proxy);
            subscriber.onCompleted();
        }
    }

    private class OpenCameraOnSubscribe implements Observable.OnSubscribe<CameraManager.CameraProxy> {
        private Activity activity;
        private int cameraId;

        public OpenCameraOnSubscribe(Activity activity, int cameraId) {
            this.activity = activity;
            this.cameraId = cameraId;
        }

        @Override
        public void call(final Subscriber<? super CameraManager.CameraProxy> subscriber) {
            try {
                // Emits the opened proxy, or passes on the disabled or hardware exception so the
                // subscriber can show the matching dialog.
                CameraManager.CameraProxy proxy = CameraUtils.openCamera(activity, cameraId);
                subscriber.onNext(proxy);
            } catch (CameraHardwareException | CameraDisabledException e) {
                subscriber.onError(e);
            }
            subscriber.onCompleted();
        }
    }

    private class InitRecorderOnSubscribe implements Observable.OnSubscribe<VideoRecorder> {
        private CameraManager.CameraProxy proxy;
        private VideoRecorder recorder;

        public InitRecorderOnSubscribe(CameraManager.CameraProxy proxy, VideoRecorder recorder) {
            this.proxy = proxy;
            this.recorder = recorder;
        }

        @Override
        public void call(final Subscriber<? super VideoRecorder> subscriber) {
            Logger.debug(TAG, "initializeRecorder");
            // A null proxy means no preview was opened, and this fails before any recorder is
            // created.
            if (proxy == null) {
                subscriber.onError(new Exception("CameraProxy is null"));
                return;
            }
            // A fresh wrapper replaces the recorder passed in.
            recorder = new MediaRecorderWrapper();
            // MediaRecorder can use the camera only after it is unlocked; the failure path below
            // and releaseRecorder lock it again.
            proxy.unlock();
            recorder.setCamera(proxy.getCamera());
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recordingProfile.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFormat(recordingProfile.getOutputFormat());
            recorder.setVideoFrameRate(recordingProfile.getFrameRate());
            recorder.setVideoSize(recordingProfile.getAnalyticsId(), recordingProfile.getAnalyticsCount());
            recorder.setVideoEncodingBitRate(recordingProfile.getBitRate());
            recorder.setVideoEncoder(recordingProfile.getVideoCodec());
            // 15000 ms caps each recording at 15 seconds. Reaching the cap fires the info
            // listener, which stops with ignore false.
            recorder.setMaxDuration(15000);
            recorder.setOrientationHint(CameraUtils.getDisplayOrientation(displayRotation, cameraId));
            try {
                // Assigns the outer outputPath field, which stopRecording later deletes or hands
                // to the success callback.
                outputPath = String.valueOf(MediaUtils.createMediaFile("Zalnomex_"));
                recorder.setOutputFile(outputPath);
                recorder.prepare();
                subscriber.onNext(recorder);
            } catch (IOException | IllegalStateException | MediaUtils.CanNotCreateMediaFile e) {
                // On failure the recorder is torn down and the camera relocked here, because the
                // subscriber's error handler never receives this recorder.
                recorder.reset();
                recorder.release();
                proxy.lock();
                subscriber.onError(e);
                return;
            }
            subscriber.onCompleted();
        }
    }
}
