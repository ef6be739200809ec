// Stand-in for the Google VR SDK's exoplayer.HlsRendererBuilder (not served). The stand-in reads
// no HLS playlists: building reports an error.
package com.google.vr.sdk.widgets.video.exoplayer;

import android.content.Context;
import android.net.Uri;

public class HlsRendererBuilder implements RendererBuilder {

    private final Uri uri;

    public HlsRendererBuilder(Context context, Uri uri) {
        this.uri = uri;
    }

    @Override
    public void buildRenderers(Listener listener) {
        listener.onRenderersError("HLS is not played by this build: " + uri);
    }
}
