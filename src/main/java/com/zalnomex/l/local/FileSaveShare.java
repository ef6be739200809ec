/*
 * Always offered. After the upload, the shareable uri of the creation's local GIF file is passed
 * to SharingUtils.shareToSms.
 */
package com.zalnomex.l.local;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.creation.CreationTask;
import com.zalnomex.sharing.SharingUtils;

public class FileSaveShare extends Mp4ShareBase {

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    protected void shareItem(AppCompatActivity activity, CreationTask creationTask, Uri path) {
        SharingUtils.shareToSms(activity, path);
    }
}
