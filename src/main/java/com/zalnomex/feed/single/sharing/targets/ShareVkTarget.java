/*
 * Share option for the VKontakte channel with its vk icon. The callback constructor reports
 * dismiss and selection, and the no-argument one drops them.
 */
package com.zalnomex.feed.single.sharing.targets;

import com.zalnomex.R;
import com.zalnomex.feed.single.sharing.ShareCallback;
import com.zalnomex.sharing.SharePlatform;

public class ShareVkTarget extends ShareTarget {

    public ShareVkTarget(ShareCallback callback) {
        super(callback);
    }

    public ShareVkTarget() {
        super();
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_social_vk;
    }

    @Override
    protected com.zalnomex.sharing.ShareTarget getChannel() {
        return SharePlatform.VKontakte;
    }

}
