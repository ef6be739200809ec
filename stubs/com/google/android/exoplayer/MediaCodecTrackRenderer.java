// Stand-in for ExoPlayer r1's MediaCodecTrackRenderer (not served): a renderer that reads a
// SampleSource. The stand-in decodes nothing, so no codec is opened.
package com.google.android.exoplayer;

import android.media.MediaFormat;

import java.io.IOException;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public static class DecoderInitializationException extends Exception {
    }

    private final SampleSource source;

    MediaCodecTrackRenderer(SampleSource source) {
        this.source = source;
    }

    @Override
    long prepare() throws IOException {
        source.prepare();
        MediaFormat format = source.getFormat();
        onFormat(format);
        return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : -1;
    }

    /** Called on the loading thread once the source is prepared. */
    void onFormat(MediaFormat format) {
    }

    @Override
    void release() {
        releaseCodec();
    }

    /** Ends the renderer's codec use; called when the player is released. */
    protected void releaseCodec() {
    }
}
