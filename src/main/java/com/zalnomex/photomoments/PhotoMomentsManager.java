/*
 * Keeps stored photo moments in sync with the device's images in a process-wide singleton. Once
 * started, it watches the MediaStore external images URI, and on each change it reruns
 * PhotoMomentsFinder for the groupings "time_30_sec" and "location_50_meters". Each run saves the
 * moments it finds under its grouping and then deletes stored moments it did not produce.
 * loadPhotoMoments needs storage read permission, starts observation and streams the stored
 * moments on the io scheduler. Each rerun cancels the previous runs first.
 */
package com.zalnomex.photomoments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.zalnomex.common.MediaStoreObserver;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.photomoments.finder.PhotoMomentsFinder;
import com.zalnomex.photomoments.model.PhotoMoment;
import com.zalnomex.photomoments.storage.FingerprintBuffer;
import com.zalnomex.photomoments.storage.PhotoMomentsStore;
import com.zalnomex.photomoments.storage.ThumbnailCache;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PhotoMomentsManager {
    @SuppressLint("StaticFieldLeak")
    private static volatile PhotoMomentsManager instance;
    private Context context;
    private PhotoMomentsStore database;
    private PhotoMomentsFinder finder;
    private Subscription mediaStoreSubscription;
    private CompositeSubscription subscriptions;
    /**
     * Set on the first startObserving call and never cleared, so observation and the first pass
     * start at most once, and later refresh calls do nothing.
     */
    private boolean initialized;

    private PhotoMomentsManager(Context context) {
        this.context = context.getApplicationContext();
        this.database = new PhotoMomentsStore(context);
        FingerprintBuffer buffer = new FingerprintBuffer(database);
        ThumbnailCache thumbnailCache = new ThumbnailCache(database);
        this.finder = new PhotoMomentsFinder(buffer, thumbnailCache);
    }

    /**
     * Double-checked locking on the volatile field creates one instance. Only the first caller's
     * context is used, and later arguments are ignored.
     */
    public static PhotoMomentsManager getInstance(Context appContext) {
        if (instance == null) {
            synchronized (PhotoMomentsManager.class) {
                if (instance == null) {
                    instance = new PhotoMomentsManager(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Without permission it returns an error Observable and starts nothing. With it, processing
     * may already be writing while the caller reads the stored moments.
     */
    public Observable<List<PhotoMoment>> loadPhotoMoments() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return Observable.error(new RuntimeException("READ_EXTERNAL_STORAGE permission must be granted to process PhotoMoments"));
        }
        startObserving();
        return queryPhotoMoments();
    }

    public Single<Boolean> hasStoredMoments() {
        return Single.create((Single.OnSubscribe<Boolean>) emitter -> emitter.onSuccess(database.hasMoments()));
    }

    public void refresh() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startObserving();
        }
    }

    private Observable<List<PhotoMoment>> queryPhotoMoments() {
        return database.loadMoments().subscribeOn(Schedulers.io());
    }

    void startObserving() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Each media-store change, delivered on the io scheduler, triggers a full reprocess.
        // Observe errors are only logged.
        if (mediaStoreSubscription == null) {
            mediaStoreSubscription = MediaStoreObserver.observe(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    .observeOn(Schedulers.io())
                    .subscribe(uri -> scheduleProcessing(),
                            e -> Logger.d("PhotoMomentsManager", "MediaStore observe failed: " + e));
        }
        scheduleProcessing();
    }

    /**
     * Reached from the caller's thread and from io-thread media events, hence synchronized.
     * Unsubscribing the old composite cancels both running windows, so a cancelled pass does not
     * reach its deletion step.
     */
    private synchronized void scheduleProcessing() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();
        subscriptions.add(processWindow("time_30_sec"));
        subscriptions.add(processWindow("location_50_meters"));
    }

    /**
     * One finder run for one grouping. Results are batched by ListBatcher(10), each batch is saved
     * and its ids are collected, and on completion stale ids are deleted. On error nothing is
     * deleted.
     */
    private Subscription processWindow(String granularity) {
        Logger.d("PhotoMomentsManager", "processPhotoMoments start");
        long startTime = System.currentTimeMillis();
        final List<String> ids = new ArrayList<>();

        return finder.findPhotoMoments(context, granularity)
                .lift(new ListBatcher<PhotoMoment>(10))
                .subscribeOn(Schedulers.io())
                .subscribe(items -> {
                    database.saveMoments(items, granularity);
                    for (PhotoMoment item : items) {
                        ids.add(item.getId());
                    }
                }, e -> {
                    ErrorReporter.report(e);
                    Logger.e("PhotoMomentsManager", "findPhotoMoments failed: " + e);
                }, () -> {
                            deleteOutdated(ids, granularity);
                            Logger.d("PhotoMomentsManager", "processPhotoMoments finished in " + AppUtils.formatDuration(System.currentTimeMillis() - startTime));
                        }
                );
    }

    /**
     * Set difference of stored ids minus found ids, using List.contains. Example: stored [a, b, c]
     * and found [a, c] deletes [b]. Nothing is deleted or logged when every stored id was found.
     */
    private void deleteOutdated(List<String> ids, String currentKey) {
        List<String> oldIds = database.queryMomentIds(currentKey);
        List<String> deletions = new ArrayList<>();
        for (String id : oldIds) {
            if (!ids.contains(id)) {
                deletions.add(id);
            }
        }
        if (!deletions.isEmpty()) {
            database.deleteMoments(deletions, currentKey);
            Logger.d("PhotoMomentsManager", "processPhotoMoments - delete " + deletions.size() + " outdated photo moments in db");
        }
    }

    /**
     * Emits the first item at once, then the rest in batches of {@code batchSize} and the remainder on completion.
     */
    private static class ListBatcher<ItemType> implements Observable.Operator<List<ItemType>, ItemType> {
        /**
         * Items since the last emission. emit hands downstream a copy before clearing, so later
         * adds do not change emitted batches.
         */
        private List<ItemType> buffer;
        private int batchSize;
        private boolean started;

        public ListBatcher(int batchSize) {
            this.batchSize = batchSize;
            this.buffer = new ArrayList<>(batchSize);
        }

        @Override
        public Subscriber<? super ItemType> call(Subscriber<? super List<ItemType>> subscriber) {
            return new Subscriber<ItemType>(subscriber) {
                @Override
                public void onCompleted() {
                    // Leftover items are flushed only if downstream is still subscribed. An empty
                    // source completes with no batch at all.
                    if (!subscriber.isUnsubscribed()) {
                        if (!buffer.isEmpty()) {
                            emit(subscriber);
                        }
                        subscriber.onCompleted();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors pass straight through, and any buffered items are dropped.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }

                @Override
                public void onNext(ItemType item) {
                    // With batchSize 10 and 25 items, item 1 goes out alone, items 2–11 and 12–21
                    // as batches of 10, and 22–25 at completion.
                    if (!subscriber.isUnsubscribed()) {
                        buffer.add(item);
                        if (!started) {
                            emit(subscriber);
                            started = true;
                        } else if (buffer.size() >= batchSize) {
                            emit(subscriber);
                        }
                    }
                }

                private void emit(Subscriber<? super List<ItemType>> subscriber) {
                    subscriber.onNext(new ArrayList<>(buffer));
                    buffer.clear();
                }
            };
        }
    }
}
