/*
 * Offered only when the Pinterest package is installed. After the upload, the shareable uri of the
 * local GIF file goes to shareToPinterestImage with a null first argument.
 */
package com.zalnomex.l.local;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.sharing.SharingUtils;

public class PinterestShare extends Mp4ShareBase {
    private static final String PINTEREST_PACKAGE = "com.pinterest";

    @Override
    public boolean isAvailable(Context context) {
        return AppUtils.isPackageInstalled(context, PINTEREST_PACKAGE);
    }

    @Override
    protected void shareItem(AppCompatActivity activity, CreationTask creationTask, Uri path) {
        SharingUtils.shareToPinterestImage(activity, null, path);
    }
}
