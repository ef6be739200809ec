/*
 * Bridges a TextureView's surface callbacks to a SurfaceListener and keeps the one SurfaceTexture
 * currently live, so later callbacks can be checked against it. Callbacks flow only after accept
 * installs the listener, and a second accept replaces the view's earlier listener.
 */
package com.zalnomex.player.exo;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.player2.VideoPlayer.SurfaceConsumer;
import com.zalnomex.player2.VideoPlayer.SurfaceListener;

public class TextureViewSurface implements SurfaceConsumer {

    private TextureView textureView;
    /**
     * The texture currently available from the view, or null between a destroy and the next
     * available callback.
     */
    private SurfaceTexture surfaceTexture;

    public TextureViewSurface(TextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    public void accept(SurfaceListener listener) {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, int width, int height) {
                // Only one texture may be live at a time. The field is stored before the listener
                // is told, so it is already set while the listener runs.
                ErrorReporter.assertNull(TextureViewSurface.this.surfaceTexture, IllegalStateException::new);
                TextureViewSurface.this.surfaceTexture = surfaceTexture;
                listener.onSurfaceAvailable(surfaceTexture, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                // Size changes are not forwarded; this callback only checks that it concerns the
                // stored texture.
                ErrorReporter.assertEquals(surfaceTexture, TextureViewSurface.this.surfaceTexture, IllegalStateException::new);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The listener's answer goes back to TextureView, which releases the texture
                // itself when it is true. The field is cleared only after the listener has run.
                boolean ret = listener.onSurfaceDestroyed(surfaceTexture);
                TextureViewSurface.this.surfaceTexture = null;
                return ret;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                ErrorReporter.assertEquals(surfaceTexture, TextureViewSurface.this.surfaceTexture, IllegalStateException::new);
            }
        });
    }
}
