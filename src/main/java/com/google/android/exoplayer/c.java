/*
 * Describes one codec by its name and capabilities, and caches whether it supports the adaptive
 * playback feature.
 */
package com.google.android.exoplayer;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;

import com.google.android.exoplayer.util.q;

@TargetApi(16)
public final class c {

    public final String a;
    public final MediaCodecInfo.CodecCapabilities b;
    public final boolean c;

    c(String name, MediaCodecInfo.CodecCapabilities capabilities) {
        this.a = name;
        this.b = capabilities;
        this.c = a(capabilities);
    }

    private static boolean a(MediaCodecInfo.CodecCapabilities capabilities) {
        // False for null capabilities or when q.a is below 19, so b(), which is marked for target
        // 19, is only called once both checks pass.
        return capabilities != null && q.a >= 19 && b(capabilities);
    }

    @TargetApi(19)
    private static boolean b(MediaCodecInfo.CodecCapabilities capabilities) {
        return capabilities.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback);
    }

}
