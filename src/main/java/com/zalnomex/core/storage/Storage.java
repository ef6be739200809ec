/*
 * Forwards each storage call to the first StorageListener given to setStorage. An AsyncSubject
 * emits its one value only after completion and replays it to later subscribers. Calls made before
 * setStorage therefore wait, and calls made after it run at once. concatMap passes the chosen
 * storage's results through unchanged.
 */
package com.zalnomex.core.storage;

import com.zalnomex.common.KeyValue;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import java.io.File;

import rx.Observable;
import rx.subjects.AsyncSubject;

/**
 * GfyCore's delegating proxy for the media storage: keeps the first StorageListener set, as the
 * other proxies do; requests wait for it.
 */
public class Storage implements StorageListener {

    private final AsyncSubject<StorageListener> storageSubject = AsyncSubject.create();

    public void setStorage(StorageListener storage) {
        // After the first call the subject has completed, so later storages are ignored.
        if (!storageSubject.hasCompleted()) {
            storageSubject.onNext(storage);
            storageSubject.onCompleted();
        }
    }

    @Override
    public Observable<File> downloadFile(Zalnomex zalnomex, StorageType type, KeyValue details) {
        return storageSubject.concatMap(storage -> storage.downloadFile(zalnomex, type, details));
    }

    @Override
    public Observable<byte[]> load(Zalnomex zalnomex, StorageType type) {
        return storageSubject.concatMap(storage -> storage.load(zalnomex, type));
    }

    @Override
    public Observable<byte[]> loadAsByteArray(Zalnomex zalnomex, StorageType type, KeyValue details) {
        return storageSubject.concatMap(storage -> storage.loadAsByteArray(zalnomex, type, details));
    }
}
