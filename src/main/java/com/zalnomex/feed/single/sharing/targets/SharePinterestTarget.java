/*
 * Pinterest share option giving only an icon and the Pinterest channel. With just the implicit
 * constructor, its share callbacks are no-ops.
 */
package com.zalnomex.feed.single.sharing.targets;

import com.zalnomex.R;
import com.zalnomex.sharing.SharePlatform;

public class SharePinterestTarget extends ShareTarget {

    @Override
    public int getIconResId() {
        return R.drawable.ic_social_pinterest;
    }

    @Override
    protected com.zalnomex.sharing.ShareTarget getChannel() {
        return SharePlatform.Pinterest;
    }

}
