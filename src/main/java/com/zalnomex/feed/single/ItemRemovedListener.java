/*
 * Callback a fragment implements to hear that its shown item was deleted.
 */
package com.zalnomex.feed.single;

public interface ItemRemovedListener {

    public void onItemRemoved();
}
