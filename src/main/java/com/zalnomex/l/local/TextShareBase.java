package com.zalnomex.l.local;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.core.NetworkErrors;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.CreationTasks;

import rx.Completable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Shares a local creation's link rather than its file. Subclasses choose where the text goes. It
 * is always offered unless overridden.
 */
public abstract class TextShareBase implements ShareDelegate {

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public Completable share(AppCompatActivity activity, long localId) {
        // shareText receives NetworkErrors.zalnomexUrl of the task's gfy name, built once the path
        // is ready.
        return CreationTasks.whenPathReady(activity, localId)
                .map(CreationTask::getGfyName)
                .map((Func1<String, String>) NetworkErrors::zalnomexUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(gfyUrl -> shareText(activity, gfyUrl))
                .toCompletable();
    }

    /**
     * url is the full zalnomex URL, not the bare gfy name.
     */
    protected abstract void shareText(Context context, String url);
}
