package com.zalnomex.l.zalnomex;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.StorageType;
import com.zalnomex.sharing.SharePlatform;
import com.zalnomex.sharing.SharingUtils;

/**
 * Shares a published zalnomex's GIF5 file to Twitter with its title. It is offered only when the
 * Twitter package is installed.
 */
public class TwitterZalnomexShare extends ZalnomexShareBase {
    @Override
    public boolean isAvailable(Context context) {
        return AppUtils.isPackageInstalled(context, "com.twitter.android");
    }

    @Override
    protected String getTargetName() {
        return SharePlatform.Twitter.getLabel();
    }

    @Override
    protected StorageType getStorageType() {
        return StorageType.GIF5;
    }

    @Override
    protected void shareFile(AppCompatActivity activity, Zalnomex zalnomex, Uri file) {
        SharingUtils.shareToTwitter((Activity) activity, zalnomex.getTitle(), file);
    }
}
