/*
 * Declares two no-argument notifications: one for a share target being selected and one for the
 * dismissal.
 */
package com.zalnomex.feed.single.sharing;

public interface ShareCallback {

    void onShareSelected();

    void onDismiss();

}
