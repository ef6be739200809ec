package com.zalnomex.common.recycler.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: the same spacing between columns and between rows, none
 * along the outer edges. Items spanning several columns are placed by their span.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int columns;

    private SpacingDecoration(int spacing, int columns) {
        this.spacing = spacing;
        this.columns = columns;
    }

    public static SpacingDecoration create(int spacing, int columns) {
        return new SpacingDecoration(spacing, columns);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % columns;
        int span = 1;
        boolean firstRow = position < columns;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
            column = lookup.getSpanIndex(position, columns);
            span = lookup.getSpanSize(position);
            firstRow = lookup.getSpanGroupIndex(position, columns) == 0;
        }
        // Each column gives up an equal share of the gaps, e.g. with 3 columns and 12 px the
        // left/right insets are 0/8, 4/4 and 8/0.
        outRect.left = column * spacing / columns;
        outRect.right = spacing - (column + span) * spacing / columns;
        outRect.top = firstRow ? 0 : spacing;
    }
}
