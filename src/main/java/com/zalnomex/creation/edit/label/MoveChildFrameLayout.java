/*
 * Lets the first MovableTextView child be dragged by touches that start on it. A down event on the
 * enabled child is intercepted, and onTouchEvent then moves the child by the delta of each move
 * event. On release, a touch shorter than 300 ms in which no single move step reached 5 px counts
 * as a click on the child.
 */
package com.zalnomex.creation.edit.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MoveChildFrameLayout extends FrameLayout {

    private static final String TAG = MoveChildFrameLayout.class.getSimpleName();

    /**
     * This is the first MovableTextView found at inflate. The touch handlers use it without a null
     * check, so the layout must contain one.
     */
    private MovableTextView movableChild;

    private float lastX;
    private float lastY;
    private boolean touchOnChild;

    private long touchDownTime = 0;
    private boolean wasDragged = false;

    public MoveChildFrameLayout(Context context) {
        super(context);
    }

    public MoveChildFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveChildFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof MovableTextView) {
                movableChild = (MovableTextView) child;
                break;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Intercepting the down sends it and the rest of the gesture to this layout's
                // onTouchEvent.
                touchOnChild = movableChild.containsPoint(Math.round(ev.getX()), Math.round(ev.getY()));
                return movableChild.isEnabled() && touchOnChild;
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean processed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                wasDragged = false;
                // The hit is computed again here, because a down can reach this method without
                // having passed through interception.
                touchOnChild = movableChild.containsPoint(Math.round(event.getX()), Math.round(event.getY()));
                processed = movableChild.isEnabled() && touchOnChild;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchOnChild) {
                    return super.onTouchEvent(event);
                }
                float deltaX = event.getX() - lastX;
                float deltaY = event.getY() - lastY;
                movableChild.moveBy(deltaX, deltaY);
                // The 5 px threshold applies to each step, not to the total, so ten moves of 3 px
                // each still count as a click if the touch is short.
                if (Math.abs(deltaX) >= 5.0f) {
                    wasDragged = true;
                }
                if (Math.abs(deltaY) >= 5.0f) {
                    wasDragged = true;
                }
                lastX = event.getX();
                lastY = event.getY();
                processed = touchOnChild;
                break;
            case MotionEvent.ACTION_UP:
                // A short touch without dragging counts as a click on the child.
                if (!wasDragged && System.currentTimeMillis() - touchDownTime <= 300L) {
                    movableChild.performClick();
                }
                // There is no break here on purpose: release falls into the default case, which
                // clears touchOnChild and passes the event to super.
                wasDragged = false;
            default:
                touchOnChild = false;
                processed = super.onTouchEvent(event);
                break;
        }

        return processed;
    }
}
