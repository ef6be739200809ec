/*
 * Email share option that supplies a mail icon and the Email channel. The callback constructor
 * reports dismiss and selection, and the no-argument one drops them.
 */
package com.zalnomex.feed.single.sharing.targets;

import com.zalnomex.R;
import com.zalnomex.feed.single.sharing.ShareCallback;
import com.zalnomex.sharing.SharePlatform;

public class ShareEmailTarget extends ShareTarget {

    public ShareEmailTarget(ShareCallback callback) {
        super(callback);
    }

    public ShareEmailTarget() {
        super();
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_social_mail;
    }

    @Override
    protected com.zalnomex.sharing.ShareTarget getChannel() {
        return SharePlatform.Email;
    }

}
