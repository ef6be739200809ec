/*
 * RelativeLayout that forces a square measure by handing the same spec to both dimensions before
 * the normal RelativeLayout measuring. By default the width spec is copied onto the height. The
 * flattenByHeight flag copies the height spec onto the width instead; it can be set in code or
 * from the SquaredRelativeLayout flattenByHeight XML attribute.
 */
package com.zalnomex.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Relative layout that measures itself as a square.
 */
public class SquaredRelativeLayout extends RelativeLayout {
    /**
     * False unless set by setFlattenByHeight or an XML attribute; the one-argument constructor
     * never reads attributes.
     */
    private boolean flattenByHeight = false;

    public SquaredRelativeLayout(Context context) {
        super(context);
    }

    public SquaredRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public SquaredRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquaredRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use one dimension's spec for both so the layout stays square.
        if (!flattenByHeight)
            heightMeasureSpec = widthMeasureSpec;
        else
            widthMeasureSpec = heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFlattenByHeight(boolean flattenByHeight) {
        this.flattenByHeight = flattenByHeight;
    }

    /**
     * Reads the attribute with false as default; the TypedArray is recycled in finally so it is
     * returned even if reading fails.
     */
    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.SquaredRelativeLayout, 0, 0);

        try {
            setFlattenByHeight(a.getBoolean(R.styleable.SquaredRelativeLayout_flattenByHeight, false));
        } finally {
            a.recycle();
        }
    }
}
