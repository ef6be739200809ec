/*
 * Player contract in which the surface arrives indirectly. setSurfaceConsumer hands the player's
 * SurfaceListener to a consumer, and that consumer then reports when a SurfaceTexture becomes
 * available, with its size, or is destroyed.
 */
package com.zalnomex.player2;

import android.graphics.SurfaceTexture;
import android.net.Uri;

import com.zalnomex.common.KeyValue;

public interface VideoPlayer {

    void pause();

    void release();

    long getLoopsCount();

    void setListener(PlayerListener listener);

    void setSurfaceConsumer(SurfaceConsumer surfaceConsumer);

    void setFallbackUri(Uri fallbackUri);

    void setUri(Uri contentUri);

    void setContextDetails(KeyValue contextDetails);

    void play();

    interface SurfaceConsumer {
        void accept(SurfaceListener surfaceListener);
    }

    interface SurfaceListener {
        void onSurfaceAvailable(SurfaceTexture surfaceTexture, int width, int height);

        boolean onSurfaceDestroyed(SurfaceTexture surfaceTexture);
    }
}
