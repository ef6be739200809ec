/*
 * Loads a Zalnomex's media of a given StorageType either as a File or as a byte array, each form
 * with an overload that also accepts a ProgressListener.
 */
package com.zalnomex.core.storage;

import com.zalnomex.common.ProgressListener;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import java.io.File;

import rx.Observable;

public interface MediaFilesManager {
    Observable<File> loadAsFile(Zalnomex zalnomex, StorageType type);

    Observable<File> loadAsFile(Zalnomex zalnomex, StorageType type, ProgressListener listener);

    Observable<byte[]> loadAsByteArray(Zalnomex zalnomex, StorageType type);

    Observable<byte[]> loadAsByteArray(Zalnomex zalnomex, StorageType type, ProgressListener listener);
}
