/*
 * Offered only while the Telegram package is installed. After creation, the shareable uri of the
 * task's local video file goes to shareToPackage with GifShareBase's image/gif type and the
 * Telegram label.
 */
package com.zalnomex.l.local;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.sharing.SharePlatform;
import com.zalnomex.sharing.SharingUtils;

public class TelegramShare extends GifShareBase {
    private static final String TELEGRAM_PACKAGE = "org.telegram.messenger";

    @Override
    public boolean isAvailable(Context context) {
        return AppUtils.isPackageInstalled(context, TELEGRAM_PACKAGE);
    }

    @Override
    protected void shareItem(AppCompatActivity activity, CreationTask creationTask, Uri path) {
        SharingUtils.shareToPackage(activity, TELEGRAM_PACKAGE,
                getMimeType(), path, SharePlatform.Telegram.getLabel());
    }
}
