/*
 * Feed row view holder that shows one item's poster over its video player and drives playback from
 * the holder's pause and resume calls. bind recycles any previously bound item, sizes the video
 * container to the item's aspect ratio, sets the poster, the click handler and per-item transition
 * names, then attaches a player listener. The first onResume after each bind or recycle sets the
 * mobile MP4 as the source, with the desktop MP4 as fallback. recycle releases the player, shows
 * the poster again and clears the prepared flag, so the next resume sets the source anew.
 */
package com.zalnomex.feed;

import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.bi.impression.ImpressionReporter;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.feed.single.ZalnomexItemView;
import com.zalnomex.player2.PlaybackControls;
import com.zalnomex.player2.PlayerListener;
import com.zalnomex.picker.feed.ZalnomexViewHolder;

/**
 * Feed row holding poster and video for one Zalnomex. The video source is set on first resume after
 * each bind.
 */
public class ZalnomexFeedItem extends ZalnomexViewHolder {
    /**
     * True once the video URIs have been set for the current item; cleared by recycle.
     */
    private boolean prepared;
    /**
     * Run on every click of the whole row; installed in bind.
     */
    private final Runnable clickAction;

    public ZalnomexItemView getItemView() {
        return (ZalnomexItemView) itemView;
    }

    public PlaybackControls getVideoView() {
        return getItemView().getVideoView();
    }

    public ZalnomexPosterView getPosterView() {
        return getItemView().getPosterView();
    }

    public View getProgressBar() {
        return getItemView().getProgressBar();
    }

    public ZalnomexFeedItem(ViewGroup container, Runnable action) {
        super(new ZalnomexItemView(container.getContext()));
        clickAction = action;
    }

    @Override
    public void bind(Zalnomex item, FeedIdentifier identifier) {
        if (getZalnomex() != null) {
            recycle();
        }
        super.bind(item, identifier);

        if (getPosterView() != null) {
            getPosterView().setContextDetails(getContextDetails());
        }
        // Float division, so a 640x360 item gives a ratio of about 1.78 rather than the integer 1.
        getItemView().getVideoViewContainer().setAspectRatio((float) item.getWidth() / item.getHeight());
        getItemView().getPosterView().setZalnomex(item);
        getItemView().setOnClickListener(view -> clickAction.run());
        // Each of the three views gets a name built from a role prefix and the item's id, so names
        // stay distinct across views and items.
        ViewCompat.setTransitionName(getItemView().getPosterView(), "poster" + item.getGfyId());
        ViewCompat.setTransitionName(getItemView().getVideoViewContainer(), "video" + item.getGfyId());
        ViewCompat.setTransitionName(getItemView(), "container" + item.getGfyId());
        attachListener(item, identifier);
    }

    /**
     * The listener keeps the zalnomex it was made for. Callbacks that arrive after the row is
     * rebound to another item are ignored.
     */
    public void attachListener(final Zalnomex zalnomex, final FeedIdentifier identifier) {
        if (getVideoView() != null && zalnomex != null) {
            getVideoView().setContextDetails(getContextDetails());
            getVideoView().setListener(new PlayerListener() {
                @Override
                public void onFrameDrawn() {
                    if (zalnomex.equals(getZalnomex())) {
                        // The poster and progress bar cover the player until a frame has actually
                        // been drawn; only then is the full impression reported and both are
                        // hidden.
                        ImpressionReporter.report(ZalnomexFeedItem.createImpressionInfo(zalnomex, identifier, "full"));
                        if (getProgressBar() != null) {
                            getProgressBar().setVisibility(View.GONE);
                        }
                        if (getPosterView() != null) {
                            getPosterView().setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onLoopRestarted() {
                }

                @Override
                public void onSurfaceDestroyed() {
                    if (zalnomex.equals(getZalnomex())) {
                        // Once the player surface is gone, the poster is shown again in its place.
                        if (getPosterView() != null) {
                            getPosterView().setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void recycle() {
        // Clearing prepared below makes the next onResume set the URIs again for whatever item is
        // bound by then.
        super.recycle();
        if (getVideoView() != null) {
            getVideoView().release();
        }
        if (getPosterView() != null) {
            getPosterView().setVisibility(View.VISIBLE);
        }
        prepared = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getVideoView() != null) {
            getVideoView().pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getVideoView() != null) {
            getVideoView().play();
        }
        if (!prepared) {
            // Both URIs come from the item bound at this moment, so onResume relies on bind having
            // run first.
            getVideoView().setUri(Uri.parse(getZalnomex().getMobileMp4Url()));
            getVideoView().setFallbackUri(Uri.parse(getZalnomex().getDesktopMp4Url()));
            prepared = true;
        }
    }
}
