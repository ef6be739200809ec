// Stand-in for ExoPlayer r1's MediaCodecAudioTrackRenderer (not served): the sound renderer. It
// reads its source when prepared; it plays no sound, so the volume message (1) changes nothing.
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector) {
        super(source);
    }
}
