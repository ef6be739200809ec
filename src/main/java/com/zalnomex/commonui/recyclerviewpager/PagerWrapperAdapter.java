package com.zalnomex.commonui.recyclerviewpager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter that wraps another RecyclerView adapter and sizes every item to the
 * RecyclerViewPager along its scroll direction.
 */
public class PagerWrapperAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Every call is forwarded here; this wrapper only adds item sizing on bind.
     */
    RecyclerView.Adapter<VH> innerAdapter;
    private final RecyclerViewPager recyclerViewPager;

    public PagerWrapperAdapter(RecyclerViewPager recyclerViewPager,
                               RecyclerView.Adapter<VH> adapter) {
        innerAdapter = adapter;
        this.recyclerViewPager = recyclerViewPager;
        // Starts with the inner adapter's hasStableIds() value, and later setHasStableIds calls
        // update both adapters.
        setHasStableIds(adapter.hasStableIds());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    // Registers the observer on both adapters.
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Registering on the inner adapter too lets its own change notifications reach the
        // observer.
        super.registerAdapterDataObserver(observer);
        innerAdapter.registerAdapterDataObserver(observer);
    }

    // Unregisters the observer from both adapters.
    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        innerAdapter.unregisterAdapterDataObserver(observer);
    }

    // Binds through the inner adapter, then stretches the item to the pager size.
    @Override
    public void onBindViewHolder(VH holder, int position) {
        innerAdapter.onBindViewHolder(holder, position);
        View view = holder.itemView;
        ViewGroup.LayoutParams params;
        // A view without layout params gets MATCH_PARENT on both axes. Existing params are changed
        // in place and keep their other dimension.
        if (view.getLayoutParams() == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = view.getLayoutParams();
        }
        // When the pager scrolls horizontally the width is set, otherwise the height, always to the pager size minus
        // padding. For example, a 1080 px pager with 16 px padding per side gives 1048 px.
        if (recyclerViewPager.getLayoutManager().canScrollHorizontally()) {
            params.width = recyclerViewPager.getWidth() - recyclerViewPager.getPaddingLeft() - recyclerViewPager.getPaddingRight();
        } else {
            params.height = recyclerViewPager.getHeight() - recyclerViewPager.getPaddingTop() - recyclerViewPager.getPaddingBottom();
        }
        view.setLayoutParams(params);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        innerAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return innerAdapter.getItemId(position);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        innerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        innerAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(VH holder) {
        return innerAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(VH holder) {
        innerAdapter.onViewRecycled(holder);
    }
}
