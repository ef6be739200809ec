/*
 * Always offered. After the upload, Mp4ShareBase supplies a shareable uri of the creation's local
 * GIF file, and that uri is passed to SharingUtils.shareGifGeneric.
 */
package com.zalnomex.l.local;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.creation.CreationTask;
import com.zalnomex.sharing.SharingUtils;

public class ChooserShare extends Mp4ShareBase {
    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    protected void shareItem(AppCompatActivity activity, CreationTask creationTask, Uri path) {
        SharingUtils.shareGifGeneric(activity, path);
    }
}
