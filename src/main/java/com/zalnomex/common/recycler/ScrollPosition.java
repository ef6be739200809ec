package com.zalnomex.common.recycler;

import com.zalnomex.common.utils.ErrorReporter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Gives the first and last visible adapter positions whatever the RecyclerView's layout manager
 * is. create picks an implementation by type: linear (this includes GridLayoutManager, which
 * extends LinearLayoutManager) or staggered grid. For any other manager it reports the problem
 * through ErrorReporter and returns a fallback that answers 0 for both positions.
 */
public abstract class ScrollPosition {

    public static ScrollPosition create(RecyclerView recyclerView) {

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            return new LinearPosition((LinearLayoutManager) recyclerView.getLayoutManager());
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            return new StaggeredPosition((StaggeredGridLayoutManager) recyclerView.getLayoutManager());
        }

        ErrorReporter.report(new IllegalArgumentException("Unsupported layout manager " + recyclerView.getLayoutManager()));
        return new NoPosition();
    }

    public abstract int getFirstVisible();

    public abstract int getLastVisible();

    private static class LinearPosition extends ScrollPosition {
        private final LinearLayoutManager layoutManager;

        public LinearPosition(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public int getFirstVisible() {
            return layoutManager.findFirstVisibleItemPosition();
        }

        @Override
        public int getLastVisible() {
            return layoutManager.findLastVisibleItemPosition();
        }
    }

    private static class StaggeredPosition extends ScrollPosition {
        private final StaggeredGridLayoutManager layoutManager;

        public StaggeredPosition(StaggeredGridLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public int getFirstVisible() {
            // findFirstVisibleItemPositions returns one entry per span and allocates the array
            // itself when given null; only the first span's value is used.
            return layoutManager.findFirstVisibleItemPositions(null)[0];
        }

        @Override
        public int getLastVisible() {
            int[] lastPos = layoutManager.findLastVisibleItemPositions(null);
            // Takes the largest value across spans, because with uneven columns the last visible
            // item can be in any span; e.g. spans ending at 17 and 19 give 19.
            int max = Integer.MIN_VALUE;
            for (int pos : lastPos) {
                max = (pos > max) ? pos : max;
            }
            return max;
        }
    }

    private static class NoPosition extends ScrollPosition {

        @Override
        public int getFirstVisible() {
            return 0;
        }

        @Override
        public int getLastVisible() {
            return 0;
        }
    }
}
