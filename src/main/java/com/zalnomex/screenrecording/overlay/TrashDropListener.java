/*
 * Callback for a view released while magnetized over the trash.
 */
package com.zalnomex.screenrecording.overlay;

import android.view.View;

public interface TrashDropListener<T extends View & ViewParamsProvider> {
    void onDropped(T view);
}
