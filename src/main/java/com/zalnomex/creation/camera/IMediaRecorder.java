/*
 * Declares a recorder whose calls and parameter types follow android.media.MediaRecorder. It takes
 * a Camera and MediaRecorder's info and error listeners, sets source, format, encoder, size and
 * limits as integers, and exposes a Surface.
 */
package com.zalnomex.creation.camera;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;

import java.io.IOException;

public interface IMediaRecorder {
    /**
     * prepare is the only call here declared to throw the checked IOException, so callers must
     * handle it at this step.
     */
    void prepare() throws IOException;

    void reset();

    void start();

    void stop();

    void release();

    boolean isPrepared();

    void setCamera(Camera camera);

    void setOrientationHint(int value);

    void setVideoSource(int value);

    void setOutputFormat(int value);

    void setOutputFile(String value);

    void setMaxDuration(int value);

    void setVideoSize(int value1, int value2);

    void setVideoFrameRate(int value);

    void setVideoEncoder(int value);

    void setVideoEncodingBitRate(int value);

    void setOnInfoListener(MediaRecorder.OnInfoListener value);

    void setOnErrorListener(MediaRecorder.OnErrorListener value);

    Surface getSurface();
}
