/*
 * Offered only when the Twitter package is installed. After the upload, the shareable uri of the
 * local GIF file goes to shareToTwitter, with the activity cast to Activity and a null first text
 * argument.
 */
package com.zalnomex.l.local;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.sharing.SharingUtils;

public class TwitterShare extends Mp4ShareBase {
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    @Override
    public boolean isAvailable(Context context) {
        return AppUtils.isPackageInstalled(context, TWITTER_PACKAGE);
    }

    @Override
    protected void shareItem(AppCompatActivity activity, CreationTask creationTask, Uri path) {
        SharingUtils.shareToTwitter((Activity) activity, null, path);
    }
}
