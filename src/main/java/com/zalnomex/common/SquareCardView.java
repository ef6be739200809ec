/*
 * Card view that measures itself square by passing one of its two measure specs as both the width
 * and the height.
 */
package com.zalnomex.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/**
 * Card view to be square
 */
public class SquareCardView extends CardView {

    private boolean flattenByHeight = false;

    /**
     * No attributes are read here, so flattenByHeight stays false.
     */
    public SquareCardView(final Context context) {
        super(context);
    }

    public SquareCardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public SquareCardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    /**
     * With a width spec of exactly 300px and a height spec of 500px, the default passes 300px
     * twice and the card becomes 300x300; with flattenByHeight set, the 500px spec is used for
     * both sides instead.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int measureSpec = flattenByHeight ? heightMeasureSpec : widthMeasureSpec;
        super.onMeasure(measureSpec, measureSpec);
    }

    /**
     * Only affects the next measure pass; it does not request one.
     */
    public void setFlattenByHeight(boolean flattenByHeight) {
        this.flattenByHeight = flattenByHeight;
    }

    private void initFromAttributes(final AttributeSet attrs) {
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.SquaredRelativeLayout, 0, 0);
        try {
            setFlattenByHeight(a.getBoolean(R.styleable.SquaredRelativeLayout_flattenByHeight, false));
        } finally {
            a.recycle();
        }
    }
}
