/*
 * Forwards every VideoRecorder call to a single MediaRecorder and records in RecorderState the
 * output path and which of prepare, start and stop have been reached. Those flags decide both
 * isRecording and whether reset or release deletes the output file. reset swaps in a fresh
 * RecorderState, so each recording session starts with clear flags. A stack trace taken at
 * construction is attached to the finalize-time report, pointing at where the unreleased wrapper
 * was created.
 */
package com.zalnomex.creation.camera;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Deletes an output file that was prepared but never started, and reports a wrapper collected
 * without release.
 */
public class MediaRecorderWrapper implements VideoRecorder {
    private final MediaRecorder recorder = new MediaRecorder();
    private RecorderState state = new RecorderState();
    private boolean released;


    /**
     * Creating the exception here captures the constructing call stack, which finalize later uses
     * as the cause.
     */
    private Throwable creationTrace = new RuntimeException();

    @Override
    public void reset() {
        deleteIncompleteOutputFile();

        // The file is deleted before the recorder is reset, and a new state then replaces the old
        // flags and path.
        recorder.reset();
        state = new RecorderState();
    }

    private void deleteIncompleteOutputFile() {
        if (state.prepareCalled && !state.startCalled) {
            //noinspection ResultOfMethodCallIgnored
            new File(state.outputFile).delete();
        }
    }

    @Override
    public void release() {
        // Set before cleanup runs, so finalize finds the wrapper released even if recorder.release
        // throws.
        released = true;

        deleteIncompleteOutputFile();
        recorder.release();
    }

    @Override
    public void setMaxDuration(int milliseconds) {
        recorder.setMaxDuration(milliseconds);
    }

    @Override
    public void setCamera(Camera mCamera) {
        recorder.setCamera(mCamera);
    }

    @Override
    public boolean isRecording() {
        // True from prepare until stop, which includes a recorder that was prepared but never
        // started.
        return state.prepareCalled && !state.stopCalled;
    }

    @Override
    public void setOutputFormat(int output_format) {
        recorder.setOutputFormat(output_format);
    }

    @Override
    public Surface getSurface() {
        return recorder.getSurface();
    }

    @Override
    public void setVideoFrameRate(int video_frame_rate) {
        recorder.setVideoFrameRate(video_frame_rate);
    }

    @Override
    public void setVideoSource(int VIDEO_SOURCE_CAMERA) {
        recorder.setVideoSource(VIDEO_SOURCE_CAMERA);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        recorder.setVideoSize(videoWidth, videoHeight);
    }

    @Override
    public void setVideoEncodingBitRate(int videoBitRate) {
        recorder.setVideoEncodingBitRate(videoBitRate);
    }

    @Override
    public void setVideoEncoder(int encoder) {
        recorder.setVideoEncoder(encoder);
    }

    @Override
    public void setOrientationHint(int orientationHint) {
        recorder.setOrientationHint(orientationHint);
    }

    @Override
    public void start() {
        // Marked after the call, so a failed start's empty file is deleted on reset or release.
        // The IllegalStateException is logged and rethrown to the caller.
        try {
            recorder.start();
            // The flag is set only after start returns, so an exception leaves startCalled false.
            state.startCalled = true;
        } catch (IllegalStateException e) {
            Logger.w("MediaRecorderWithFileCleanup", "start() state = ", state);
            ErrorReporter.logException(e);
            throw e;
        }
    }

    @Override
    public void prepare() throws IOException {
        Logger.d("MediaRecorderWithFileCleanup", "prepare()");
        // Set before recorder.prepare, so if prepare throws the file still counts as prepared and
        // is deleted on reset or release.
        state.prepareCalled = true;
        recorder.prepare();
    }

    @Override
    public void setOnInfoListener(MediaRecorder.OnInfoListener videoRecorderInfoListener) {
        recorder.setOnInfoListener(videoRecorderInfoListener);
    }

    @Override
    public void setOnErrorListener(MediaRecorder.OnErrorListener videoRecorderErrorListener) {
        recorder.setOnErrorListener(videoRecorderErrorListener);
    }

    @Override
    public void setOutputFile(String outputFile) {
        // The path is kept so deleteIncompleteOutputFile knows which file to remove.
        state.outputFile = outputFile;
        recorder.setOutputFile(outputFile);
    }

    @Override
    public void stop() {
        // Set before the call, so isRecording turns false even if recorder.stop throws.
        state.stopCalled = true;
        recorder.stop();
    }

    @Override
    protected void finalize() throws Throwable {
        ErrorReporter.assertTrue(released, () -> new IllegalStateException("!releaseCalled", creationTrace));
        super.finalize();
    }

    /**
     * All flags start false and the path null. reset replaces the whole object instead of clearing
     * its fields.
     */
    private static class RecorderState {
        private boolean startCalled;
        private String outputFile;
        private boolean prepareCalled;
        public boolean stopCalled;

        @Override
        public String toString() {
            return "State{" +
                    "startCalled=" + startCalled +
                    ", outputFile='" + outputFile + '\'' +
                    ", prepareCalled=" + prepareCalled +
                    ", stopCalled=" + stopCalled +
                    '}';
        }
    }

}
