package com.zalnomex.common.recycler;

import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = "EndlessScrollListener";

    private int previousTotal = 0;
    /**
     * Starts as loading, so nothing is requested until firstVisibleItem passes previousTotal, which
     * starts at 0.
     */
    private boolean loading = true;
    /**
     * The first onLoadMore call receives page 2.
     */
    private int currentPage = 1;

    private int firstVisibleItem;
    private int lastVisibleItem;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        ScrollPosition position = ScrollPosition.create(recyclerView);
        firstVisibleItem = position.getFirstVisible();
        lastVisibleItem = position.getLastVisible();

        if (loading && (firstVisibleItem > previousTotal)) {
            loading = false;
            previousTotal = firstVisibleItem;
        }

        if (!loading && (recyclerView.getLayoutManager().getItemCount() - lastVisibleItem) < 5) {
            // End has been reached.
            currentPage++;
            onLoadMore(currentPage);
            // The next load waits until firstVisibleItem passes the new previousTotal.
            loading = true;
        }
    }

    public void triggerCheck(RecyclerView recyclerView) {
        // Runs the same check without a scroll event.
        this.onScrolled(recyclerView, 0, 0);
    }

    public abstract void onLoadMore(int currentPage);
}
