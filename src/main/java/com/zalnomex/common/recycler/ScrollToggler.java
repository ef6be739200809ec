package com.zalnomex.common.recycler;

import android.support.v7.widget.RecyclerView;

/**
 * Tells a listener whether scrolling should be on for a RecyclerView: on only when it is both
 * active and enabled. Any change to either flag, or to the view, sends the combined state again.
 * Nothing is sent until a RecyclerView has been set, and the defaults start it off.
 */
public class ScrollToggler {

    private RecyclerView recyclerView;
    private final ScrollToggleListener listener;
    private boolean enabled = true;
    private boolean active = false;

    public ScrollToggler(ScrollToggleListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean shouldScroll) {
        this.enabled = shouldScroll;
        update();
    }

    public void activate() {
        active = true;
        update();
    }

    public void deactivate() {
        active = false;
        update();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        update();
    }

    private void update() {
        if (recyclerView != null) {
            listener.onToggle(recyclerView, active && enabled);
        }
    }
}
