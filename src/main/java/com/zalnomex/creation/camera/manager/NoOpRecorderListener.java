/*
 * Implements every RecorderListener callback with an empty body, giving callers a listener that
 * ignores all recorder events.
 */
package com.zalnomex.creation.camera.manager;

import java.io.File;

public class NoOpRecorderListener implements Recorder.RecorderListener {
    /**
     * The class holds no state, so this one instance can serve every caller.
     */
    public static NoOpRecorderListener EMPTY = new NoOpRecorderListener();

    @Override
    public void onCameraOpened() {

    }

    @Override
    public void onVideoRecordingStarted() {

    }

    @Override
    public void onVideoRecordingStartError(Throwable error) {

    }

    @Override
    public void onVideoRecordingSuccess(File video) {

    }

    @Override
    public void onVideoRecordingError() {

    }

    @Override
    public void onVideoRecordingCancel() {

    }

    @Override
    public void onCameraFlashLightOn(boolean flashOn) {

    }

    @Override
    public void onCameraSwitchToFront(boolean isFront) {

    }
}
