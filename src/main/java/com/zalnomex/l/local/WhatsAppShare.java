/*
 * Offered only while the WhatsApp package is installed. After the upload, the shareable uri of the
 * local GIF file goes to shareToPackage with the literal type image/gif and the WhatsApp label.
 */
package com.zalnomex.l.local;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.sharing.SharePlatform;
import com.zalnomex.sharing.SharingUtils;

public class WhatsAppShare extends Mp4ShareBase {
    private static final String WHATS_APP = "com.whatsapp";

    @Override
    public boolean isAvailable(Context context) {
        return AppUtils.isPackageInstalled(context, WHATS_APP);
    }

    @Override
    protected void shareItem(AppCompatActivity activity, CreationTask creationTask, Uri path) {
        SharingUtils.shareToPackage(activity, WHATS_APP, "image/gif", path, SharePlatform.WhatsApp.getLabel());
    }
}
