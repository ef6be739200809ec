/*
 * Caches timeline preview bitmaps for one video and tells listeners as each one arrives.
 * calculatePreviews splits the video duration into equal intervals and asks the PreviewExtractor
 * for frames at the interval starts that are not yet cached. On the main thread, it stores each
 * Frame by its timestamp and notifies listeners. getPreview and observePreview snap a requested
 * time to the nearest interval start before looking it up, so they only find bitmaps after
 * calculatePreviews has set the interval. recycle cancels the running extraction and drops all
 * listeners.
 */
package com.zalnomex.creation.edit.timeline;

import android.graphics.Bitmap;

import com.zalnomex.common.LoggedException;
import com.zalnomex.common.Recyclable;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.frameextractor.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class PreviewStorage implements Recyclable {
    private final VideoInfo videoInfo;
    private final PreviewExtractor previewExtractor;
    /**
     * Keyed by each Frame's timestampUs; lookups use aligned times, so a frame is only found when
     * its timestamp equals an interval start such as i * frameInterval.
     */
    private HashMap<Long, Bitmap> bitmapCache = new HashMap<>();
    private List<PreviewListener> listeners = new ArrayList<>();
    private int frameCount;
    /**
     * Zero until calculatePreviews runs; while it is zero, alignToInterval leaves timestamps
     * unchanged.
     */
    private long frameInterval;
    private Subscription subscription;

    public PreviewStorage(final VideoInfo videoInfo, final PreviewExtractor previewExtractor) {
        this.videoInfo = videoInfo;
        this.previewExtractor = previewExtractor;
    }

    /**
     * Returns null when no bitmap has arrived yet for the aligned timestamp.
     */
    public Bitmap getPreview(long timestamp) {
        timestamp = alignToInterval(timestamp);
        return bitmapCache.get(timestamp);
    }

    public void calculatePreviews(final int frameCount, int bitmapWidth, int bitmapHeight) {
        Logger.info("PreviewStorage", "calculatePreviews(", frameCount, ", ", bitmapWidth, ", ", bitmapHeight, ")");
        // A zero frameCount would make the division below throw, and a zero bitmap size is skipped
        // the same way.
        if (bitmapWidth == 0 || bitmapHeight == 0 || frameCount == 0) {
            return;
        }
        this.frameCount = frameCount;
        final long videoDuration = getDuration();
        // Integer division truncates: 10,000,000 us over 3 frames gives 3,333,333, so the
        // timestamps are 0, 3,333,333 and 6,666,666.
        frameInterval = videoDuration / frameCount;
        final List<Long> timestamps = new ArrayList<>();
        for (int i = 0; i < frameCount; i++) {
            long timestamp = i * frameInterval;
            // Only uncached timestamps are requested, so a repeated call with the same frameCount
            // fetches just the missing ones.
            if (!bitmapCache.containsKey(timestamp)) {
                timestamps.add(timestamp);
            }
        }

        // A newer request replaces the older one, so frames from the cancelled extraction stop
        // arriving.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // Results are observed on the main thread, so this subscription only touches the cache and
        // the listeners there.
        subscription = previewExtractor.extractPreviews(timestamps, bitmapWidth, bitmapHeight)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(frame -> {
                    // Skips frames that are already cached, so listeners are not notified twice
                    // for one timestamp.
                    if (!bitmapCache.containsKey(frame.timestampUs)) {
                        cachePreview(frame.timestampUs, frame.bitmap);
                        notifyPreviewReady(frame.timestampUs, frame.bitmap);
                    }
                }, error -> {
                    // An error is reported and ends this extraction; frames delivered before it
                    // stay cached.
                    ErrorReporter.report(new LoggedException(error));
                });
    }

    private void notifyPreviewReady(long timestamp, Bitmap bitmap) {
        Logger.info("PreviewStorage", "notifyPreviewReady(" + timestamp + ")");
        // Iterates over a copy because listeners, such as the one in observePreview, remove
        // themselves while being notified; removing from the list being iterated would throw
        // ConcurrentModificationException.
        for (PreviewListener listener : new ArrayList<>(listeners)) {
            listener.onPreviewReady(timestamp, bitmap);
        }
    }

    private void cachePreview(long timestamp, Bitmap bitmap) {
        bitmapCache.put(timestamp, bitmap);
    }

    public int getWidth() {
        return videoInfo.width;
    }

    public int getHeight() {
        return videoInfo.height;
    }

    public int getRotation() {
        return videoInfo.rotation;
    }

    public long getDuration() {
        return videoInfo.durationUs;
    }

    /**
     * Rounds to the nearest multiple of frameInterval. With an interval of 1,000,000, 1,400,000
     * becomes (1,900,000 / 1,000,000) * 1,000,000 = 1,000,000, and 1,600,000 becomes 2,000,000.
     */
    private long alignToInterval(long timeStamp) {
        if (frameInterval != 0) {
            timeStamp = ((timeStamp + frameInterval / 2) / frameInterval) * frameInterval;
        }
        return timeStamp;
    }

    public void removeListener(PreviewListener listener) {
        ErrorReporter.requireNonNull(listener, IllegalArgumentException::new);
        listeners.remove(listener);
    }

    public void addListener(PreviewListener listener) {
        ErrorReporter.requireNonNull(listener, IllegalArgumentException::new);
        listeners.add(listener);
    }

    @Override
    public void recycle() {
        Logger.info("PreviewStorage", "recycle()");
        // Stops the extraction so no more frames are cached or announced; bitmaps already cached
        // stay in the map.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        listeners.clear();
    }

    public interface PreviewListener {
        void onPreviewReady(long timeUs, Bitmap bitmap);
    }

    /**
     * Emits at once when the bitmap is cached; otherwise it waits on a listener until a frame for
     * the same aligned timestamp is cached.
     */
    public Single<Bitmap> observePreview(final long timestamp) {
        return Single.create(new Single.OnSubscribe<Bitmap>() {
            @Override
            public void call(SingleSubscriber<? super Bitmap> t) {
                subscribe(t);
            }

            public void subscribe(final SingleSubscriber<? super Bitmap> subscriber) {
                Bitmap bitmap = getPreview(timestamp);
                if (bitmap != null) {
                    subscriber.onSuccess(bitmap);
                } else {
                    final PreviewStorage.PreviewListener listener = new PreviewStorage.PreviewListener() {
                        @Override
                        public void onPreviewReady(long timeUs, Bitmap bitmap) {
                            // The requested time is aligned on each event, so it follows the
                            // frameInterval current at that moment rather than the one at
                            // subscribe time.
                            if (timeUs == alignToInterval(timestamp) && !subscriber.isUnsubscribed()) {
                                subscriber.onSuccess(bitmap);
                                removeListener(this);
                            }
                        }
                    };
                    addListener(listener);
                    // remove the listener once the subscriber unsubscribes
                    subscriber.add(Subscriptions.create(() -> MenuUtils.ifNotNull(listener, PreviewStorage.this::removeListener)));
                }
            }
        });
    }
}
