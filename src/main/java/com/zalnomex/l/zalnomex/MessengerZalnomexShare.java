/*
 * The Messenger label tags the download as its source. If the GIF5 download fails, the remote GIF5
 * uri is passed to shareToMessenger in place of the local share uri.
 */
package com.zalnomex.l.zalnomex;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.StorageType;
import com.zalnomex.sharing.SharePlatform;
import com.zalnomex.sharing.SharingUtils;

/**
 * Shares a published zalnomex's GIF5 file to Messenger. Availability is decided by
 * MessengerUtils.hasMessengerInstalled.
 */
public class MessengerZalnomexShare extends ZalnomexShareBase {
    @Override
    public boolean isAvailable(Context context) {
        return com.facebook.messenger.MessengerUtils.hasMessengerInstalled(context);
    }

    @Override
    protected String getTargetName() {
        return SharePlatform.Messenger.getLabel();
    }

    @Override
    protected StorageType getStorageType() {
        return StorageType.GIF5;
    }

    @Override
    protected void shareFile(AppCompatActivity activity, Zalnomex zalnomex, Uri file) {
        // The mime type comes from the GIF5 storage type, not from the base class's video/mp4
        // getMimeType.
        SharingUtils.shareToMessenger(activity, getStorageType().getMimeType(), file);
    }
}
