/*
 * Manages stored photo moments for one caller-chosen key. loadPhotoMoments switches to a new key,
 * resubscribes to that key's stored moments, starts MediaStore observation once and runs a
 * processing pass. Each pass saves found moments in batches bounded by ProcessingCounter, deletes
 * stored ids it did not find again, and publishes PROCESSING and IDLE through observeState. A new
 * pass always unsubscribes the previous one first.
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
import com.zalnomex.photomoments.storage.MomentsUri;
import com.zalnomex.photomoments.storage.PhotoMomentsStore;
import com.zalnomex.photomoments.storage.ThumbnailCache;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.AsyncSubject;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Singleton class that manages {@link PhotoMomentsStore}
 *
 * @deprecated do not use
 */
@Deprecated
public class PhotoMomentsManagerOld {
    @SuppressLint("StaticFieldLeak")
    private static volatile PhotoMomentsManagerOld instance;
    private Context context;
    private PhotoMomentsStore database;
    private PhotoMomentsFinder finder;
    private Subscription listSubscription;
    private Subscription mediaStoreSubscription;
    private Subscription processingSubscription;
    private String currentKey;
    /**
     * stateSubject replays the latest state to each new observeState subscriber. momentsSubject
     * receives the first element of every non-empty stored list for the current key.
     */
    private BehaviorSubject<ProcessingState> stateSubject = BehaviorSubject.create();
    private BehaviorSubject<PhotoMoment> momentsSubject = BehaviorSubject.create();

    private PhotoMomentsManagerOld(Context context) {
        this.context = context.getApplicationContext();
        this.database = new PhotoMomentsStore(context);
        FingerprintBuffer buffer = new FingerprintBuffer(database);
        ThumbnailCache thumbnailCache = new ThumbnailCache(database);
        this.finder = new PhotoMomentsFinder(buffer, thumbnailCache);
    }

    public static PhotoMomentsManagerOld getInstance(Context appContext) {
        if (instance == null) {
            synchronized (PhotoMomentsManagerOld.class) {
                if (instance == null) {
                    instance = new PhotoMomentsManagerOld(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Without storage permission it returns an error and changes nothing. Otherwise it switches to
     * key if different and returns the stored moments for the current key.
     */
    public Observable<List<PhotoMoment>> loadPhotoMoments(String key) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return Observable.error(new RuntimeException("READ_EXTERNAL_STORAGE permission must be granted to process PhotoMoments"));
        }
        updateKey(key);
        return queryPhotoMoments();
    }

    public Observable<PhotoMomentsManagerOld.ProcessingState> observeState() {
        return stateSubject;
    }

    private Observable<List<PhotoMoment>> queryPhotoMoments() {
        return database.observeMoments(currentKey).subscribeOn(Schedulers.io());
    }

    /**
     * Acts only on the first call or a changed key. It drops the previous list subscription,
     * follows the new key, starts observation if not running, and starts a pass. Repeating the
     * same key does nothing.
     */
    void updateKey(String key) {
        if (currentKey == null || !currentKey.equals(key)) {
            currentKey = key;
            if (listSubscription != null) {
                listSubscription.unsubscribe();
            }
            listSubscription = queryPhotoMoments().subscribe(list -> {
                if (list.size() > 0) {
                    momentsSubject.onNext(list.get(0));
                }
            });
            if (mediaStoreSubscription == null) {
                mediaStoreSubscription = MediaStoreObserver.observe(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        .observeOn(Schedulers.io())
                        .subscribe(uri -> processPhotoMoments(),
                                error -> Logger.d("PhotoMomentsManagerOld", "MediaStore observe failed: " + error));
            }
            processPhotoMoments();
        }
    }

    /**
     * Both updateKey and io-thread media events start passes, hence synchronized. The previous
     * pass is unsubscribed before the new one starts.
     */
    private synchronized void processPhotoMoments() {
        if (processingSubscription != null) {
            Logger.d("PhotoMomentsManagerOld", "unsubscribe from old processPhotoMoments");
            processingSubscription.unsubscribe();
        }
        Logger.d("PhotoMomentsManagerOld", "processPhotoMoments start");
        long startTime = System.currentTimeMillis();
        final List<String> ids = new ArrayList<>();
        final ProcessingCounter counter = new ProcessingCounter();
        this.processingSubscription = finder.findPhotoMoments(context, currentKey)
                .doOnSubscribe(() -> stateSubject.onNext(ProcessingState.PROCESSING))
                .map(item -> {
                    counter.onItemProcessed();
                    return item;
                })
                .buffer(counter.asObservable())
                .subscribeOn(Schedulers.io())
                .subscribe(items -> {
                    database.saveMoments(items, currentKey);
                    for (PhotoMoment item : items) {
                        ids.add(item.getId());
                    }
                }, error -> {
                    // On error the state returns to IDLE, but no stale ids are deleted.
                    stateSubject.onNext(ProcessingState.IDLE);
                    ErrorReporter.report(error);
                    Logger.e("PhotoMomentsManagerOld", "findPhotoMoments failed: " + error);
                }, () -> {
                    // Deletes this key's stored ids that the pass did not save. When nothing was
                    // saved and nothing deleted, a change is still announced directly on the key's
                    // MomentsUri.
                    List<String> oldIds = database.queryMomentIds(currentKey);
                    List<String> deletions = new ArrayList<>();
                    for (String id : oldIds) {
                        if (!ids.contains(id)) {
                            deletions.add(id);
                        }
                    }
                    if (!deletions.isEmpty()) {
                        database.deleteMoments(deletions, currentKey);
                        Logger.d("PhotoMomentsManagerOld", "processPhotoMoments - delete " + deletions.size() + " outdated photo moments in db");
                    }
                    if (ids.isEmpty() && deletions.isEmpty()) {
                        context.getContentResolver().notifyChange(MomentsUri.buildUri(currentKey), null);
                    }
                    stateSubject.onNext(ProcessingState.IDLE);
                    Logger.d("PhotoMomentsManagerOld", "processPhotoMoments finished in " + AppUtils.formatDuration(System.currentTimeMillis() - startTime));
                }
        );
    }

    public enum ProcessingState {
        IDLE, PROCESSING
    }

    /**
     * Fires after the second processed item, then after every 10 further items.
     */
    private static class ProcessingCounter {
        /**
         * A PublishSubject, so only the buffer boundary subscribed when it fires sees each signal.
         * null is the usual Void payload.
         */
        private PublishSubject<Void> trigger = PublishSubject.create();

        private boolean ready;

        private int startCount;
        private int periodCount;

        /**
         * Traced with 25 items: it fires while items 2, 12 and 22 pass through map, before they
         * enter buffer. The batches are [1], [2..11] and [12..21], and completion emits [22..25].
         */
        void onItemProcessed() {
            if (!ready) {
                startCount++;
                if (startCount > 1) {
                    trigger.onNext(null);
                    ready = true;
                }
            } else {
                periodCount++;
                if (periodCount >= 10) {
                    trigger.onNext(null);
                    periodCount = 0;
                }
            }
        }

        Observable<Void> asObservable() {
            return trigger;
        }
    }
}
