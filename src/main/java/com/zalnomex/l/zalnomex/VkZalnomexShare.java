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
 * Shares the MP4 of a published zalnomex with the VKontakte package. It is offered only while that
 * package is installed.
 */
public class VkZalnomexShare extends ZalnomexShareBase {
    private static final String VK_PACKAGE = "com.vkontakte.android";

    @Override
    public boolean isAvailable(Context context) {
        return AppUtils.isPackageInstalled(context, VK_PACKAGE);
    }

    @Override
    protected String getTargetName() {
        return SharePlatform.VKontakte.getLabel();
    }

    @Override
    protected StorageType getStorageType() {
        return StorageType.MP4;
    }

    @Override
    protected void shareFile(AppCompatActivity activity, Zalnomex zalnomex, Uri file) {
        // The mime type is video/mp4 from ZalnomexShareBase.getMimeType, not from the storage type.
        SharingUtils.shareToPackage(activity, VK_PACKAGE,
                getMimeType(), file, SharePlatform.VKontakte.getLabel());
    }
}
