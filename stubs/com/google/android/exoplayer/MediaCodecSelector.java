// Stand-in for ExoPlayer r1's MediaCodecSelector (not served). The stand-in renderers open no
// codec, so there is nothing to select; DEFAULT stands for the platform's choice.
package com.google.android.exoplayer;

public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
