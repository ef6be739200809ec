package com.zalnomex.creation.camera.manager;

import java.io.File;

/**
 * Listener whose callbacks all do nothing. EMPTY is a shared instance for when no real listener is
 * needed.
 */
public class NoOpRecorderListener implements Recorder.RecorderListener {
    public static NoOpRecorderListener EMPTY = new NoOpRecorderListener();

    @Override
    public void onStarted() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onError(Throwable error) {

    }

    @Override
    public void onFinished(File video) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onRecordingChanged(boolean isRecording) {

    }

    @Override
    public void onPausedChanged(boolean isPaused) {

    }
}
