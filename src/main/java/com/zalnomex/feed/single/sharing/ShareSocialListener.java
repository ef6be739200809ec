/*
 * A pair of callbacks that mark when a sharing operation's progress starts and when it finishes.
 */
package com.zalnomex.feed.single.sharing;

public interface ShareSocialListener {
    void onStartSharingProgress();
    void onFinishSharingProgress();
}
