package com.zalnomex.l.local;

import android.content.Context;

import com.zalnomex.sharing.SharingUtils;

/**
 * Passes the created zalnomex's full URL to SharingUtils.shareLinkToReddit once the creation's path
 * is ready.
 */
public class TextCopyShare extends TextShareBase {
    @Override
    protected void shareText(Context context, String link) {
        SharingUtils.shareLinkToReddit(context, link);
    }
}
