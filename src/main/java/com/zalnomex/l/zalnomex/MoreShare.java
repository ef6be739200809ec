package com.zalnomex.l.zalnomex;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.StorageType;
import com.zalnomex.sharing.SharePlatform;
import com.zalnomex.sharing.SharingUtils;

/**
 * Generic share of a published zalnomex's GIF1 file, requested with the More label as source. It is
 * always offered.
 */
public class MoreShare extends ZalnomexShareBase {
    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    protected String getTargetName() {
        return SharePlatform.More.getLabel();
    }

    @Override
    protected StorageType getStorageType() {
        return StorageType.GIF1;
    }

    @Override
    protected void shareFile(AppCompatActivity activity, Zalnomex zalnomex, Uri file) {
        SharingUtils.shareGifGeneric(activity, file);
    }
}
