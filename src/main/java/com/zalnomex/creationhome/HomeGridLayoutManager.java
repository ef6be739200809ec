package com.zalnomex.creationhome;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout manager that runs queued actions after each completed layout pass, once the superclass
 * has finished placing children.
 */
public class HomeGridLayoutManager extends GridLayoutManager {

    List<Runnable> pendingActions = new ArrayList<>();

    public HomeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public HomeGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public HomeGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutCompleted(final RecyclerView.State state) {
        super.onLayoutCompleted(state);
        runPendingActions();
    }

    private void runPendingActions() {
        // Runs every queued action once, in the order added, then drops it. An action that queues
        // another while this loop runs leaves it for the next layout pass.
        List<Runnable> actions = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (Runnable runnable:actions) {
            runnable.run();
        }
    }

    public void addPendingAction(Runnable runnable) {
        pendingActions.add(runnable);
    }
}
