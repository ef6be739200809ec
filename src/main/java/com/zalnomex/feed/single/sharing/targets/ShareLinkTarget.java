/*
 * Link share option giving only an icon and the Link channel. With just the implicit constructor,
 * its share callbacks are no-ops.
 */
package com.zalnomex.feed.single.sharing.targets;

import com.zalnomex.R;
import com.zalnomex.sharing.SharePlatform;

public class ShareLinkTarget extends ShareTarget {

    @Override
    public int getIconResId() {
        return R.drawable.ic_social_link;
    }

    @Override
    protected com.zalnomex.sharing.ShareTarget getChannel() {
        return SharePlatform.Link;
    }

}
