/*
 * loadItem switches to the main thread after the wait, so the rest of the FileShareBase chain
 * resumes from there.
 */
package com.zalnomex.l.local;

import android.net.Uri;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.CreationTasks;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Waits until the zalnomex is created, then shares the file at the task's getLocalVideoUri.
 */
public abstract class GifShareBase extends FileShareBase {
    @Override
    protected Single<Pair<CreationTask, Uri>> loadItem(AppCompatActivity activity, long localId) {
        return CreationTasks.whenZalnomexCreated(activity, localId)
                .map(task -> Pair.create(task, task.getLocalVideoUri()))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns image/gif. TelegramShare and VkShare pass it to shareToPackage.
     */
    protected String getMimeType() {
        return "image/gif";
    }
}
