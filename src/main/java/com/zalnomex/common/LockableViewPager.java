/*
 * ViewPager whose paging by touch can be switched off. While it is locked, both touch hooks return
 * false without reaching ViewPager, so swipes neither change pages nor get intercepted from child
 * views.
 */
package com.zalnomex.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalnomex.common.utils.Logger;

public class LockableViewPager extends ViewPager {

    private final String tag = "LockableViewPager";

    private boolean locked = false;

    public LockableViewPager(Context context) {
        this(context, null);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !locked && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !locked && super.onInterceptTouchEvent(event);
    }

    /**
     * Takes effect on the next touch event; the current page is left as it is.
     */
    public void setLocked(boolean locked) {
        Logger.debug(tag, "lock(" + locked + ")");
        this.locked = locked;
    }
}
