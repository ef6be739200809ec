/*
 * Extends Mp4ShareBase, so it waits for whenFileUploaded and hands on the shareable uri of the
 * task's local GIF file, built by FileShareBase.
 */
package com.zalnomex.l.local;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.creation.CreationTask;
import com.zalnomex.sharing.SharingUtils;

/**
 * Availability is decided by MessengerUtils.hasMessengerInstalled. The uploaded creation goes to shareToMessenger
 * as image/gif.
 */
public class FacebookSdkShare extends Mp4ShareBase {
    @Override
    public boolean isAvailable(Context context) {
        return com.facebook.messenger.MessengerUtils.hasMessengerInstalled(context);
    }

    @Override
    protected void shareItem(AppCompatActivity activity, CreationTask creationTask, Uri path) {
        SharingUtils.shareToMessenger(activity, "image/gif", path);
    }
}
