/*
 * Abstract RecyclerView adapter base that declares NewItemsListener, which is told how many items
 * were inserted at the top or bottom.
 */
package com.zalnomex.common.recycler;

import android.support.v7.widget.RecyclerView;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface NewItemsListener {
        void onTopRangeInserted(int count);

        void onBottomRangeInserted(int count);
    }

}
