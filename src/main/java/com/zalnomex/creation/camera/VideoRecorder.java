/*
 * Recording interface that mirrors the MediaRecorder setup and lifecycle calls, so callers can
 * hold a wrapper instead of the platform recorder. MediaRecorderWrapper implements it by
 * forwarding each call and tracking state to remove unstarted output files.
 */
package com.zalnomex.creation.camera;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;

import java.io.IOException;

public interface VideoRecorder {
    void reset();

    void release();

    void setMaxDuration(int maxDuration);

    void setCamera(Camera mCamera);

    /**
     * In MediaRecorderWrapper this is true from prepare until stop.
     */
    boolean isRecording();

    void setOutputFormat(int output_format);

    Surface getSurface();

    void setVideoFrameRate(int video_frame_rate);

    void setVideoSource(int VIDEO_SOURCE_CAMERA);

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoEncodingBitRate(int videoBitRate);

    void setVideoEncoder(int encoder);

    void setOrientationHint(int orientationHint);

    void start();

    void prepare() throws IOException;

    void setOnInfoListener(MediaRecorder.OnInfoListener videoRecorderInfoListener);

    void setOnErrorListener(MediaRecorder.OnErrorListener videoRecorderErrorListener);

    void setOutputFile(String outputFile);

    void stop();
}
