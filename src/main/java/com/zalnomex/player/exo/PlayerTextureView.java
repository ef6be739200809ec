/*
 * A TextureView that owns an ExoVideoPlayer and forwards the PlaybackControls calls to it. The
 * player gets its surface through a TextureViewSurface built on this view, so playback can start
 * once both the view's surface and a URI exist. Nothing here releases the player automatically, so
 * callers must call release.
 */
package com.zalnomex.player.exo;

import android.content.Context;
import android.net.Uri;
import android.view.TextureView;

import com.zalnomex.common.KeyValue;
import com.zalnomex.player2.PlaybackControls;
import com.zalnomex.player2.PlayerListener;
import com.zalnomex.player2.VideoPlayer;

public class PlayerTextureView extends TextureView implements PlaybackControls {

    private VideoPlayer player;

    public PlayerTextureView(Context context) {
        super(context);
        initPlayer(context);
    }

    private void initPlayer(Context context) {
        player = new ExoVideoPlayer(context);
        player.setSurfaceConsumer(new TextureViewSurface(this));
    }

    @Override
    public void setListener(PlayerListener listener) {
        player.setListener(listener);
    }

    @Override
    public void setContextDetails(KeyValue contextDetails) {
        player.setContextDetails(contextDetails);
    }

    @Override
    public void setUri(Uri uri) {
        player.setUri(uri);
    }

    @Override
    public void setFallbackUri(Uri fallbackUri) {
        player.setFallbackUri(fallbackUri);

    }

    @Override
    public void play() {
        player.play();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void release() {
        player.release();
    }


    public long getLoopsCount() {
        return player.getLoopsCount();
    }

    public void setFullScreenInteraction(boolean value) {

    }
}
