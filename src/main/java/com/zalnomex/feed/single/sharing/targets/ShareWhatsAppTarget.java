/*
 * WhatsApp share option that supplies its icon and the WhatsApp channel. The callback constructor
 * reports dismiss and selection, and the no-argument one drops them.
 */
package com.zalnomex.feed.single.sharing.targets;

import com.zalnomex.R;
import com.zalnomex.feed.single.sharing.ShareCallback;
import com.zalnomex.sharing.SharePlatform;

public class ShareWhatsAppTarget extends ShareTarget {

    public ShareWhatsAppTarget(ShareCallback callback) {
        super(callback);
    }

    public ShareWhatsAppTarget() {
        super();
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_social_whatsapp;
    }

    @Override
    protected com.zalnomex.sharing.ShareTarget getChannel() {
        return SharePlatform.WhatsApp;
    }

}
