package com.zalnomex.common.recycler;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of a list that may scroll only while ScrollToggler reports scrolling on. While
 * off, the list is frozen, so touches pass to its parents; new data starts again from the top.
 */
public class ProgressTracker extends RecyclerView.OnScrollListener implements ScrollToggleListener {

    @Override
    public void onToggle(RecyclerView recyclerView, boolean scrollEnabled) {
        recyclerView.setLayoutFrozen(!scrollEnabled);
    }

    public void onDataChanged(RecyclerView recyclerView) {
        boolean frozen = recyclerView.isLayoutFrozen();
        recyclerView.setLayoutFrozen(false);
        recyclerView.scrollToPosition(0);
        recyclerView.setLayoutFrozen(frozen);
    }
}
