/*
 * Holds video recording settings, copied from a CamcorderProfile when one is given and otherwise
 * left at fixed field defaults. It also holds an optional CameraSize, whose width and height are
 * exposed as the analytics id and count.
 */
package com.zalnomex.creation.camera;

import android.media.CamcorderProfile;

public class RecordingProfile {
    private CameraSize analytics;
    private int outputFormat = 2;
    private int frameRate = 30;
    private int bitRate = 3000;
    private int videoCodec = 0;

    public RecordingProfile(final CamcorderProfile profile) {
        // With a null profile, all four settings keep their field defaults; setOutputFormat can
        // still override the format afterwards.
        if (profile != null) {
            outputFormat = profile.fileFormat;
            frameRate = profile.videoFrameRate;
            bitRate = profile.videoBitRate;
            videoCodec = profile.videoCodec;
        }
    }

    public void setAnalytics(final CameraSize analytics) {
        this.analytics = analytics;
    }

    public void setOutputFormat(final int outputFormat) {
        this.outputFormat = outputFormat;
    }

    public int getAnalyticsId() {
        // Returns 0 until setAnalytics is given a non-null size; getAnalyticsCount follows the
        // same rule using the height.
        return analytics == null ? 0 : analytics.getWidth();
    }

    public int getAnalyticsCount() {
        return analytics == null ? 0 : analytics.getHeight();
    }

    public int getOutputFormat() {
        return outputFormat;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getVideoCodec() {
        return videoCodec;
    }
}
