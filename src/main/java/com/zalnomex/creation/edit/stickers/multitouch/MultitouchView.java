/*
 * Contract for a sticker that the container can select, hit-test, enlarge over the recycle bin and
 * restore, on top of Transformable's transforms.
 */
package com.zalnomex.creation.edit.stickers.multitouch;

import android.view.View;

/**
 * Trackable multitouch view state
 *
 */

public interface MultitouchView extends Transformable {

    void select();

    void deselect();

    boolean containsPoint(int x, int y);

    void release();

    void enlarge();

    void restoreScale();

    boolean isSelected();

    View getView();

}
