/*
 * Follows the same steps as FacebookLocalShare: the Tumblr session step, a wait on the main thread
 * for the created zalnomex, and a hasDelegateEnabled check. Only then are
 * TumblrCreationShareDialog shown and a share event recorded.
 */
package com.zalnomex.l.local;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.analytics.AnalyticsTracker;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.core.bi.analytics.Analytics;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.CreationTasks;
import com.zalnomex.feed.single.sharing.dialogs.TumblrCreationShareDialog;
import com.zalnomex.sharing.SharePlatform;
import com.zalnomex.sharing.SharingUtils;

import rx.Completable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Opens the Tumblr dialog for a local creation after a Tumblr session step and after the zalnomex
 * is created.
 */
public class TumblrLocalShare implements ShareDelegate {

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    private Single<CreationTask> loadTask(AppCompatActivity activity, long localId) {
        return CreationTasks.whenZalnomexCreated(activity, localId).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Completable share(AppCompatActivity activity, long localId) {
        // This runs when share is called, not when the Completable is subscribed.
        ErrorReporter.assertUiThread(() -> new IllegalAccessException("doSharing for LocalSharingDelegate should be called on UI thread."));

        // The activity is cast to Activity for requireTumblrSession. toSingleDefault emits the
        // local id only after the session step completes, and a failed session step ends the
        // Completable before loadTask runs.
        return SharingUtils.requireTumblrSession((Activity) activity).toSingleDefault(localId)
                .flatMap(id -> loadTask(activity, id))
                .toObservable()
                .filter(shareItem -> SharingUtils.hasDelegateEnabled(activity))
                .doOnNext((Action1<CreationTask>) shareItem -> {
                    // When hasDelegateEnabled was false, the task never reaches this point, so no
                    // dialog opens and the Completable simply completes.
                    TumblrCreationShareDialog.newInstance(shareItem).show(activity.getSupportFragmentManager(), "dialog");
                    // The event always uses the Tumblr label with the fixed type video/mp4.
                    Analytics.get(AnalyticsTracker.class).trackShare(SharePlatform.Tumblr.getLabel(), "video/mp4");
                })
                .toCompletable();
    }
}
