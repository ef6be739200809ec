/*
 * The Telegram label tags the download as its source. After a failed MP4 download, the remote MP4
 * uri is sent to the package instead of a local share uri.
 */
package com.zalnomex.l.zalnomex;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.StorageType;
import com.zalnomex.sharing.SharePlatform;
import com.zalnomex.sharing.SharingUtils;

/**
 * Shares the MP4 of a published zalnomex with the Telegram package. It is offered only while that
 * package is installed.
 */
public class TelegramZalnomexShare extends ZalnomexShareBase {
    private static final String TELEGRAM_PACKAGE = "org.telegram.messenger";

    @Override
    public boolean isAvailable(Context context) {
        return AppUtils.isPackageInstalled(context, TELEGRAM_PACKAGE);
    }

    @Override
    protected String getTargetName() {
        return SharePlatform.Telegram.getLabel();
    }

    @Override
    protected StorageType getStorageType() {
        return StorageType.MP4;
    }

    @Override
    protected void shareFile(AppCompatActivity activity, Zalnomex zalnomex, Uri file) {
        // The mime type comes from the MP4 storage type, not from the base class's getMimeType.
        SharingUtils.shareToPackage(activity, TELEGRAM_PACKAGE,
                getStorageType().getMimeType(), file, SharePlatform.Telegram.getLabel());
    }
}
