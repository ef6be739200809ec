/*
 * A TextureView that shows video through SphericalVideoRenderer while a player engine does the
 * playback. The view's SurfaceTexture goes to the renderer, and the renderer reports its own
 * surface through UiThreadProxy, which hands it to the engine on the main thread. Readings from
 * the orientation sensor always turn the renderer's view, and drags turn it only while full-screen
 * interaction is on. Single taps run the custom click handler. The VideoPlayer calls go straight
 * to the engine. When the view is attached, its context must implement ComponentLocator and
 * provide an OrientationSensor.
 */
package com.zalnomex.players.sphereplayer.sphereplayer.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;

import com.zalnomex.common.KeyValue;
import com.zalnomex.common.lifecycle.ComponentLocator;
import com.zalnomex.players.PlayerEngine;
import com.zalnomex.players.PlayerListener;
import com.zalnomex.players.VideoPlayer;
import com.zalnomex.players.VideoStrategy;
import com.zalnomex.players.sphereplayer.OrientationSensor;

public class SphericalVideoView extends TextureView implements VideoPlayer {

    /**
     * Built with the field so that the constructor can hand it to UiThreadProxy. It receives the
     * texture, orientation, drags, bitmap and mesh factory.
     */
    private SphericalVideoRenderer player = new SphericalVideoRenderer();
    private OrientationSensor.OrientationListener sphereListener;
    private PlayerEngine videoPlayer;
    /**
     * This must be set before the first confirmed single tap, because onSingleTapConfirmed runs it
     * with no null check.
     */
    private Runnable customClickListener;
    /**
     * When true, each touch-down stops the parent from intercepting, and drags rotate the view.
     * When false, drags do nothing.
     */
    private boolean fullScreenInteraction;
    private GestureDetector gestureDetector;

    /**
     * The array from the sensor listener is passed to the renderer as given.
     */
    public void updateOrientation(final float[] newOrientation) {
        player.setOrientation(newOrientation);
    }

    public void setCustomOnClickListener(final Runnable customClickListener) {
        this.customClickListener = customClickListener;
    }

    /**
     * Forwards surface events from the renderer to the player engine on the main thread.
     */
    static class UiThreadProxy implements PlayerEngine.SurfaceProvider, PlayerEngine.SurfaceCallback {
        /**
         * new Handler() binds to the looper of the constructing thread. Posted work reaches the
         * main thread only if the proxy is built there, as it is when the view is constructed on
         * the main thread.
         */
        private Handler mainHandler = new Handler();

        /**
         * Set by the engine through setSurfaceCallback. It must be set before the renderer reports
         * a surface, because the dispatch methods call it unchecked.
         */
        private PlayerEngine.SurfaceCallback delegate;

        /**
         * Registers with the renderer, so the renderer's surface events come here instead of going
         * straight to the engine.
         */
        public UiThreadProxy(SphericalVideoRenderer player) {
            player.setSurfaceCallback(this);
        }

        @Override
        public void setSurfaceCallback(PlayerEngine.SurfaceCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onSurfaceAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
            com.zalnomex.common.utils.Logger.debug("SphericalVideoView", "UIThreadProxy::onSurfaceAvailable(" + surfaceTexture + ")");
            com.zalnomex.common.utils.ErrorReporter.assertNotNull(surfaceTexture, () -> new NullPointerException());
            // The renderer may call from another thread, so delivery to the engine is moved to the
            // main thread.
            runOnMainThread(() -> dispatchSurfaceAvailable(surfaceTexture, width, height));
        }

        final void dispatchSurfaceAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
            com.zalnomex.common.utils.ErrorReporter.assertNotNull(surfaceTexture, () -> new NullPointerException());
            this.delegate.onSurfaceAvailable(surfaceTexture, width, height);
        }

        @Override
        public boolean onSurfaceDestroyed(final SurfaceTexture texture) {
            com.zalnomex.common.utils.Logger.debug("SphericalVideoView", "UIThreadProxy::onSurfaceDestroyed(" + texture + ") " + Thread.currentThread().getName());
            com.zalnomex.common.utils.ErrorReporter.assertNotNull(texture, () -> new NullPointerException());
            runOnMainThread(() -> dispatchSurfaceDestroyed(texture));
            // Returns false at once, whenever the delegate actually runs; the engine's own return
            // value is never used.
            return false;
        }

        final void dispatchSurfaceDestroyed(final SurfaceTexture texture) {
            this.delegate.onSurfaceDestroyed(texture);
        }

