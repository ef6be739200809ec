/*
 * A FrameLayout that inflates the swipe item layout into itself and adds a PlayerTextureView, made
 * in code, to the video placeholder. The constructor finds its child views once and keeps them,
 * and the getters return these views. getVideoView exposes the player only as PlaybackControls.
 */
package com.zalnomex.feed.single;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zalnomex.R;
import com.zalnomex.common.AspectRatioViewContainer;
import com.zalnomex.feed.ZalnomexPosterView;
import com.zalnomex.player2.PlaybackControls;
import com.zalnomex.player.exo.PlayerTextureView;

public class ZalnomexItemView extends FrameLayout {

    private AspectRatioViewContainer videoViewContainer;
    private PlayerTextureView videoView;
    private ZalnomexPosterView posterView;
    private ProgressBar progressBar;

    public ZalnomexItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below search them.
        inflate(getContext(), R.layout.fragment_swipe_item_view, this);
        videoViewContainer = (AspectRatioViewContainer) findViewById(R.id.video_views_container);
        posterView = (ZalnomexPosterView) findViewById(R.id.item_view_activity_poster_iv);
        progressBar = (ProgressBar) findViewById(R.id.pb_content_loading);

        videoView = createVideoView();
        ViewGroup videoViewPlaceholder = (ViewGroup) findViewById(R.id.video_view_placeholder);
        // The video view is not declared in the layout. It exists only after this addView, so the
        // placeholder must be in the inflated layout.
        videoViewPlaceholder.addView(videoView);
    }

    private PlayerTextureView createVideoView() {
        return new PlayerTextureView(getContext());
    }

    public AspectRatioViewContainer getVideoViewContainer() {
        return videoViewContainer;
    }

    public PlaybackControls getVideoView() {
        return videoView;
    }

    public ZalnomexPosterView getPosterView() {
        return posterView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
