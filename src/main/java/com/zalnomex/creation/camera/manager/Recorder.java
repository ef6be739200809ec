package com.zalnomex.creation.camera.manager;

import java.io.File;

/**
 * Camera preview and recording lifecycle. Events are reported to the listener passed to
 * setCallback.
 */
public interface Recorder {
    void prepare();
    void startPreview();
    void stopPreview();

    void cancel();

    void stopRecording(boolean isPausing);
    void finish();

    boolean hasFlash();
    void setPaused(boolean paused);
    boolean isReady();
    boolean isRecording();
    boolean canRecord();
    void setCallback(RecorderListener recorderListener);

    void setOrientationHint(int rotation);

    /**
     * Receives recording events. NoOpRecorderListener implements every one as a no-op.
     */
    interface RecorderListener {
        void onStarted();

        void onFinished(File video);

        void onError(Throwable error);

        void onRecordingChanged(boolean isRecording);
        void onStopped();

        void onPausedChanged(boolean paused);
        void onCancelled();
        void onReset();
    }
}
