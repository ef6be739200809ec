/*
 * Hosts stickers as MultitouchView children in a stack whose top is the frontmost and active view,
 * and turns touches into translate, scale and rotate calls on that active view. ACTION_DOWN
 * selects and raises the topmost sticker under the first finger. Moves build up totals, and once
 * these pass the slops the gesture counts as a drag: a recycle bin appears in the bottom-right
 * corner and onDragStarted is reported. Dragging the selected sticker near the bin enlarges both,
 * and lifting the finger there removes the sticker. Gestures under the slops end as taps on the
 * active view or as missed taps.
 */
package com.zalnomex.creation.edit.stickers.multitouch;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.AppResources;

import java.util.Enumeration;
import java.util.List;
import java.util.Stack;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SimpleSpringListener;

/**
 * Allows child views to capture multitouch events. The context for multitouch events is
 * the active sticker.
 *
 */

public class MultitouchContainer extends FrameLayout {


    /**
     * Told after a view is pushed and added, and after a view is removed from the stack and the
     * layout.
     */
    public interface AddRemoveListener {
        void onViewAdded(MultitouchView view);

        void onViewRemoved(MultitouchView view);
    }

    private final String TAG = "MultitouchContainer";

    // spring constants
    private final int SPRING_TENSION = 400;
    private final int SPRING_FRICTION = 20;

    // scale factor constants
    private final double MIN_SCALE = 0.0d;
    private final double NORMAL_SCALE = 1.0d;
    private final double ENLARGED_SCALE = 1.5d;
    /**
     * Smallest radius around the bin's edge, in dp, within which the selected sticker counts as
     * over the bin.
     */
    private final float RECYCLE_RADIUS_THRESHOLD_DP = 75f;

    // default slop and different touch constants
    private final int DEFAULT_SLOP = 5;
    private final int DEFAULT_TOUCH_SLOP = 25;
    private final int INVALID_POINTER_ID = -1;
    private final int INITIAL_POINTER_INDEX = 0;
    private final int MAX_POINTER_COUNT = 1;

    // stack of children views
    private Stack<MultitouchView> multitouchViews = new Stack<>();

    private AddRemoveListener addRemoveListener;
    private MultitouchInteractionListener interactionListener;
    private OnClickListener clickListener;

    //gesture trackers
    private float lastX, lastY;
    /**
     * Angle in degrees 0 to 359 and distance in pixels between the first two pointers at the last
     * event, used as the baseline for per-move deltas.
     */
    private int lastAngle, lastPinchDistance;
    /**
     * Reset on ACTION_DOWN and only ever incremented, so it stays above 1 once a second finger has
     * touched, even after that finger lifts.
     */
    private int pointerCount;
    private float totalRotation;
    /**
     * Absolute movement and pinch change in pixels since ACTION_DOWN, checked against touchSlop;
     * totalRotation is in degrees and checked against rotationSlop.
     */
    private int totalMove, totalPinch;

    // configurable slops
    private int touchSlop = DEFAULT_TOUCH_SLOP;
    private int rotationSlop = DEFAULT_SLOP;

    private int recycleBinSize;
    private View recycleBinView;

    // animation controller
    private Spring scaleSpring = SpringSystem.create().createSpring().setSpringConfig(new SpringConfig(SPRING_TENSION, SPRING_FRICTION));
    /**
     * Receives the transforms: set to the stack top after an add or a selection, and null after
     * deselectAll or releaseAll.
     */
    private Transformable activeView;

    private boolean isEnlarged = false;
    /**
     * Set when the bin is shown for a drag and cleared only by hideRecycleBin, which runs on
     * ACTION_UP or ACTION_CANCEL.
     */
    private boolean isRecycleBinShown = false;

    public MultitouchContainer(Context context) {
        super(context);
        init(context);
    }

