/*
 * Plays an animated WebP inside an ImageView as a FrameSequenceDrawable, and playback begins only
 * once the bytes are present and start() has been called, in either order. setUri gets the bytes
 * from the downloader for http/https URIs, or from a UriLoaderTask reading the URI's path
 * otherwise, and hands them to setData. tryToStart then decodes them off the main thread in a
 * FrameLoaderTask, using the current size hint. When decoding finishes, the drawable is shown and
 * started, and the listener hears onStart and then onLoop for each loop. stop, release2 and
 * finalize all rely on clearResources to destroy the drawable and cancel pending tasks.
 */
package com.zalnomex.players.webp;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalnomex.common.KeyValue;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.analytics.Analytics;
import com.zalnomex.framesequence.FrameSequenceDrawable;
import com.zalnomex.players.PlayerListener;
import com.zalnomex.players.VideoPlayer;
import com.zalnomex.players.VideoStrategy;

public class WebPVideoView extends ImageView implements VideoPlayer {
    static final String TAG = WebPVideoView.class.getSimpleName();

    PlayerListener listener;
    KeyValue contextDetails;

    UriLoaderTask uriLoadTask;
    FrameSequenceDrawable drawable;

    private byte[] data;
    private boolean started;
    /**
     * Integer.MAX_VALUE on both axes until setSizeOnScreenHint replaces it; a FrameLoaderTask
     * copies whatever value is current when tryToStart creates it, so a hint set after decoding
     * has begun has no effect on that decode.
     */
    private Point sizeHint = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
    private FrameLoaderTask frameLoadTask;

    public WebPVideoView(Context context) {
        super(context);
    }

    public WebPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebPVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setContextDetails(@NonNull KeyValue contextDetails) {
        this.contextDetails = contextDetails;
    }

    @Override
    public void setFallbackUri(Uri uri) {

    }

