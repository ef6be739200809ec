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
 * Shares the MP4 of a published zalnomex to Instagram with its title. It is offered only when the
 * Instagram package is installed.
 */
public class InstagramZalnomexShare extends ZalnomexShareBase {
    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    @Override
    public boolean isAvailable(Context context) {
        return AppUtils.isPackageInstalled(context, INSTAGRAM_PACKAGE);
    }

    @Override
    protected String getTargetName() {
        return SharePlatform.Instagram.getLabel();
    }

    @Override
    protected StorageType getStorageType() {
        return StorageType.MP4;
    }

    @Override
    protected void shareFile(AppCompatActivity activity, Zalnomex zalnomex, Uri file) {
        SharingUtils.shareToInstagram(activity, zalnomex.getTitle(), file);
    }
}
