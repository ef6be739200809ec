package com.zalnomex.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * Marks in a page's layout where a navigation element stands on that page; its offsetState
 * attribute is the offset the element's TransitionLayout takes there.
 */
public class TransitionPlaceholderView extends View {

    private final int offsetState;

    public TransitionPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TransitionPlaceholderView);
        try {
            offsetState = a.getDimensionPixelOffset(R.styleable.TransitionPlaceholderView_offsetState, 0);
        } finally {
            a.recycle();
        }
    }

    public int getOffsetState() {
        return offsetState;
    }
}