    @Override
    public void setUri(final Uri uri) {
        Logger.debug(TAG, "::setUri(", uri, ") ", contextDetails);
        // A null or any other scheme (file, content) fails both checks and falls to the local
        // branch, which reads uri.getPath().
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
             ApiProvider.getDownloader().download(uri.toString()).b(e.g.e_2.b()).a(e.a.b.a_2.a())
                .a(this::setData, WebPVideoView::handleError);
        } else {
            uriLoadTask = new UriLoaderTask() {
                @Override
                protected void onPostExecute(Object o) {
                    // AsyncTask delivers onPostExecute on the main thread, so setData and the
                    // decode it may trigger are started from there.
                    onDataLoaded((byte[]) o);
                }

                protected void onDataLoaded(byte[] loadedData) {
                    setData(loadedData);
                    // Cleared once finished so clearResources does not try to cancel a completed
                    // load.
                    uriLoadTask = null;
                }
            };
            uriLoadTask.execute(new String[]{uri.getPath()});
        }
    }

    static void handleError(Throwable e) {
    }

    /**
     * Either this call or start() may arrive second; each stores or keeps state and calls
     * tryToStart. Once a drawable exists, new bytes are stored but not decoded until the drawable
     * is cleared.
     */
    public void setData(byte[] data) {
        Logger.debug(TAG, "::internalSetData(", data, ") ", contextDetails);
        this.data = data;
        tryToStart();
    }

    public void setSizeOnScreenHint(Point sizeHint) {
        this.sizeHint = sizeHint;
    }

    /**
     * With a drawable already built this just resumes it; otherwise it records the request so that
     * a later setData can begin decoding.
     */
    @Override
    public void start() {
        started = true;
        if (drawable != null) {
            drawable.start();
        } else {
            tryToStart();
        }
    }

    private void tryToStart() {
        // All four must hold: nothing decoded yet, bytes present, playback requested, and no
        // decode in flight. The last check stops start() and setData from launching two decodes
        // for the same bytes.
        if (drawable == null && data != null && started && frameLoadTask == null) {
            Logger.debug(TAG, "::tryToStartInternal() >>> ");
            frameLoadTask = new FrameLoaderTask(getContext(), sizeHint) {
                @Override
                protected void onPostExecute(Object o) {
                    onDrawableLoaded((FrameSequenceDrawable) o);
                }

                private Throwable cancellationError() {
                    return new IllegalStateException(
                            "onPostExecute called after cancelation for " +
                            String.valueOf(WebPVideoView.this.contextDetails));
                }

                protected void onDrawableLoaded(FrameSequenceDrawable loaded) {
                    // Reports if this runs after the task was cancelled, since stop and
                    // clearResources cancel the task and expect no result to be applied.
                    ErrorReporter.assertFalse(isCancelled(), this::cancellationError);
                    frameLoadTask = null;

                    // Null means decodeDrawable caught a failure; then nothing is shown and the
                    // listener never receives onStart.
                    if (loaded != null) {
                        drawable = loaded;
                        setImageDrawable(drawable);
                        Logger.debug(TAG, "::tryToStartInternal() ", contextDetails, " playbackListener.onStart");
                        drawable.start();

                        if (listener != null) {
                            listener.onStart();
                        }
                        // The loop listener is attached after start and after onStart, so onLoop
                        // calls always follow onStart.
                        drawable.setLoopListener(new LoopListener());
                    }
                }
            };
            frameLoadTask.execute(new byte[][]{data});
        }
    }

    public void setFullScreenInteraction(boolean start) {
    }

    @Override
    public void stop() {
        // Clearing started keeps later setData calls from decoding. The bytes are kept, so a later
        // start() decodes them again from scratch, because clearResources has discarded the
        // drawable.
        started = false;
        if (drawable != null) {
            drawable.stop();
            clearResources();
        } else if (frameLoadTask != null) {
            frameLoadTask.cancel(true);
            frameLoadTask = null;
        }
    }

    /**
     * Unlike stop, this also drops the bytes, so start() afterwards does nothing until new data
     * arrives.
     */
    @Override
    public void release2() {
        Logger.debug(TAG, "::release() ", contextDetails);
        clearResources();
        data = null;
    }

    /**
     * 0 before any drawable exists or after it has been cleared; otherwise the drawable's own loop
     * count.
     */
    public long getLoopsCount() {
        if (drawable == null) {
            return 0;
        }
        return drawable.getLoopCount();
    }

    @NonNull
    @Override
    public VideoStrategy getVideoStrategy() {
        return new WebPVideoStrategy();
    }

    /**
     * Tells the listener onStop even when nothing was playing. It detaches the drawable from the
     * view before destroying it, then cancels both kinds of load.
     */
    private void clearResources() {
        if (listener != null) {
            listener.onStop();
        }
        setImageDrawable(null);
        if (drawable != null) {
            drawable.destroy();
        }
        if (uriLoadTask != null) {
            uriLoadTask.cancel(true);
        }
        if (frameLoadTask != null) {
            frameLoadTask.cancel(true);
        }
        frameLoadTask = null;
        drawable = null;
    }

    /**
     * Flags a view that is collected while still holding a drawable, a decode task or bytes,
     * meaning neither release2 nor a full stop preceded it.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (drawable != null || frameLoadTask != null || data != null) {
            ErrorReporter.report(
                    new IllegalStateException(
                            "Trying to finalize not released instance of "
                                    + getClass().getSimpleName()
                                    + " " + contextDetails));
        }
    }

    /**
     * Decodes on a background thread; the size Point passed in is copied per decode rather than
     * read live.
     */
    class FrameLoaderTask extends AsyncTask {
        private final Point size;
        private final Context context;

        FrameLoaderTask(Context context, Point size) {
            this.size = size;
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return decodeDrawable((byte[][]) params);
        }

        /**
         * Only the first array is decoded. OutOfMemoryError and IllegalArgumentException are
         * tracked and reported, and both yield null; any other throwable propagates.
         */
        protected FrameSequenceDrawable decodeDrawable(byte[]... data) {
            try {
                return new FrameSequenceDrawable(new ByteArraySource(data[0]), new Point(size));
            } catch (OutOfMemoryError e) {
                Analytics.get().trackEvent(context,
                                           new String[]{WebPPlayerInfo.getName(),
                                                        "OutOfMemoryError happens"});
                ErrorReporter.report(new Exception("OutOfMemoryError in FrameSequenceDrawableLoader: " + contextDetails, e));
            } catch (IllegalArgumentException e) {
                Analytics.get().trackPlaybackFailed(contextDetails.get("gfyName"));
                ErrorReporter.report(new Exception("Can not instantiate FrameSequenceDrawable: " + contextDetails, e));
            }
            return null;
        }
    }

    class LoopListener implements FrameSequenceDrawable.OnLoopListener {
        @Override
        public void onLoop(int loopNumber) {
            if (listener != null) {
                listener.onLoop();
            }
        }
    }
}
