/*
 * Offered only when the Pinterest package is installed. The base class still fetches the GIF5
 * file, with the Pinterest label as the download source.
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

public class PinterestZalnomexShare extends ZalnomexShareBase {
    private static final String PINTEREST_PACKAGE = "com.pinterest";

    @Override
    public boolean isAvailable(Context context) {
        return AppUtils.isPackageInstalled(context, PINTEREST_PACKAGE);
    }

    @Override
    protected String getTargetName() {
        return SharePlatform.Pinterest.getLabel();
    }

    @Override
    protected StorageType getStorageType() {
        return StorageType.GIF5;
    }

    @Override
    protected void shareFile(AppCompatActivity activity, Zalnomex zalnomex, Uri file) {
        // The file uri is not used here. Pinterest gets the title and the zalnomex's getGif5mbUrl,
        // so a successful download and the remote fallback both lead to the same call.
        SharingUtils.shareToPinterestText(activity, zalnomex.getTitle(), zalnomex.getGif5mbUrl());
    }
}
