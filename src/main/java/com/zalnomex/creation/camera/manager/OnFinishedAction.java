/*
 * Adapts the recorder listener to an RxJava Action1, so the publish chain can pass its resulting
 * file to onVideoRecordingSuccess.
 */
package com.zalnomex.creation.camera.manager;

import java.io.File;

import rx.functions.Action1;

final class OnFinishedAction implements Action1 {

    private final Recorder.RecorderListener callback;

    private OnFinishedAction(final Recorder.RecorderListener callback) {
        this.callback = callback;
    }

    static Action1 create(Recorder.RecorderListener callback) {
        return new OnFinishedAction(callback);
    }

    @Override
    public void call(Object object) {
        callback.onVideoRecordingSuccess((File) object);
    }
}
