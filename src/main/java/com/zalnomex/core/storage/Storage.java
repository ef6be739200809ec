package com.zalnomex.core.storage;

import rx.subjects.AsyncSubject;

/**
 * GfyCore's delegating proxy for the media storage: keeps the first StorageListener set, as the
 * other proxies do. The forwarding members come with the storage implementation (issue 9).
 */
public class Storage implements StorageListener {

    private final AsyncSubject<StorageListener> storageSubject = AsyncSubject.create();

    public void setStorage(StorageListener storage) {
        if (!storageSubject.hasCompleted()) {
            storageSubject.onNext(storage);
            storageSubject.onCompleted();
        }
    }
}
