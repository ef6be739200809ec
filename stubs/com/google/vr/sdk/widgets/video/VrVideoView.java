// Stand-in for the Google VR SDK's VrVideoView (com.google.vr:sdk-videowidget, not served): a
// 360-degree video view. It plays through the project's own VrVideoPlayerInternal, so loading,
// events and seeking run; the stand-in draws no picture.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.google.vr.sdk.widgets.common.VrWidgetView;

import java.io.IOException;

/**
 * Can load, seek and shut down only; the SDK's VrVideoView also has playVideo, pauseVideo,
 * getDuration and getCurrentPosition.
 */
public class VrVideoView extends VrWidgetView {

    public static class Options {
        public static final int FORMAT_DEFAULT = 1;
        public static final int FORMAT_HLS = 2;
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;

        public int inputFormat = FORMAT_DEFAULT;
        public int inputType = TYPE_MONO;

        void validate() {
            if (inputFormat != FORMAT_DEFAULT && inputFormat != FORMAT_HLS) {
                throw new IllegalArgumentException("Invalid inputFormat " + inputFormat);
            }
            if (inputType != TYPE_MONO && inputType != TYPE_STEREO_OVER_UNDER) {
                throw new IllegalArgumentException("Invalid inputType " + inputType);
            }
        }
    }

    private final VrVideoPlayerInternal player;
    private VrVideoEventListener eventListener;

    public VrVideoView(Context context) {
        this(context, null);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new VrVideoPlayerInternal(context);
    }

    public void setEventListener(VrVideoEventListener listener) {
        eventListener = listener;
        player.setEventListener(listener);
    }

    public void loadVideo(Uri uri, Options options) throws IOException {
        player.openUri(new Uri[]{uri}, options);
    }

    public void seekTo(long positionMs) {
        player.getExoPlayer().seekTo(positionMs);
    }

    @Override
    public void shutdown() {
        player.getExoPlayer().release();
    }

    @Override
    protected void onDisplayModeChanged(int newDisplayMode) {
        if (eventListener != null) {
            eventListener.onDisplayModeChanged(newDisplayMode);
        }
    }
}
