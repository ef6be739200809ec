/*
 * Plays the video whose URI arrives as the launching intent's data in a stereo fullscreen VR view.
 * onCreate configures the view and starts loading it. The lifecycle callbacks pause, resume and
 * shut down the view's rendering. A nested listener closes the screen once the display leaves
 * stereo fullscreen, and rewinds to the start when playback completes.
 */
package com.zalnomex.cardboard;

import android.net.Uri;
import android.os.Bundle;

import com.zalnomex.R;
import com.zalnomex.base.ModuleHostActivity;
import com.zalnomex.common.utils.ErrorReporter;
import com.google.vr.sdk.widgets.common.VrWidgetView;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.IOException;

public class CardBoardActivity extends ModuleHostActivity {

    private VrVideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_board_activity);
        videoView = (VrVideoView) findViewById(R.id.vr_video_view);

        // The options describe the source as a single-image, default-format video; they take
        // effect only when passed to loadVideo below.
        VrVideoView.Options videoOptions = new VrVideoView.Options();
        videoOptions.inputFormat = VrVideoView.Options.FORMAT_DEFAULT;
        videoOptions.inputType = VrVideoView.Options.TYPE_MONO;
        videoView.setDisplayMode(VrWidgetView.DisplayMode.FULLSCREEN_STEREO);
        videoView.setEventListener(new VideoEventListener());
        videoView.setInfoButtonEnabled(false);
        videoView.setFullscreenButtonEnabled(false);
        videoView.setTouchTrackingEnabled(true);
        Uri uri = getIntent().getData();
        try {
            // A load failure is reported and the activity finishes, so the screen closes instead
            // of showing a player with nothing loaded.
            videoView.loadVideo(uri, videoOptions);
        } catch (IOException e) {
            ErrorReporter.logException(e);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Rendering is paused before the superclass call here and resumed after it in onResume, so
        // the view does not render while the activity is out of the foreground.
        videoView.pauseRendering();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resumeRendering();
    }

    @Override
    protected void onDestroy() {
        videoView.shutdown();
        super.onDestroy();
    }

    private class VideoEventListener extends VrVideoEventListener {

        // Leaving stereo fullscreen closes the player
        @Override
        public void onDisplayModeChanged(final int newDisplayMode) {
            if (newDisplayMode != VrWidgetView.DisplayMode.FULLSCREEN_STEREO){
                finish();
            }
        }

        @Override
        public void onCompletion() {
            CardBoardActivity.this.videoView.seekTo(0);
        }
    }
}
