// Stand-in for the Google VR SDK's exoplayer.RendererBuilder (not served): builds the ExoPlayer
// renderers of a video.
package com.google.vr.sdk.widgets.video.exoplayer;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;

public interface RendererBuilder {

    void buildRenderers(Listener listener);

    interface Listener {
        void onRenderersReady(MediaCodecAudioTrackRenderer audioRenderer, TrackRenderer[] videoRenderers);

        void onRenderersError(String error);
    }
}
