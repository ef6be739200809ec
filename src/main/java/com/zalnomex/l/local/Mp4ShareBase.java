/*
 * Supplies the load step for FileShareBase: it waits for whenFileUploaded, pairs the task with its
 * getLocalGifUri, and delivers the pair on the main thread.
 */
package com.zalnomex.l.local;

import android.net.Uri;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.CreationTasks;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

public abstract class Mp4ShareBase extends FileShareBase {
    @Override
    protected Single<Pair<CreationTask, Uri>> loadItem(AppCompatActivity activity, long localId) {
        return CreationTasks.whenFileUploaded(activity, localId)
                .map(task -> Pair.create(task, task.getLocalGifUri()))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
