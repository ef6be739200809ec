/*
 * Never offered, since isAvailable returns false. When called directly, it copies the creation's
 * URL via SharingUtils.copyLink.
 */
package com.zalnomex.l.local;

import android.content.Context;

import com.zalnomex.sharing.SharingUtils;

public class TextOnlyShare extends TextShareBase {
    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    @Override
    protected void shareText(Context context, String url) {
        SharingUtils.copyLink(context, url);
    }
}
