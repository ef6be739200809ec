/*
 * Contract for a view placed straight into a WindowManager window: it keeps its window manager,
 * its own layout params and a LayoutCoordinator typed to its own view kind.
 */
package com.zalnomex.screenrecording.chathead;

import android.view.View;
import android.view.WindowManager;

public interface BaseChatHeadView<T extends View & BaseChatHeadView> {

    void setWindowManager(WindowManager windowManager);

    WindowManager getWindowManager();

    void setViewParams(WindowManager.LayoutParams layoutParams);

    WindowManager.LayoutParams getViewParams();

    void setLayoutCoordinator(LayoutCoordinator<T> layoutCoordinator);

    LayoutCoordinator<T> getLayoutCoordinator();
    
}
