/*
 * Declares the camera screen's controller: the lifecycle hooks onResume and onPause, starting and
 * stopping video recording, switching cameras and toggling flash. Outcomes come back through the
 * CameraInfoListener given to setCameraInfoListener. A start error carries a Throwable, a later
 * recording error carries nothing, and success hands back the recorded File.
 */
package com.zalnomex.creation.camera.core;

import java.io.File;

public interface ICameraManager {

    interface CameraInfoListener {
        void onVideoRecordingStarted();

        void onVideoRecordingStartError(Throwable e);

        void onVideoRecordingCancel();

        void onVideoRecordingError();

        void onVideoRecordingSuccess(File videoPath);

        void onCameraOpened();

        void onCameraFlashLightOn(boolean value);

        void onCameraSwitchToFront(boolean value);
    }

    void startRecordingVideo();

    void stopRecordingVideo(boolean value);

    void onResume();

    void onPause();

    boolean isPrepared();

    boolean isFlashSupported();

    boolean isCameraFront();

    boolean isRecording();

    void switchCamera();

    void toggleFlashLight();

    void setCameraInfoListener(CameraInfoListener value);

    void setCameraPermissionsGranted(boolean value);

    void setDoNotOpenCamera(boolean value);

    void onOrientationInit(int value);

    void onOrientationChanged(int value, boolean valueBoolean);
}
