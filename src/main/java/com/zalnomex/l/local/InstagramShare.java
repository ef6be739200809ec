/*
 * Offered only when the Instagram package is installed. After creation, the shareable uri of the
 * task's local video file goes to shareToInstagram with a null first argument.
 */
package com.zalnomex.l.local;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.sharing.SharingUtils;

public class InstagramShare extends GifShareBase {
    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    @Override
    public boolean isAvailable(Context context) {
        return AppUtils.isPackageInstalled(context, INSTAGRAM_PACKAGE);
    }

    @Override
    protected void shareItem(AppCompatActivity activity, CreationTask creationTask, Uri path) {
        SharingUtils.shareToInstagram(activity, null, path);
    }
}
