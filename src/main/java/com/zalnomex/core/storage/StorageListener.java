package com.zalnomex.core.storage;

import com.zalnomex.common.KeyValue;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import java.io.File;

import rx.Observable;

/**
 * The media storage GfyCore.getStorage() offers: an item's file of a type, downloaded once into
 * the cache and served from there, as a File or as bytes. The KeyValue tells where the request
 * comes from.
 */
public interface StorageListener {
    Observable<File> downloadFile(Zalnomex zalnomex, StorageType type, KeyValue details);

    Observable<byte[]> load(Zalnomex zalnomex, StorageType type);

    Observable<byte[]> loadAsByteArray(Zalnomex zalnomex, StorageType type, KeyValue details);
}
