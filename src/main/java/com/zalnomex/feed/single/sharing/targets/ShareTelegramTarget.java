/*
 * Telegram share option that supplies its icon and the Telegram channel. The callback constructor
 * reports dismiss and selection, and the no-argument one drops them.
 */
package com.zalnomex.feed.single.sharing.targets;

import com.zalnomex.R;
import com.zalnomex.feed.single.sharing.ShareCallback;
import com.zalnomex.sharing.SharePlatform;

public class ShareTelegramTarget extends ShareTarget {

    public ShareTelegramTarget(ShareCallback callback) {
        super(callback);
    }

    public ShareTelegramTarget() {
        super();
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_social_telegram;
    }

    @Override
    protected com.zalnomex.sharing.ShareTarget getChannel() {
        return SharePlatform.Telegram;
    }

}
