/*
 * Offered only while the WeChat package is installed. After the upload, the shareable uri of the
 * local GIF file goes to shareToPackage with the literal type image/gif and the WeChat label.
 */
package com.zalnomex.l.local;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.sharing.SharePlatform;
import com.zalnomex.sharing.SharingUtils;

public class WeChatShare extends Mp4ShareBase {
    private static final String WE_CHAT_PACKAGE = "com.tencent.mm";

    @Override
    public boolean isAvailable(Context context) {
        return AppUtils.isPackageInstalled(context, WE_CHAT_PACKAGE);
    }

    @Override
    protected void shareItem(AppCompatActivity activity, CreationTask creationTask, Uri path) {
        SharingUtils.shareToPackage(activity, WE_CHAT_PACKAGE,
                "image/gif", path, SharePlatform.WeChat.getLabel());
    }
}
