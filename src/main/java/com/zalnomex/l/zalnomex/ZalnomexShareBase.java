package com.zalnomex.l.zalnomex;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.common.KeyValue;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.StorageType;
import com.zalnomex.core.storage.VideoUris;
import com.zalnomex.creation.CreationFiles;

import java.io.File;

import rx.Completable;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Shares a published zalnomex: fetch the file of getStorageType, convert it to a uri, then call
 * shareFile; failures fall back to the remote uri.
 */
public abstract class ZalnomexShareBase implements ZalnomexShareDelegate {
    private Observable<File> downloadFile(Zalnomex zalnomex, StorageType type) {
        // getTargetName is sent as the "source" key with the storage request.
        return GfyCore.getStorage().downloadFile(zalnomex, type, new KeyValue("source", getTargetName()));
    }

    @Override
    public Completable share(AppCompatActivity activity, Zalnomex zalnomex) {
        return loadUri(activity, zalnomex)
                .b(rx.g.a_2.c())
                .a(AndroidSchedulers.mainThread())
                .b((Action1<Uri>) file -> shareFile(activity, zalnomex, file))
                .b();
    }

    private Observable<Uri> loadUri(AppCompatActivity activity, Zalnomex zalnomex) {
        return downloadFile(zalnomex, getStorageType())
                .d(file -> toUri(activity, file))
                .f(remoteFallback(zalnomex, getStorageType()));
    }

    /**
     * Overridable for targets that need another uri form than CreationFiles.getShareUri.
     */
    protected Uri toUri(Context context, File file) {
        return CreationFiles.getShareUri(context, file);
    }

    // On a failed download, the remote uri of the same storage type is shared instead.
    private static Func1<Throwable, Uri> remoteFallback(Zalnomex zalnomex, StorageType type) {
        // The throwable is ignored, so any failure, not only network errors, yields the remote
        // uri.
        return throwable -> VideoUris.videoUri(zalnomex.getGfyId(), VideoUris.VideoSource.REMOTE, type);
    }

    /**
     * Used only by subclasses that ask for it; others use their storage type's mime.
     */
    protected String getMimeType() {
        return "video/mp4";
    }

    protected abstract String getTargetName();

    protected abstract StorageType getStorageType();

    protected abstract void shareFile(AppCompatActivity activity, Zalnomex zalnomex, Uri file);
}
