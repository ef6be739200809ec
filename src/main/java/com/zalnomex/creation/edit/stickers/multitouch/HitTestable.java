/*
 * Lets the container ask whether a touch point lands on a view.
 */
package com.zalnomex.creation.edit.stickers.multitouch;

public interface HitTestable {
    boolean hitTest(int x, int y);
}
