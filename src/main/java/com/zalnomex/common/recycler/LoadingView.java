package com.zalnomex.common.recycler;

/**
 * Contract for a loading view.
 */
public interface LoadingView {
    void show();

    void hide();

    /**
     * Reports whether the loading view is currently shown.
     */
    boolean isShowing();
}
