// Stand-in for the Google VR SDK's exoplayer.ExtractorRendererBuilder (not served): one video
// renderer per URI, each reading its file through an ExtractorSampleSource, and the sound of the
// first.
package com.google.vr.sdk.widgets.video.exoplayer;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.Util;

/**
 * Builds one MediaCodec video renderer for each URI, each over its own ExtractorSampleSource with
 * 64 KiB segments and a requested buffer of 16 MiB (64 KiB × 256). Audio comes only from the first
 * URI's source, so an empty URI array reports a null audio renderer and no video renderers.
 */
public class ExtractorRendererBuilder implements RendererBuilder {

    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    private final Context context;
    private final Uri[] uris;

    public ExtractorRendererBuilder(Context context, Uri[] uris) {
        this.context = context;
        this.uris = uris;
    }

    @Override
    public void buildRenderers(Listener listener) {
        String userAgent = Util.getUserAgent(context, "VrVideoView");
        Handler handler = new Handler(Looper.getMainLooper());
        MediaCodecAudioTrackRenderer audioRenderer = null;
        TrackRenderer[] videoRenderers = new TrackRenderer[uris.length];
        for (int i = 0; i < uris.length; i++) {
            ExtractorSampleSource source = new ExtractorSampleSource(uris[i],
                    new DefaultUriDataSource(context, userAgent), new DefaultAllocator(BUFFER_SEGMENT_SIZE),
                    BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT);
            videoRenderers[i] = new MediaCodecVideoTrackRenderer(context, source, MediaCodecSelector.DEFAULT,
                    MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, handler, null, 50);
            if (i == 0) {
                audioRenderer = new MediaCodecAudioTrackRenderer(source, MediaCodecSelector.DEFAULT);
            }
        }
        listener.onRenderersReady(audioRenderer, videoRenderers);
    }
}
