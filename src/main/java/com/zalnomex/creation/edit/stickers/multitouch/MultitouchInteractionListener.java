package com.zalnomex.creation.edit.stickers.multitouch;

/**
 * Interactions with multitouch enabled child views
 */

public interface MultitouchInteractionListener {
    /**
     * onDragStarted and onDragEnded bracket a drag that showed the recycle bin.
     */
    void onDragStarted();
    void onDragEnded();
    void onTap();
}
