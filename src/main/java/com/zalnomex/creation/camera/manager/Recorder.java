/*
 * Contract for a camera recorder: preview control, starting and stopping recordings, flash and
 * front/back switching, state queries, and an orientation hint. Outcomes are reported back through
 * the RecorderListener given to setCallback.
 */
package com.zalnomex.creation.camera.manager;

import java.io.File;

public interface Recorder {
    void startRecording();
    void startPreview();
    void stopPreview();

    void toggleFlash();

    /**
     * The cancelled flag lets callers end a recording as cancelled rather than finished; the
     * listener has separate cancel, success and error callbacks.
     */
    void stopRecording(boolean cancelled);
    void switchCamera();

    boolean hasFlash();
    void setEnabled(boolean enabled);
    boolean isFrontCamera();
    boolean isRecording();
    boolean canRecord();
    void setCallback(RecorderListener recorderListener);

    void setOrientationHint(int rotation);

    /**
     * Callbacks from the recorder: camera opened, recording started or failed to start, finished
     * with a file, cancelled or failed, plus flash and camera-facing changes.
     */
    interface RecorderListener {
        void onCameraOpened();

        void onVideoRecordingSuccess(File video);

        void onVideoRecordingStartError(Throwable error);

        void onCameraFlashLightOn(boolean flashOn);
        void onVideoRecordingStarted();

        void onCameraSwitchToFront(boolean isFront);
        void onVideoRecordingCancel();
        void onVideoRecordingError();
    }
}
