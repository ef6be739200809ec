/*
 * Template for local-creation shares. Subclasses supply loadItem, which yields the task with a
 * local file uri, and shareItem, which hands a uri to a target. share runs loadItem first, then
 * prepareItem turns that uri into a File and then into a CreationFiles share uri, and shareItem
 * comes last.
 */
package com.zalnomex.l.local;

import android.net.Uri;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.creation.CreationFiles;
import com.zalnomex.creation.CreationTask;

import rx.Completable;
import rx.Single;

public abstract class FileShareBase implements ShareDelegate {
    // Keeps the task and replaces its local uri with a shareable uri of the same file.
    private Single<Pair<CreationTask, Uri>> prepareItem(AppCompatActivity activity, long localId) {
        return loadItem(activity, localId).flatMap(pair -> Single.zip(
                Single.just(pair.first),
                Single.just(pair.second)
                        .flatMap(CreationFiles.uriToFileSingle())
                        .map(file -> CreationFiles.getShareUri(activity, file)), Pair::create));
    }

    @Override
    public Completable share(AppCompatActivity activity, long localId) {
        // This check runs eagerly when share is called; nothing in the chain starts until the
        // returned Completable is subscribed.
        ErrorReporter.assertUiThread(() -> new IllegalAccessException("doSharing for LocalSharingDelegate should be called on UI thread."));
        // shareItem runs only on success. A failed load or a failed uri conversion ends the
        // Completable with that error.
        return prepareItem(activity, localId)
                .doOnSuccess(pair -> shareItem(activity, pair.first, pair.second))
                .toCompletable();
    }

    protected abstract void shareItem(AppCompatActivity activity, CreationTask creationTask, Uri path);

    protected abstract Single<Pair<CreationTask, Uri>> loadItem(AppCompatActivity activity, long localId);
}
