package com.zalnomex.commonui.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows one item per page: every item is sized to the pager, scrolling always
 * settles on a page, and listeners hear when the page in the middle changes.
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    private final List<OnPageChangedListener> pageChangedListeners = new ArrayList<>();
    private SnapHelper snapHelper = new LinearSnapHelper();
    private int currentPosition = NO_POSITION;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * With single-page fling a fling moves at most one page; without it a fling may pass several
     * pages before settling on one.
     */
    public void setSinglePageFling(boolean singlePageFling) {
        snapHelper.attachToRecyclerView(null);
        snapHelper = singlePageFling ? new PagerSnapHelper() : new LinearSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListeners.add(listener);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new PagerWrapperAdapter(this, adapter));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            updateCurrentPosition();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Jumps (scrollToPosition, a new adapter) arrive here without a scroll state change.
        if (getScrollState() == SCROLL_STATE_IDLE) {
            updateCurrentPosition();
        }
    }

    private void updateCurrentPosition() {
        View center = getLayoutManager() != null && getLayoutManager().canScrollHorizontally()
                ? RecyclerPageUtils.findHorizontalCenterView(this)
                : RecyclerPageUtils.findVerticalCenterView(this);
        int position = center == null ? NO_POSITION : getChildAdapterPosition(center);
        if (position != NO_POSITION && position != currentPosition) {
            int oldPosition = currentPosition;
            currentPosition = position;
            for (OnPageChangedListener listener : new ArrayList<>(pageChangedListeners)) {
                listener.onPageChanged(oldPosition, position);
            }
        }
    }
}
