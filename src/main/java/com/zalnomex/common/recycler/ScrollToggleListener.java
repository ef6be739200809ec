package com.zalnomex.common.recycler;

import android.support.v7.widget.RecyclerView;

/**
 * Told by ScrollToggler whether the list may scroll now.
 */
public interface ScrollToggleListener {
    void onToggle(RecyclerView recyclerView, boolean scrollEnabled);
}
