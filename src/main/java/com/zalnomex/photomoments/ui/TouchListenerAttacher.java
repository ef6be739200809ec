package com.zalnomex.photomoments.ui;

import android.support.v7.widget.RecyclerView;

import rx.functions.Action1;

/**
 * Deferred action that adds a touch listener to the given RecyclerView. The argument must be a
 * RecyclerView.OnItemTouchListener or the cast throws.
 */
final class TouchListenerAttacher implements Action1
{

    private final RecyclerView recyclerView;

    private TouchListenerAttacher(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
    }

    static Action1 forRecyclerView(RecyclerView recyclerView)
    {
        return new TouchListenerAttacher(recyclerView);
    }

    @Override
    public void call(Object touchListener)
    {
        recyclerView.addOnItemTouchListener((RecyclerView.OnItemTouchListener) touchListener);
    }
}
