package com.zalnomex.common.recycler;

import android.support.v7.widget.GridLayoutManager;

import rx.functions.Func1;

/**
 * Gives GridLayoutManager each position's span size from a supplied function; e.g. a function
 * returning 3 for position 0 on a 3-span grid makes that item fill the first row.
 */
public class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final Func1<Integer, Integer> spanSizeFunc;

    public SpanSizeLookup(Func1<Integer, Integer> spanSizeFunc) {
        this.spanSizeFunc = spanSizeFunc;
    }

    @Override
    public int getSpanSize(int position) {
        return spanSizeFunc.call(position).intValue();
    }
}
