package com.zalnomex.common.utils;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public class ListUtils {

    /**
     * Tells the adapter which items were inserted, removed, moved or changed between the two
     * lists; items count as the same when they are equal.
     */
    public static <T> void dispatchUpdates(final List<T> oldItems, final List<T> newItems, RecyclerView.Adapter adapter) {
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return AppUtils.areEqual(oldItems.get(oldPosition), newItems.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return areItemsTheSame(oldPosition, newPosition);
            }
        }).dispatchUpdatesTo(adapter);
    }
}
