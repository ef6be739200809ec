/*
 * Offered only while the VKontakte package is installed. After creation, the shareable uri of the
 * task's local video file goes to shareToPackage with GifShareBase's image/gif type and the
 * VKontakte label.
 */
package com.zalnomex.l.local;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.sharing.SharePlatform;
import com.zalnomex.sharing.SharingUtils;

public class VkShare extends GifShareBase {
    private static final String PACKAGE = "com.vkontakte.android";

    @Override
    public boolean isAvailable(Context context) {
        return AppUtils.isPackageInstalled(context, PACKAGE);
    }

    @Override
    protected void shareItem(AppCompatActivity activity, CreationTask creationTask, Uri path) {
        SharingUtils.shareToPackage(activity, PACKAGE,
                getMimeType(), path, SharePlatform.VKontakte.getLabel());
    }
}
