/*
 * Wraps the inherited download-and-share chain in the Facebook session step. The downloaded MP4's
 * share uri, or the remote MP4 uri after a failed download, reaches shareFile, which opens the
 * link dialog only when a delegate is enabled.
 */
package com.zalnomex.l.zalnomex;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.analytics.AnalyticsTracker;
import com.zalnomex.core.bi.analytics.Analytics;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.StorageType;
import com.zalnomex.feed.single.sharing.dialogs.FacebookLinkShareDialog;
import com.zalnomex.sharing.SharePlatform;
import com.zalnomex.sharing.SharingUtils;

import rx.Completable;

/**
 * Shares an MP4 of a published zalnomex through the Facebook link dialog, gated by
 * requireAuthSession.
 */
public class FacebookZalnomexShare extends ZalnomexShareBase {
    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public Completable share(AppCompatActivity activity, Zalnomex zalnomex) {
        // andThen subscribes to the chain from super.share only after the session Completable
        // completes. If the session step fails, the base chain is never subscribed and the error
        // ends the share.
        return SharingUtils.requireFacebookSession(activity).andThen(super.share(activity, zalnomex));
    }

    @Override
    protected String getTargetName() {
        return SharePlatform.Facebook.getLabel();
    }

    @Override
    protected StorageType getStorageType() {
        return StorageType.MP4;
    }

    @Override
    protected void shareFile(AppCompatActivity activity, Zalnomex zalnomex, Uri file) {
        // With no enabled delegate, nothing is shown or tracked, and the Completable still
        // completes normally.
        if (SharingUtils.hasDelegateEnabled(activity)) {
            FacebookLinkShareDialog.newInstance(zalnomex, file).show(activity.getSupportFragmentManager(), "dialog");
            Analytics.get(AnalyticsTracker.class).trackShare(getTargetName(), getStorageType().getMimeType());
        }
    }
}
