/*
 * Joins the Tumblr session step to the base download of the MP4 file and shares a plain file uri
 * instead of a CreationFiles share uri. The dialog opens only when a delegate is enabled.
 */
package com.zalnomex.l.zalnomex;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.analytics.AnalyticsTracker;
import com.zalnomex.core.bi.analytics.Analytics;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.StorageType;
import com.zalnomex.feed.single.sharing.dialogs.TumblrZalnomexShareDialog;
import com.zalnomex.sharing.SharePlatform;
import com.zalnomex.sharing.SharingUtils;

import java.io.File;

import rx.Completable;

/**
 * Posts a published zalnomex's MP4 through the Tumblr dialog after the Tumblr session step.
 */
public class TumblrZalnomexShare extends ZalnomexShareBase {
    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    protected String getTargetName() {
        return SharePlatform.Tumblr.getLabel();
    }

    @Override
    protected StorageType getStorageType() {
        return StorageType.MP4;
    }

    /**
     * Builds a file uri with Uri.fromFile instead of CreationFiles.getShareUri. This covers only
     * downloaded files, since a failed download yields the remote uri without calling toUri.
     */
    @Override
    protected Uri toUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    @Override
    public Completable share(AppCompatActivity activity, Zalnomex zalnomex) {
        // requireTumblrSession comes first, with the download and share from super.share chained
        // after it.
        return SharingUtils.requireTumblrSession((Activity) activity).andThen(super.share(activity, zalnomex));
    }

    @Override
    protected void shareFile(AppCompatActivity activity, Zalnomex zalnomex, Uri file) {
        // With no enabled delegate, the dialog and the share event are skipped, and the
        // Completable still completes.
        if (SharingUtils.hasDelegateEnabled(activity)) {
            TumblrZalnomexShareDialog.newInstance(zalnomex, file).show(activity.getSupportFragmentManager(), "dialog");
            Analytics.get(AnalyticsTracker.class).trackShare(getTargetName(), getStorageType().getMimeType());
        }
    }
}
