package com.zalnomex.preferences;

/**
 * A preference row that follows the signed-in user: it subscribes again when the user changes and
 * ends its subscription when the screen goes away.
 */
public interface UserInfoSubscriber {
    void onUserUpdated();

    void unsubscribe();
}
