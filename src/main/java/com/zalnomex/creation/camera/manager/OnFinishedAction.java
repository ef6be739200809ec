package com.zalnomex.creation.camera.manager;

import java.io.File;

import rx.b.b;

/**
 * Hands the finished output to the listener.
 */
final class OnFinishedAction implements b {

    private final Recorder.RecorderListener callback;

    private OnFinishedAction(final Recorder.RecorderListener callback) {
        this.callback = callback;
    }

    static b create(Recorder.RecorderListener callback) {
        return new OnFinishedAction(callback);
    }

    @Override
    public void call(Object object) {
        callback.onFinished((File) object);
    }
}
