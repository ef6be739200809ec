package com.zalnomex.common.recycler;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener that can be asked to look at the list again without a scroll, e.g. after new
 * data: update() repeats onScrollStateChanged with the list's current state.
 */
public class ScrollStateListener extends RecyclerView.OnScrollListener {

    public void update(RecyclerView recyclerView) {
        onScrollStateChanged(recyclerView, recyclerView.getScrollState());
    }
}