    public MultitouchContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultitouchContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Replaces the default touch slop with the platform's scaled value, then builds the bin as a
     * hidden plain View pinned bottom-right. The bin is a child of the layout but never in the
     * stack, so findViewAt ignores it.
     */
    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        recycleBinSize = context.getResources().getDimensionPixelSize(AppResources.DimenResources.stickers_recycle_bin_size);
        int recycleBinMargin = context.getResources().getDimensionPixelSize(AppResources.DimenResources.stickers_recycle_bin_margin);
        FrameLayout.LayoutParams recycleBinParams = new FrameLayout.LayoutParams(recycleBinSize, recycleBinSize);
        recycleBinParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        recycleBinParams.setMargins(recycleBinMargin, recycleBinMargin, recycleBinMargin, recycleBinMargin);
        recycleBinView = new View(context);
        recycleBinView.setLayoutParams(recycleBinParams);
        recycleBinView.setBackgroundResource(AppResources.DrawableResources.bg_recycle_bin);
        recycleBinView.setVisibility(GONE);
        isRecycleBinShown = false;
        addView(recycleBinView);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void setEnabled(boolean enabled) {
        Logger.debug(TAG, String.format("setEnabled(%b)", enabled));
        super.setEnabled(enabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        multitouchViews.clear();
        scaleSpring.destroy();
    }

    protected View getRecycleBinView() {
        return recycleBinView;
    }

    public void setOnMultitouchInteractionListener(MultitouchInteractionListener listener) {
        interactionListener = listener;
    }

    public void setMultitouchContainerAddRemoveListener(AddRemoveListener listener) {
        addRemoveListener = listener;
    }

    /**
     * Stored here instead of being passed to the superclass; the container calls it itself on a
     * missed tap when no sticker is selected.
     */
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * -1 marks that there is no previous midpoint, so the next trackMove only records a position.
     */
    private void resetLastPosition() {
        lastX = -1;
        lastY = -1;
    }

    private void resetGestureTotals() {
        totalPinch = 0;
        totalMove = 0;
        totalRotation = 0;
    }

    /**
     * True once movement or pinch passes touchSlop, rotation passes rotationSlop, or a second
     * pointer has gone down; such gestures are drags, not taps.
     */
    private boolean exceedsTouchSlop() {
        return totalMove > touchSlop || pointerCount > 1 || totalPinch > touchSlop || totalRotation > rotationSlop;
    }

    protected List<MultitouchView> getMultitouchViewList() {
        return multitouchViews;
    }

    /**
     * Pushing makes the new view the stack top and the active view, though it is not selected; its
     * View is added last, so it draws on top.
     */
    public void addMultitouchView(MultitouchView view) {
        multitouchViews.push(view);
        updateActiveView();
        addView(view.getView());
        if (addRemoveListener != null) {
            addRemoveListener.onViewAdded(view);
        }
    }

    /**
     * Releasing a selected view first also clears the active view.
     */
    public void removeMultitouchView(MultitouchView view) {
        multitouchViews.remove(view);
        if (view.isSelected()) {
            releaseAll();
        }
        removeView(view.getView());
        if (addRemoveListener != null) {
            addRemoveListener.onViewRemoved(view);
        }
    }

    /**
     * Example: with stack [A, B, C] and C on top, search(A) is 3, so A is moved to the top and its
     * View brought to front. search(C) is 1 and nothing changes, and -1 means the view is not in
     * the stack.
     */
    private void bringViewToFront(MultitouchView view) {
        final int index = multitouchViews.search(view); //Returns the 1-based position where an object is on this stack.
        if (index > 0) {
            if (index > 1) { //if we need to reorder
                multitouchViews.remove(view);
                multitouchViews.push(view);
                view.getView().bringToFront();
            }
        }
    }

    private void updateActiveView() {
        activeView = (multitouchViews.size() > 0) ? multitouchViews.peek() : null;
    }

    private void clearActiveView() {
        activeView = null;
    }

    /**
     * With an empty stack this only clears activeView.
     */
    public void selectTopView() {
        activeView = null;
        if (multitouchViews.size() > 0) {
            activeView = multitouchViews.peek();
            ((MultitouchView) activeView).select();
        }
    }

    private void removeTopView() {
        if (multitouchViews.size() > 0) {
            removeMultitouchView(multitouchViews.peek());
        }
    }

    public void deselectAll() {
        Enumeration<MultitouchView> elements = multitouchViews.elements();
        while (elements.hasMoreElements()) {
            MultitouchView mtv = elements.nextElement();
            mtv.deselect();
        }
        clearActiveView();
    }

    /**
     * Like deselectAll, but calls release on each view; used when a selected view is removed or a
     * tap misses while a sticker is selected.
     */
    public void releaseAll() {
        Enumeration<MultitouchView> elements = multitouchViews.elements();
        while (elements.hasMoreElements()) {
            MultitouchView mtv = elements.nextElement();
            mtv.release();
        }
        clearActiveView();
    }

    /**
     * The others are deselected before this view is selected, and the stack is reordered before
     * updateActiveView, so activeView ends as this view.
     */
    private void selectAndRaise(MultitouchView view) {
        deselectAll();
        view.select();
        bringViewToFront(view);
        updateActiveView();
    }

    /**
     * Walks the stack from top to bottom, so where stickers overlap the frontmost one wins; with
     * three views, indexes 2, 1 and 0 are checked in that order.
     */
    private MultitouchView findViewAt(int x, int y) {
        final int numViews = multitouchViews.size();
        for (int i = numViews; i > 0; i--) {
            MultitouchView ref = multitouchViews.elementAt(i - 1);
            if (ref.containsPoint(x, y)) {
                return ref;
            }
        }
        return null;
    }

    /**
     * Scans from the bottom of the stack up and returns the first selected view, or null.
     */
    public MultitouchView getSelectedView() {
        for (MultitouchView view : multitouchViews) {
            if (view.isSelected()) {
                return view;
            }
        }
        return null;
    }

    private void showRecycleBin() {
        isRecycleBinShown = true;
        animateRecycleBin(scaleSpring.getCurrentValue(), NORMAL_SCALE, true);
    }

    private void hideRecycleBin() {
        isRecycleBinShown = false;
        isEnlarged = false;
        animateRecycleBin(scaleSpring.getCurrentValue(), MIN_SCALE, false);
    }

    /**
     * Called when the selected sticker is over the bin: the bin springs to 1.5 and the sticker is
     * asked to enlarge; restoreView takes the bin back to 1.0 and restores the sticker's scale.
     */
    private void enlargeView(MultitouchView view) {
        isRecycleBinShown = true;
        isEnlarged = true;
        animateRecycleBin(scaleSpring.getCurrentValue(), ENLARGED_SCALE, true);
        if (view != null) {
            view.enlarge();
        }
    }

    private void restoreView(MultitouchView view) {
        isRecycleBinShown = true;
        isEnlarged = false;
        animateRecycleBin(scaleSpring.getCurrentValue(), NORMAL_SCALE, true);
        if (view != null) {
            view.restoreScale();
        }
    }

    /**
     * The spring is stopped, and then a listener is attached that copies each spring value into
     * the bin's scale. At rest the listener removes itself and sets the bin to GONE only when show
     * is false, so hiding shrinks the bin to scale 0 before it disappears.
     */
    private void animateRecycleBin(double from, double to, final boolean show) {
        recycleBinView.setVisibility(View.VISIBLE);
        scaleSpring.setAtRest();
        scaleSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                recycleBinView.setScaleX(value);
                recycleBinView.setScaleY(value);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                if (show) {
                    recycleBinView.setVisibility(View.VISIBLE);
                } else {
                    recycleBinView.setVisibility(View.GONE);
                }
                spring.removeListener(this);
            }
        });
        // Each caller passes the spring's own current value as from, so a new animation continues
        // from the bin's present scale.
        scaleSpring.setCurrentValue(from);
        scaleSpring.setEndValue(to);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A disabled container leaves the event to FrameLayout's default handling.
        if (!isEnabled()) {
            return super.onTouchEvent(e);
        }

        // Hit tests and taps use the coordinates of pointer index 0.
        final int TOUCH_ID = 0; //first touch of the event
        int x, y;
        x = (int) e.getX(TOUCH_ID);
        y = (int) e.getY(TOUCH_ID);

        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Starts a new gesture by resetting the totals, the last position and the pointer
                // count. A touch on empty space leaves the selection unchanged until ACTION_UP.
                resetGestureTotals();
                resetLastPosition();

                pointerCount = 0;
                pointerCount++;

                MultitouchView foundView = findViewAt(x, y);
                if (foundView != null) {
                    Logger.debug(TAG, String.format("MultitouchView at (%d, %d) intercepted a touch", x, y));
                    selectAndRaise(foundView);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Resetting the last midpoint stops the sticker from jumping when the midpoint
                // shifts to halfway between two fingers.
                resetLastPosition();
                pointerCount++;

                if (e.getPointerCount() > 1) {
                    //trackers for rotation
                    final int TOUCH_ID_POINT_ONE = 1;
                    final int angleBetween = angleBetween(e.getX(TOUCH_ID_POINT_ONE), e.getY(TOUCH_ID_POINT_ONE), e.getX(TOUCH_ID), e.getY(TOUCH_ID));
                    // Example: atan2 gives -90, which becomes 270, so this baseline lies in 0 to
                    // 359 like the angles in trackRotation.
                    lastAngle = (angleBetween < 0) ? 360 - Math.abs(angleBetween) : angleBetween; //normalize to 360

                    lastPinchDistance = pointerDistance(e);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The midpoint moves back to a single finger, so the next move starts a new
                // baseline.
                resetLastPosition();
                break;
            case MotionEvent.ACTION_MOVE:

                // Pinch and rotation run only with two or more pointers; translation runs on every
                // move.
                if (e.getPointerCount() > 1) {
                    trackPinch(e);
                    trackRotation(e);
                }

                trackMove(e);

                final MultitouchView mtv = getSelectedView();
                if (mtv != null) {
                    // Distance in pixels between the sticker's centre and the bin's centre;
                    // subtracting half the bin size gives the distance to the bin's edge.
                    int distance = distanceBetween(centerX(mtv.getView()), centerY(mtv.getView()), centerX(recycleBinView), centerY(recycleBinView));
                    int viewSize = Math.min(mtv.getView().getHeight(), mtv.getView().getWidth());
                    float normalizedDistance = pxToDp(distance - (recycleBinSize / 2)); //distance to the edge of the recycle bin
                    // In dp. Example: a sticker with 400px as its smaller side at density 2 gives
                    // 200dp / 2 = 100. max(75, 100) = 100.
                    float recycleRadiusDp = Math.max(RECYCLE_RADIUS_THRESHOLD_DP, pxToDp(viewSize) / 2);
                    // Leaving the radius restores both sizes. Entering it enlarges them only once
                    // the bin is shown, and the bin is shown further down this case, so enlarging
                    // can first happen on a later move.
                    if (isEnlarged && normalizedDistance > recycleRadiusDp) {
                        restoreView(mtv);
                    } else if (isRecycleBinShown && !isEnlarged && normalizedDistance <= recycleRadiusDp) {
                        enlargeView(mtv);
                    }

                    // isRecycleBinShown stays true until the gesture ends, so onDragStarted fires at
                    // most once per drag.
                    if (exceedsTouchSlop() && !isRecycleBinShown) {
                        showRecycleBin();
                        if (interactionListener != null) {
                            interactionListener.onDragStarted();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag that showed the bin can delete; the bin is then hidden and
                // onDragEnded is reported.
                if (isRecycleBinShown) {
                    if (isEnlarged) {
                        // The enlarged sticker is the selected one, so removing it removes the
                        // dragged sticker.
                        MultitouchView selectedView = getSelectedView();
                        if (selectedView != null) {
                            removeMultitouchView(selectedView);
                        }
                    }
                    hideRecycleBin();
                    if (exceedsTouchSlop() && interactionListener != null) {
                        interactionListener.onDragEnded();
                    }
                }
                // A gesture under the slops is a tap: on the active view it reports onTap,
                // elsewhere it goes to handleMissedTap.
                if (!exceedsTouchSlop()) {
                    if (hitTestActive(x, y)) {
                        if (interactionListener != null) {
                            interactionListener.onTap();
                        }
                    } else {
                        handleMissedTap(x, y);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag never deletes: an enlarged sticker is shrunk back and the bin
                // is hidden.
                if (isRecycleBinShown) {
                    MultitouchView enlargedView = getSelectedView();
                    if (isEnlarged && enlargedView != null) {
                        enlargedView.restoreScale();
                    }
                    hideRecycleBin();
                    if (exceedsTouchSlop() && interactionListener != null) {
                        interactionListener.onDragEnded();
                    }
                }
                break;
        }

        // Returning true keeps the rest of the gesture's events coming to this container.
        return true; //always consume
    }

    private float centerX(View view) {
        return view.getX() + view.getWidth() / 2;
    }

    private float centerY(View view) {
        return view.getY() + view.getHeight() / 2;
    }

    /**
     * Example: a last midpoint of (100, 100) and a new one of (103, 104) translate the active view
     * by (3, 4) and add 5 to totalMove.
     */
    private void trackMove(MotionEvent e) {
        float[] mid = midpoint(e);
        if (-1 != lastX) {
            moveActive(mid[0] - lastX, mid[1] - lastY);
            totalMove += Math.abs(distanceBetween(lastX, lastY, mid[0], mid[1]));
        }
        lastX = mid[0];
        lastY = mid[1];
    }

    /**
     * Example: fingers that were 200px apart and are now 220px apart give a factor of -20, so
     * spreading passes negative values to scale and pinching passes positive ones; totalPinch
     * gains 20.
     */
    private void trackPinch(MotionEvent e) {
        int pinchDistance = pointerDistance(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scaleFactor = lastPinchDistance - pinchDistance;
                scaleActive(scaleFactor);
                totalPinch += Math.abs(scaleFactor);
                break;
        }
        lastPinchDistance = pinchDistance;
    }

    /**
     * A change over 45 degrees either way is taken as a wrap past 0/360 and replaced by a fixed
     * 5-degree step of opposite sign. Example: a last angle of 355 and a new one of 3 give -352,
     * below -45, so the view rotates by +5; a last angle of 10 and a new one of 14 rotate it by 4.
     */
    private void trackRotation(MotionEvent e) {
        final int TOUCH_ID = 0;
        final int TOUCH_ID_POINTER = 1;
        int angleBetween = angleBetween(e.getX(TOUCH_ID_POINTER), e.getY(TOUCH_ID_POINTER), e.getX(TOUCH_ID), e.getY(TOUCH_ID));
        angleBetween = (angleBetween < 0) ? 360 - Math.abs(angleBetween) : angleBetween;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float rotationFactor = (float) (angleBetween - lastAngle);
                final float roundFactor = 5f;
                if (angleBetween - lastAngle > 45) //make sure we didn't roll over going clockwise
                {
                    rotationFactor = -roundFactor;
                } else if (angleBetween - lastAngle < -45) {
                    rotationFactor = roundFactor;
                }
                rotateActive(rotationFactor);
                totalRotation += Math.abs(rotationFactor);
                break;
        }
        lastAngle = angleBetween;
    }

    private void moveActive(float dx, float dy) {
        if (activeView != null) {
            activeView.translate((int) dx, (int) dy);
        }
    }

    private void scaleActive(int scaleFactor) {
        if (activeView != null) {
            activeView.scale(scaleFactor);
        }
    }

    private void rotateActive(float degrees) {
        if (activeView != null) {
            activeView.rotate(degrees);
        }
    }

    /**
     * Only the active view is tested; after ACTION_DOWN this is the view found under the finger,
     * or otherwise the one that was active before.
     */
    private boolean hitTestActive(int x, int y) {
        return (activeView != null) ? activeView.hitTest(x, y) : false;
    }

    /**
     * A miss while a sticker is selected releases every sticker; with none selected it counts as a
     * click on the container itself.
     */
    private void handleMissedTap(int x, int y) {
        if (getSelectedView() != null) {
            releaseAll();
        } else {
            if (clickListener != null) {
                clickListener.onClick(this);
            }
        }
        Logger.debug(TAG, String.format("Consumer missed tap at (%d, %d)", x, y));
    }

    /**
     * Example: 300px at density 2 is 150dp.
     */
    private float pxToDp(float px) {
        return px / getResources().getDisplayMetrics().density;
    }

    /**
     * Degrees from the first point to the second, truncated toward zero, in the range -180 to 180.
     */
    private int angleBetween(float x1, float y1, float x2, float y2) {
        return (int) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    private int pointerDistance(MotionEvent e) {
        return distanceBetween(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
    }

    private int distanceBetween(float x1, float y1, float x2, float y2) {
        return (int) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    /**
     * Uses pointers 0 and 1 only, so any third finger is ignored.
     */
    private float[] midpoint(MotionEvent e) {
        float[] mid = new float[2];
        if (e.getPointerCount() > 1) {
            mid[0] = (e.getX(0) + e.getX(1)) / 2;
            mid[1] = (e.getY(0) + e.getY(1)) / 2;
        } else {
            //just use first point
            mid[0] = e.getX(0);
            mid[1] = e.getY(0);
        }
        return mid;
    }
}
