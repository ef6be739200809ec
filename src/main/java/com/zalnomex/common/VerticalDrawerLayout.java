/*
 * Lays a drawer, the last child, over the other children and moves it by a slide offset from 0
 * (closed) to 1 (opened). The offset becomes the drawer's translation and, optionally, the other
 * children's alpha. Touch events go through track(), which turns a vertical drag past the touch
 * slop into offset changes. Releasing the drag, open() and close() all end in moveTo(), which
 * animates or jumps to 0 or 1. The state constants and listener callbacks follow each step.
 */
package com.zalnomex.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the content and, as its last child, a drawer that slides up from the bottom over it.
 * Dragging up opens the drawer; dragging down closes it once the drawer's list is at its top.
 */
public class VerticalDrawerLayout extends FrameLayout {

    /**
     * Reported through getDrawerState() and onDrawerStateChanged; SLIDING covers both drags and
     * animations.
     */
    public static final int STATE_CLOSED = 0;
    public static final int STATE_SLIDING = 1;
    public static final int STATE_OPENED = 2;

    /**
     * Length in milliseconds of every animated open or close, whatever distance remains.
     */
    private static final long ANIMATION_DURATION = 250;

    public interface DrawerSlideListener {
        /**
         * The offset runs from 0 (closed) to 1 (opened).
         */
        void onDrawerSlide(View drawerView, float slideOffset);

        default void onDrawerStateChanged(int newState) {
        }
    }

    /**
     * A drawer whose scrolling view must be at its top before a downward drag closes the drawer.
     */
    public interface ScrollableView {
        View getScrollableView();
    }

    /**
     * Distance in pixels a finger must move vertically before a gesture counts as a drag.
     */
    private final int touchSlop;
    /**
     * Kept within 0 to 1 by setSlideOffset; 0.5 means half the drawer's height shows.
     */
    private float slideOffset;
    private int drawerState = STATE_CLOSED;
    private boolean drawerEnabled = true;
    private boolean dimOnDrawerSlide = true;
    private DrawerSlideListener listener;
    private ValueAnimator animator;
    /**
     * Start point of the current gesture. Once a drag begins, downY and downOffset move to the
     * point and offset where it took over.
     */
    private float downX;
    private float downY;
    private float downOffset;
    private boolean dragging;

    public VerticalDrawerLayout(Context context) {
        this(context, null);
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDrawerSlideListener(DrawerSlideListener listener) {
        this.listener = listener;
    }

    public void setDrawerEnabled(boolean enabled) {
        drawerEnabled = enabled;
    }

    /**
     * When on (the default), the content fades out as the drawer opens.
     */
    public void setDimOnDrawerSlide(boolean dim) {
        dimOnDrawerSlide = dim;
    }

    public int getDrawerState() {
        return drawerState;
    }

    /**
     * True while any part of the drawer shows.
     */
    public boolean isOpened() {
        // A drawer that is only partly open, e.g. offset 0.1, still counts as opened.
        return slideOffset > 0;
    }

    public void open(boolean animated) {
        moveTo(1, animated);
    }

    public void close(boolean animated) {
        moveTo(0, animated);
    }

    /**
     * Null while the layout has no children; every caller checks for this before using the drawer.
     */
    private View getDrawer() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The translation depends on the drawer's height, which can change after layout, so the
        // offset is applied again each time.
        applyOffset();
    }

    private void moveTo(float target, boolean animated) {
        // A running animation is stopped first so two animators never write the offset at once.
        if (animator != null) {
            animator.cancel();
        }
        if (!animated) {
            // Jumping straight to the target still notifies the slide listener, then settle()
            // reports CLOSED or OPENED.
            setSlideOffset(target);
            settle();
            return;
        }
        setDrawerState(STATE_SLIDING);
        // Starts from the current offset, so a drawer released at 0.7 and opening covers only the
        // remaining 0.3 in the full 250 ms.
        animator = ValueAnimator.ofFloat(slideOffset, target).setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> setSlideOffset((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs when the animator is cancelled, so settle() then
                // reports the state for whatever offset was reached.
                settle();
            }
        });
        animator.start();
    }

    private void settle() {
        // For example, an offset of 0 gives CLOSED, 1 gives OPENED and 0.4 gives SLIDING.
        setDrawerState(slideOffset <= 0 ? STATE_CLOSED : slideOffset >= 1 ? STATE_OPENED : STATE_SLIDING);
    }

    private void setDrawerState(int state) {
        if (drawerState != state) {
            drawerState = state;
            if (listener != null) {
                listener.onDrawerStateChanged(state);
            }
        }
    }

    private void setSlideOffset(float offset) {
        // Clamps out-of-range input, e.g. 1.3 from a drag past the top becomes 1 and -0.2 becomes
        // 0.
        slideOffset = Math.max(0, Math.min(1, offset));
        applyOffset();
        View drawer = getDrawer();
        if (listener != null && drawer != null) {
            listener.onDrawerSlide(drawer, slideOffset);
        }
    }

    private void applyOffset() {
        View drawer = getDrawer();
        if (drawer == null) {
            return;
        }
        // With a drawer 600 px high and offset 0.25, translationY is 450, so the top 150 px show
        // above the bottom edge.
        drawer.setTranslationY((1 - slideOffset) * drawer.getHeight());
        if (dimOnDrawerSlide) {
            for (int i = 0; i < getChildCount() - 1; i++) {
                getChildAt(i).setAlpha(1 - slideOffset);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true once a drag starts takes the rest of the gesture from the child under the
        // finger.
        return drawerEnabled && getDrawer() != null && track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawerEnabled || getDrawer() == null) {
            return false;
        }
        // Always true, so this view keeps receiving the gesture even when no child took
        // ACTION_DOWN.
        track(event);
        return true;
    }

    /**
     * Follows one gesture and returns true once it has become a drag of the drawer. On release the
     * drawer settles open when the finger ended above where the drag began, else closed.
     */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // A drag starts only when vertical movement passes the touch slop, outweighs
                // horizontal movement and canDrag allows the direction.
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(event.getX() - downX)
                        && canDrag(dy)) {
                    dragging = true;
                    // The start point moves to where the drag took over, so the drawer does not
                    // jump by the slop distance.
                    downY = event.getY();
                    downOffset = slideOffset;
                    if (animator != null) {
                        animator.cancel();
                    }
                    setDrawerState(STATE_SLIDING);
                }
                // A drawer of zero height would divide by zero, so the offset is left alone until
                // it is measured.
                if (dragging && getDrawer().getHeight() > 0) {
                    // A finger moving up 200 px over an 800 px drawer from offset 0 gives 0 -
                    // (-200 / 800) = 0.25.
                    setSlideOffset(downOffset - (event.getY() - downY) / getDrawer().getHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Ending exactly at downY counts as not above, so the drawer closes.
                    moveTo(event.getY() < downY ? 1 : 0, true);
                    return true;
                }
                break;
        }
        return dragging;
    }

    /**
     * Upward drags need the drawer not fully open. Downward drags need it partly open and its
     * scrollable view, if any, unable to scroll further up.
     */
    private boolean canDrag(float dy) {
        if (dy < 0) {
            return slideOffset < 1;
        }
        if (slideOffset <= 0) {
            return false;
        }
        View drawer = getDrawer();
        View scrollable = drawer instanceof ScrollableView ? ((ScrollableView) drawer).getScrollableView() : null;
        return scrollable == null || !scrollable.canScrollVertically(-1);
    }
}
