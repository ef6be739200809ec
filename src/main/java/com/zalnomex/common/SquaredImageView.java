/*
 * An AppCompatImageView that always measures itself square, taking its side from the width its
 * parent offers, so grid cells can be sized by width alone.
 */
package com.zalnomex.common;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that measures itself as a square, its side following the width.
 */
public class SquaredImageView extends AppCompatImageView {

    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as both specs, so the measured height equals the measured width
        // and the height spec from the parent goes unused.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
