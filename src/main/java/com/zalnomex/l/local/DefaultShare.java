/*
 * Always offered. After the upload, the shareable uri of the creation's local GIF file goes to
 * SharingUtils.shareToGmail with a null first argument.
 */
package com.zalnomex.l.local;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.creation.CreationTask;
import com.zalnomex.sharing.SharingUtils;

public class DefaultShare extends Mp4ShareBase {
    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    protected void shareItem(AppCompatActivity activity, CreationTask creationTask, Uri path) {
        SharingUtils.shareToGmail(activity, null, path);
    }
}
