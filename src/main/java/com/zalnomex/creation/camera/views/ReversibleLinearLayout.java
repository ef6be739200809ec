/*
 * A LinearLayout that can flip the order of its children and flip it back. reverse and restore act
 * only when the reversed flag says a flip is needed, so repeated calls do nothing. reverseChildren
 * does the flip by copying the children, removing them all and re-adding them from last to first.
 */
package com.zalnomex.creation.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * This view can reverse it's children;
 * Therefore you can reverse horizontal linear layout
 */

public class ReversibleLinearLayout extends LinearLayout {

    private boolean reversed = false;

    public ReversibleLinearLayout(Context context) {
        super(context);
    }

    public ReversibleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReversibleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void reverse() {
        if (!reversed) {
            reverseChildren();
            reversed = true;
        }
    }

    public void restore() {
        if (reversed) {
            reverseChildren();
            reversed = false;
        }
    }

    private void reverseChildren() {
        // The children are collected first because removeAllViews empties the list being read;
        // addView then re-adds each view with its own layout params.
        List<View> children = new ArrayList<>();

        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }

        removeAllViews();
        for (int i = children.size() - 1; i >= 0; i--) {
            addView(children.get(i));
        }
    }
}
