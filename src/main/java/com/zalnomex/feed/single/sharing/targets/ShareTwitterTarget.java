/*
 * Twitter share option that supplies its icon and the Twitter channel. The callback constructor
 * reports dismiss and selection, and the no-argument one drops them.
 */
package com.zalnomex.feed.single.sharing.targets;

import com.zalnomex.R;
import com.zalnomex.feed.single.sharing.ShareCallback;
import com.zalnomex.sharing.SharePlatform;

public class ShareTwitterTarget extends ShareTarget {

    public ShareTwitterTarget() {
        super();
    }

    public ShareTwitterTarget(ShareCallback callback) {
        super(callback);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_social_twitter;
    }

    @Override
    protected com.zalnomex.sharing.ShareTarget getChannel() {
        return SharePlatform.Twitter;
    }

}
