package com.zalnomex.screenrecording.overlay;

import android.view.View;
import android.view.WindowManager;

/**
 * Interface to unify interaction with view params provider
 */
public interface ViewParamsProvider<T extends View & ViewParamsProvider> {
    /**
     * Returns the WindowManager layout params held by the implementing view.
     */
    WindowManager.LayoutParams getViewParams();
}
