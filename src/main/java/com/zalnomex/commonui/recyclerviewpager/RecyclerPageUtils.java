/*
 * Finds which child of a RecyclerView covers the middle of the recycler, along the horizontal or
 * the vertical axis. Each finder walks the children in child order and returns the first one whose
 * span contains the recycler's center line, either as the view or as its adapter position. The
 * centered checks read both locations with getLocationOnScreen, so recycler and child are compared
 * in the same screen coordinates.
 */
package com.zalnomex.commonui.recyclerviewpager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerPageUtils {

    /**
     * Returns null when there are no children or when none spans the center, for example when the
     * center falls in a gap between two spaced pages.
     */
    public static View findHorizontalCenterView(RecyclerView recyclerView) {
        final int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (isHorizontallyCentered(recyclerView, child)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Returns the adapter position of the first child covering the center. If no child covers it, the child count is
     * returned instead, e.g. 0 for an empty recycler or 3 when none of 3 children matches.
     */
    public static int findHorizontalCenterPosition(RecyclerView recyclerView) {
        final int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (isHorizontallyCentered(recyclerView, child)) {
                    return recyclerView.getChildAdapterPosition(child);
                }
            }
            return childCount;
        }
        return childCount;
    }

    /**
     * Vertical counterpart of findHorizontalCenterView; it returns null when no child spans the
     * center line.
     */
    public static View findVerticalCenterView(RecyclerView recyclerView) {
        final int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (isVerticallyCentered(recyclerView, child)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Vertical counterpart of findHorizontalCenterPosition; with no matching child it also returns
     * the child count.
     */
    public static int findVerticalCenterPosition(RecyclerView recyclerView) {
        final int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (isVerticallyCentered(recyclerView, child)) {
                    return recyclerView.getChildAdapterPosition(child);
                }
            }
            return childCount;
        }
        return childCount;
    }

    public static boolean isHorizontallyCentered(RecyclerView recyclerView, View child) {
        final int childCount = recyclerView.getChildCount();
        final int[] recyclerPos = new int[2];
        final int[] childPos = new int[2];
        recyclerView.getLocationOnScreen(recyclerPos);
        // Integer division floors the half width: a recycler at x=100 with a width of 301 gives a
        // center of 250.
        int recyclerCenterX = recyclerPos[0] + recyclerView.getWidth() / 2;
        // The child count only gates the check; the child passed in is not checked to be one of
        // the recycler's children.
        if (childCount > 0) {
            child.getLocationOnScreen(childPos);
            // Both edges are inclusive, so a child whose edge lies exactly on the center matches.
            // When two neighbours touch at the center, the finders return the one that comes first
            // in child order.
            return childPos[0] <= recyclerCenterX && childPos[0] + child.getWidth() >= recyclerCenterX;
        }
        return false;
    }

    public static boolean isVerticallyCentered(RecyclerView recyclerView, View child) {
        final int childCount = recyclerView.getChildCount();
        final int[] recyclerPos = new int[2];
        final int[] childPos = new int[2];
        recyclerView.getLocationOnScreen(recyclerPos);
        // Same rounding as the horizontal case: a top of y=0 and a height of 1921 give a center of
        // 960.
        int recyclerCenterY = recyclerPos[1] + recyclerView.getHeight() / 2;
        if (childCount > 0) {
            child.getLocationOnScreen(childPos);
            // Inclusive on both edges, as in isHorizontallyCentered.
            return childPos[1] <= recyclerCenterY && childPos[1] + child.getHeight() >= recyclerCenterY;
        }
        return false;
    }
}