        private void runOnMainThread(final Runnable runnable) {
            // On the main thread the engine is called synchronously, before this method returns.
            // From any other thread the call is queued.
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                runnable.run();
            } else {
                mainHandler.post(runnable::run);
            }
        }
    }

    public SphericalVideoView(final Context context) {
        this(context, null);
    }

    public SphericalVideoView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SphericalVideoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each view owns its engine. The proxy is registered with the renderer before the texture
        // listener is installed, so the first surface the renderer reports already has a receiver.
        videoPlayer = new com.zalnomex.players.impl.PlayerEngineImpl(context);
        videoPlayer.setSurfaceProvider(new UiThreadProxy(player));
        setSurfaceTextureListener(new SurfaceListener());
        initGestureDetector();
    }

    public void setBitmap(final Bitmap bitmap) {
        player.setBitmap(bitmap);
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
                final boolean result;
                // onTouchEvent ignores the detector's result, so the returned value has no effect.
                // Only the rotate call matters.
                if (fullScreenInteraction) {
                    rotate(distanceX, distanceY);
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }

            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                // Runs the handler directly; a null handler would throw here.
                customClickListener.run();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only at touch-down is the parent asked not to intercept, which covers the rest of that
        // gesture, so an enclosing scroller cannot take over the drag.
        if (fullScreenInteraction && event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        // Returning true claims every gesture, even without full-screen interaction, so the rest
        // of each gesture's events reach this view.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The context must implement ComponentLocator. A new listener is registered on each
        // attach, and the same instance is removed on detach.
        sphereListener = new SphereOrientationListener();
        ((ComponentLocator) getContext()).findComponent(OrientationSensor.class).addListener(sphereListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        ((ComponentLocator) getContext()).findComponent(OrientationSensor.class).removeListener(sphereListener);
        super.onDetachedFromWindow();
    }


    /**
     * Routes each sensor reading into updateOrientation.
     */
    private class SphereOrientationListener implements OrientationSensor.OrientationListener {

        @Override
        public void onOrientationChanged(final float[] newOrientation) {
            updateOrientation(newOrientation);
        }
    }

    private class SurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
            com.zalnomex.common.utils.Logger.debug("SphericalVideoView", "onSurfaceTextureAvailable()");
            // The renderer takes this texture and then reports its own surface through
            // UiThreadProxy.
            player.onSurfaceTextureAvailable(surfaceTexture, width, height);
        }

        /**
         * Size changes are not passed on; the renderer keeps the size it got when the texture
         * became available.
         */
        @Override
        public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width, final int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
            com.zalnomex.common.utils.Logger.debug("SphericalVideoView", "onSurfaceTextureDestroyed()");
            player.onSurfaceTextureDestroyed(surfaceTexture);
            // Returning false tells TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(final SurfaceTexture surfaceTexture) {

        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        // Always reported as enabled, whatever the view's own setting.
        return true;
    }

    /**
     * From here on, each VideoPlayer method passes straight to the engine.
     */
    @Override
    public void setListener(final PlayerListener listener) {
        videoPlayer.setListener(listener);
    }

    @Override
    public void setContextDetails(final KeyValue contextDetails) {
        videoPlayer.setContextDetails(contextDetails);
    }

    @Override
    public void setUri(final Uri uri) {
        videoPlayer.setUri(uri);
    }

    @Override
    public void setFallbackUri(final Uri uri) {
        videoPlayer.setFallbackUri(uri);
    }

    @Override
    public void play() {
        videoPlayer.play();
    }

    @Override
    public void pause() {
        videoPlayer.pause();
    }

    @Override
    public void release() {
        videoPlayer.release();
    }

    /**
     * Not part of the interface; this only exposes the engine's count.
     */
    public long getLoopsCount() {
        return videoPlayer.getLoopsCount();
    }


    @Override
    public VideoStrategy getVideoStrategy() {
        return videoPlayer.getVideoStrategy();
    }

    public void setFullScreenInteraction(final boolean fullScreenInteraction) {
        this.fullScreenInteraction = fullScreenInteraction;
    }

    /**
     * Called for drags with the gesture detector's scroll distances, passed unchanged. It can also
     * be called from outside the view.
     */
    public void rotate(final float distanceX, final float distanceY) {
        player.rotate(distanceX, distanceY);
    }

    /**
     * The factory goes to the renderer as given.
     */
    public void setupMeshFactory(final com.zalnomex.players.sphereplayer.sphereplayer.mesh.MeshFactory meshFactory) {
        player.setMeshFactory(meshFactory);
    }
}
