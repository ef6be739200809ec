/*
 * Share option for the Sms channel, drawn with the ic_social_imessage icon. The callback
 * constructor reports dismiss and selection, and the no-argument one drops them.
 */
package com.zalnomex.feed.single.sharing.targets;

import com.zalnomex.R;
import com.zalnomex.feed.single.sharing.ShareCallback;
import com.zalnomex.sharing.SharePlatform;

public class ShareSmsTarget extends ShareTarget {

    public ShareSmsTarget(ShareCallback callback) {
        super(callback);
    }

    public ShareSmsTarget() {
        super();
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_social_imessage;
    }

    @Override
    protected com.zalnomex.sharing.ShareTarget getChannel() {
        return SharePlatform.Sms;
    }

}
