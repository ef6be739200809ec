/*
 * Implements ShareDelegate directly rather than extending FileShareBase, so no share uri is built
 * and the dialog gets the whole CreationTask. The steps run in this order: session step, wait for
 * creation on the main thread, hasDelegateEnabled check, then the dialog and a share event.
 */
package com.zalnomex.l.local;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.analytics.AnalyticsTracker;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.core.bi.analytics.Analytics;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.CreationTasks;
import com.zalnomex.feed.single.sharing.dialogs.FacebookCreationShareDialog;
import com.zalnomex.sharing.SharePlatform;
import com.zalnomex.sharing.SharingUtils;

import rx.Completable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Opens the Facebook dialog for a local creation after the auth session step and once the zalnomex
 * is created.
 */
public class FacebookLocalShare implements ShareDelegate {

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    private Single<CreationTask> loadTask(AppCompatActivity activity, long localId) {
        return CreationTasks.whenZalnomexCreated(activity, localId).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Completable share(AppCompatActivity activity, long localId) {
        // This check runs when share is called, not when the returned Completable is subscribed.
        ErrorReporter.assertUiThread(() -> new IllegalAccessException("doSharing for LocalSharingDelegate should be called on UI thread."));

        // toSingleDefault turns the finished session step into the local id, so loadTask starts
        // only after it. A failed session step ends the Completable with its error, and no dialog
        // opens.
        return SharingUtils.requireFacebookSession(activity).toSingleDefault(localId)
                .flatMap(id -> loadTask(activity, id))
                .toObservable()
                .filter(shareItem -> SharingUtils.hasDelegateEnabled(activity))
                .doOnNext((Action1<CreationTask>) shareItem -> {
                    // If hasDelegateEnabled was false, the task was filtered out before this
                    // point: neither the dialog nor the event happens, and the Completable still
                    // completes.
                    FacebookCreationShareDialog.newInstance(shareItem).show(activity.getSupportFragmentManager(), "dialog");
                    Analytics.get(AnalyticsTracker.class).trackShare(SharePlatform.Facebook.getLabel(), "video/mp4");
                })
                .toCompletable();
    }
}
