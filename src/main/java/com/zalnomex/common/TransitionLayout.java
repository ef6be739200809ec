package com.zalnomex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Navigation element whose content is shifted down by an offset that follows the page transition.
 */
public class TransitionLayout extends FrameLayout {

    public TransitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }
}
