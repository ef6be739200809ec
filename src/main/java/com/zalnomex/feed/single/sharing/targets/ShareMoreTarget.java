/*
 * Share option for the More channel with its own icon. The callback constructor reports dismiss
 * and selection, and the no-argument one drops them.
 */
package com.zalnomex.feed.single.sharing.targets;

import com.zalnomex.R;
import com.zalnomex.feed.single.sharing.ShareCallback;
import com.zalnomex.sharing.SharePlatform;

public class ShareMoreTarget extends ShareTarget {

    public ShareMoreTarget(ShareCallback callback) {
        super(callback);
    }

    public ShareMoreTarget() {
        super();
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_social_more;
    }

    @Override
    protected com.zalnomex.sharing.ShareTarget getChannel() {
        return SharePlatform.More;
    }

}
