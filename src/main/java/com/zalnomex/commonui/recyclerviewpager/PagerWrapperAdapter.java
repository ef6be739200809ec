package com.zalnomex.commonui.recyclerviewpager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter that wraps another RecyclerView adapter and sizes every item to the
 * RecyclerViewPager along its scroll direction.
 */
public class PagerWrapperAdapter<VH extends RecyclerView.w> extends RecyclerView.a_2<VH> {

    /**
     * Every call is forwarded here; this wrapper only adds item sizing on bind.
     */
    RecyclerView.a_2<VH> innerAdapter;
    private final RecyclerViewPager recyclerViewPager;

    public PagerWrapperAdapter(RecyclerViewPager recyclerViewPager,
                               RecyclerView.a_2<VH> adapter) {
        innerAdapter = adapter;
        this.recyclerViewPager = recyclerViewPager;
        // Starts with the inner adapter's b() value, and later a(boolean) calls update both
        // adapters.
        a(adapter.b());
    }

    @Override
    public VH a(ViewGroup parent, int viewType) {
        return innerAdapter.a(parent, viewType);
    }

    // Registers the observer on both adapters.
    @Override
    public void a(RecyclerView.c observer) {
        // Registering on the inner adapter too lets its own change notifications reach the
        // observer.
        super.a(observer);
        innerAdapter.a(observer);
    }

    // Unregisters the observer from both adapters.
    @Override
    public void b(RecyclerView.c observer) {
        super.b(observer);
        innerAdapter.b(observer);
    }

    // Binds through the inner adapter, then stretches the item to the pager size.
    @Override
    public void a(VH holder, int position) {
        innerAdapter.a(holder, position);
        View view = holder.a;
        ViewGroup.LayoutParams params;
        // A view without layout params gets MATCH_PARENT on both axes. Existing params are changed
        // in place and keep their other dimension.
        if (view.getLayoutParams() == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = view.getLayoutParams();
        }
        // When d() is true the width is set, otherwise the height, always to the pager size minus
        // padding. For example, a 1080 px pager with 16 px padding per side gives 1048 px.
        if (recyclerViewPager.getLayoutManager().d()) {
            params.width = recyclerViewPager.getWidth() - recyclerViewPager.getPaddingLeft() - recyclerViewPager.getPaddingRight();
        } else {
            params.height = recyclerViewPager.getHeight() - recyclerViewPager.getPaddingTop() - recyclerViewPager.getPaddingBottom();
        }
        view.setLayoutParams(params);
    }

    @Override
    public void a(boolean hasStableIds) {
        super.a(hasStableIds);
        innerAdapter.a(hasStableIds);
    }

    @Override
    public int a() {
        return innerAdapter.a();
    }

    @Override
    public int a(int position) {
        return innerAdapter.a(position);
    }

    @Override
    public long b(int position) {
        return innerAdapter.b(position);
    }

    @Override
    public void c(VH holder) {
        innerAdapter.c(holder);
    }

    @Override
    public void d(VH holder) {
        innerAdapter.d(holder);
    }

    @Override
    public void b(RecyclerView recyclerView) {
        innerAdapter.b(recyclerView);
    }

    @Override
    public boolean b(VH holder) {
        return innerAdapter.b(holder);
    }

    @Override
    public void a(RecyclerView recyclerView) {
        innerAdapter.a(recyclerView);
    }

    @Override
    public void a(VH holder) {
        innerAdapter.a(holder);
    }
}
