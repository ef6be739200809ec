/*
 * Floating round record button shown as an overlay window, which can be dragged and which runs a
 * three-second countdown once recording starts. Its position is kept as an anchor: a pair of
 * fractions inside the available area, turned into window pixels through rectMatrix whenever the
 * display size changes. Each touch goes first to a GestureDetector for taps and long presses, then
 * to onTouchEvent, which moves the window and reports drags to the LayoutCoordinator so the button
 * can be dropped on the trash. setWindowManager, setViewParams and setLayoutCoordinator must be
 * called before the first layout, since onLayout and updateBounds use all three without null
 * checks.
 */
package com.zalnomex.screenrecording.controls;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.screenrecording.R;
import com.zalnomex.screenrecording.overlay.LayoutCoordinator;
import com.zalnomex.screenrecording.overlay.ViewParamsProvider;

public class StartRecordVideoView extends FrameLayout implements ViewParamsProvider<StartRecordVideoView> {
    /**
     * Window position and raw touch position captured at ACTION_DOWN; each move adds the finger's
     * offset from initialTouchX/Y to initialX/Y.
     */
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    private WindowManager windowManager;
    /**
     * Full display size in pixels. It starts empty, so the first onLayout finds a difference and
     * runs updateBounds.
     */
    private RectF screenRect = new RectF();
    /**
     * Allowed window positions: x from -0.2 radius to getAvailableWidth, y from 0 to
     * getAvailableHeight. Every drag position is clamped into this range.
     */
    private RectF availableRect = new RectF();
    private DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Maps anchor fractions in the unit square to window pixels in availableRect; inverseMatrix
     * maps pixels back to fractions.
     */
    private Matrix rectMatrix = new Matrix();
    private Matrix inverseMatrix = new Matrix();
    private int radius;
    /**
     * Set once the finger has moved more than 200 px on either axis, or after a long press; only
     * then are moves forwarded to the layout coordinator.
     */
    private boolean dragging;
    /**
     * True while a snap animation runs; direct layout updates are skipped meanwhile.
     */
    private boolean animating;
    /**
     * Position as fractions of availableRect, so the button keeps its relative place when the
     * display size changes, for example after rotation.
     */
    private float anchorX;
    private float anchorY;
    private WindowManager.LayoutParams viewParams;
    private LayoutCoordinator<StartRecordVideoView> layoutCoordinator;
    private final Paint paint;
    private GestureDetector gestureDetector;
    private ProgressBar progressView;
    private ImageView iconView;
    private TextView counterView;

    private CountdownTimer timer;
    private RecordListener recordListener;

    public interface RecordListener {
        void onRecordTapped();

        void onCountdownFinished();
    }

    private static final RectF unitRect = new RectF(0, 0, 1, 1);

    public StartRecordVideoView(Context context) {
        super(context);
        paint = new Paint();
        timer = new CountdownTimer();
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_start_record_video, this);
        iconView = (ImageView) findViewById(R.id.icon);
        counterView = (TextView) findViewById(R.id.counter);
        progressView = (ProgressBar) findViewById(R.id.progress);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.controlsAccent));

        // Passing null still marks the view clickable, which onSingleTapConfirmed checks before
        // reporting a tap.
        setOnClickListener(null);

        iconView.setVisibility(VISIBLE);
        counterView.setVisibility(GONE);
        progressView.setVisibility(GONE);
        // Half the button's side; also sets the margins of availableRect.
        radius = getResources().getDimensionPixelSize(R.dimen.start_record_video_radius);
        gestureDetector = new GestureDetector(getContext(), new GestureListener());

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.log("StartRecordVideoView", "onLayout(", changed, " ", left, " ", top, " ", right, " ", bottom, ")");
        super.onLayout(changed, left, top, right, bottom);
        // Real metrics include the system bar areas. A changed width or height recomputes the
        // bounds and moves the window back to the same anchor.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        if (metrics.widthPixels != screenRect.width() || metrics.heightPixels != screenRect.height()) {
            updateBounds();
        }
    }

    /**
     * Rebuilds availableRect and both matrices from the current metrics, then places the window at
     * the stored anchor. Example: with radius 100, a 1080x1920 display, a status bar 60 px tall
     * and a navigation bar 100 px tall and 0 px wide, availableRect is (-20, 0, 900, 1560), and
     * anchor (1, 0.5) maps to window position (900, 780).
     */
    private void updateBounds() {
        screenRect.set(0, 0, metrics.widthPixels, metrics.heightPixels);
        availableRect.set(-0.2f * radius, 0, getAvailableWidth(), getAvailableHeight());
        rectMatrix.setRectToRect(unitRect, availableRect, Matrix.ScaleToFit.FILL);
        // inverseMatrix has to be rebuilt together with rectMatrix so that setAnchorFromScreen
        // uses the same mapping.
        rectMatrix.invert(inverseMatrix);
        float[] locations = {anchorX, anchorY};
        rectMatrix.mapPoints(locations);
        viewParams.x = (int) locations[0];
        viewParams.y = (int) locations[1];
        // Lets the coordinator recompute the trash position for the new display size before the
        // window moves.
        layoutCoordinator.refreshMetrics();
        windowManager.updateViewLayout(this, viewParams);
    }

    /**
     * Action bar height plus start_button_top_padding as a fraction of the available height, in
     * the same units as anchorY; for example, 200 px over an available height of 1560 gives about
     * 0.128.
     */
    public float getTopFraction() {
        return (ViewUtils.getActionBarHeight(getContext()) + getResources().getDimensionPixelSize(R.dimen.start_button_top_padding)) / getAvailableHeight();
    }

    private float getAvailableWidth() {
        // Reads the metrics lazily if no layout has filled them yet, so the value is usable before
        // the first onLayout.
        if (metrics.heightPixels == 0) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics.widthPixels - radius * 1.8f - ViewUtils.getNavigationBarWidth(windowManager);
    }

    private float getAvailableHeight() {
        if (metrics.heightPixels == 0) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics.heightPixels - radius * 2 - ViewUtils.getStatusBarHeight(getResources()) -
                ViewUtils.getNavigationBarHeight(windowManager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.log("StartRecordVideoView", "onMeasure(", widthMeasureSpec, " ", heightMeasureSpec, ")");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always a square of twice the radius dimension, whatever the measure specs allow;
        // super.onMeasure still runs so the children get measured.
        setMeasuredDimension(
                getResources().getDimensionPixelSize(R.dimen.start_record_video_radius) * 2,
                getResources().getDimensionPixelSize(R.dimen.start_record_video_radius) * 2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Draws the filled accent circle before the children, so the icon, counter and progress
        // bar appear on top of it.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        super.dispatchDraw(canvas);
    }

    public void setOnRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event first, so its onDown resets the long-press flag
        // before ACTION_DOWN is handled below.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Rect test = new Rect();
                getWindowVisibleDisplayFrame(test);

                Logger.log("StartRecordVideoView", "initialX = "+initialX + " initialY = "+initialY);
                Logger.log("StartRecordVideoView", "initialTouchX = "+initialTouchX + " initialTouchY = "+initialTouchY);
                Logger.log("StartRecordVideoView", "event.getRawX() = "+event.getRawX()  + " event.getRawY() = "+event.getRawY());
                Logger.log("StartRecordVideoView", "headViewRect = " + test);
                // A touch outside the visible display frame returns false, so the view receives no
                // further events from that gesture.
                if(!test.contains((int)event.getRawX(), (int)event.getRawY())) {
                    return false;
                }
                initialX = viewParams.x;
                initialY = viewParams.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
                if (getLayoutCoordinator() != null) {
                    getLayoutCoordinator().endDrag(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.log("StartRecordVideoView", "event.getRawX = " + event.getRawX() + " event.getRawY = " + event.getRawY());
                // Copy of the position before this move, used as the start point of a snap
                // animation.
                WindowManager.LayoutParams oldParams = new WindowManager.LayoutParams();
                oldParams.copyFrom(viewParams);
                viewParams.x = clampX(initialX + (int) (event.getRawX() - initialTouchX));
                viewParams.y = clampY(initialY + (int) (event.getRawY() - initialTouchY));
                boolean isSnapping = false;
                boolean toTrash = false;
                // After a long press dragging is already true, so startDrag is not sent a second
                // time from here.
                if (!dragging && (Math.abs(event.getRawX() - initialTouchX) > 200 || Math.abs(event.getRawY() - initialTouchY) > 200)) {
                    dragging = true;
                    if(layoutCoordinator != null) {
                        layoutCoordinator.startDrag(this);
                    }
                }
                if (layoutCoordinator != null && dragging) {
                    layoutCoordinator.onDragMoved(event.getRawX(), event.getRawY());
                    // Over the trash, the window jumps so that its center sits on the trash
                    // child's center. isSnapping is true only on the move that first enters the
                    // trash radius, because magnetize leaves magnetized set.
                    if (layoutCoordinator.isOverTrash(event.getRawX(), event.getRawY())) {
                        PointF p = layoutCoordinator.getViewCenter();
                        viewParams.x = clampX((int) (p.x - getWidth() / 2));
                        viewParams.y = clampY((int) (p.y - getHeight() / 2));
                        isSnapping = !layoutCoordinator.isMagnetized();
                        layoutCoordinator.magnetize();
                    } else {
                        // Outside the radius, isSnapping is true only on the move that leaves a
                        // magnetized state, and toTrash makes the snap animation follow the live
                        // drag position.
                        isSnapping = layoutCoordinator.isMagnetized();
                        layoutCoordinator.releaseMagnet();
                        toTrash = true;
                    }
                }
                // Stores the new position as fractions so later bounds changes keep it.
                setAnchorFromScreen(viewParams.x, viewParams.y);
                Logger.log("StartRecordVideoView", "params.x = " + viewParams.x + " params.y = " + viewParams.y);
                // While a snap runs, direct updates are skipped; the snap's end listener applies
                // the newest viewParams.
                if (isSnapping) {
                    animateSnap(oldParams, viewParams, toTrash);
                } else if (!animating) {
                    windowManager.updateViewLayout(this, viewParams);
                }
                break;
        }

        return true;
    }

    /**
     * Animates the window from oldParams toward freshParams over 300 ms, writing to a private copy
     * of the params; a call made while another snap runs is ignored. The caller passes viewParams
     * itself as freshParams, so the end listener writes the latest drag position.
     */
    private void animateSnap(final WindowManager.LayoutParams oldParams,
                             final WindowManager.LayoutParams freshParams,
                             final boolean toTrash) {
        if (!animating) {
            animating = true;
            final PointF start = new PointF(oldParams.x, oldParams.y);
            final PointF end = new PointF(freshParams.x, freshParams.y);
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(oldParams);
            // Runs to 1, the target; the overshoot interpolator passes it in between, and the end
            // listener settles it.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
            animator.setInterpolator(new OvershootInterpolator());
            animator.setDuration(300);
            animator.addListener(new ViewUtils.CancelAwareAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    // Skips the update once the view has been removed from its window, since
                    // updateViewLayout needs an attached view.
                    if (isAttachedToWindow()) {
                        windowManager.updateViewLayout(StartRecordVideoView.this, viewParams);
                    }
                }
            });

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float fraction = (Float) animation.getAnimatedValue();
                    if (toTrash) {
                        // Follows the live params, which keep changing while dragging.
                        params.x = (int) (start.x + (freshParams.x - start.x) * fraction);
                        params.y = (int) (start.y + (freshParams.y - start.y) * fraction);
                    } else {
                        params.x = (int) (start.x + (end.x - start.x) * fraction);
                        params.y = (int) (start.y + (end.y - start.y) * fraction);
                    }
                    if (isAttachedToWindow()) {
                        windowManager.updateViewLayout(StartRecordVideoView.this, params);
                    }
                }
            });

            animator.start();
        }

    }

    /**
     * Converts window pixels back into anchor fractions; for example, with availableRect (-20, 0,
     * 900, 1560), position (900, 780) becomes anchor (1, 0.5).
     */
    private void setAnchorFromScreen(int x, int y) {
        float[] locations = {x, y};
        inverseMatrix.mapPoints(locations);
        anchorX = locations[0];
        anchorY = locations[1];
    }

    /**
     * Limits a window y position to availableRect; for example, 1700 with a bottom of 1560 returns
     * 1560.
     */
    private int clampY(int height) {
        if (height < availableRect.top) {
            height = (int) availableRect.top;
        } else if (height > availableRect.bottom) {
            height = (int) availableRect.bottom;
        }
        return height;
    }

    /**
     * Limits a window x position the same way; for example, -50 with a left edge of -20 returns
     * -20.
     */
    private int clampX(int width) {
        if (width < availableRect.left) {
            width = (int) availableRect.left;
        } else if (width > availableRect.right) {
            width = (int) availableRect.right;
        }
        return width;
    }


    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public void setViewParams(WindowManager.LayoutParams viewParams) {
        this.viewParams = viewParams;
    }

    @Override
    public WindowManager.LayoutParams getViewParams() {
        return viewParams;
    }

    public void setLayoutCoordinator(LayoutCoordinator<StartRecordVideoView> layoutCoordinator) {
        this.layoutCoordinator = layoutCoordinator;
    }

    public LayoutCoordinator<StartRecordVideoView> getLayoutCoordinator() {
        return layoutCoordinator;
    }

    /**
     * Fractions of the available area, applied when updateBounds next runs, which happens on the
     * first layout or on a display size change.
     */
    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    /**
     * Shows only the progress bar; showIdle hides it again.
     */
    public void showProgress() {
        progressView.setVisibility(VISIBLE);
    }

    public void showIdle() {
        setClickable(true);
        iconView.setVisibility(VISIBLE);
        counterView.setVisibility(GONE);
        progressView.setVisibility(GONE);
    }

    /**
     * Turns taps off and swaps the icon for the counter while the three-second countdown runs.
     */
    public void showRecording() {
        setClickable(false);
        iconView.setVisibility(GONE);
        counterView.setVisibility(VISIBLE);
        timer.start();
    }

    /**
     * Counts down 3000 ms in 100 ms ticks and shows the remaining time in whole seconds.
     */
    private class CountdownTimer extends android.os.CountDownTimer {

        public CountdownTimer() {
            super(3000, 100);
        }

        @Override
        public void onTick(long l) {
            Log.d("InnerTimer", "onTick l:" + l);
            // Shows whole seconds rounded up: 2950 ms shows 3, 1999 shows 2 and 950 shows 1.
            counterView.setText(String.valueOf(l / 1000 + 1));
        }

        @Override
        public void onFinish() {
            Log.d("InnerTimer", "onFinish");
            counterView.setVisibility(GONE);
            // Hides the whole button before notifying the listener.
            setVisibility(GONE);
            if (recordListener != null) {
                recordListener.onCountdownFinished();
            }
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Set on a long press and reset in onDown, so startDrag is sent from here at most once per
         * gesture.
         */
        private boolean longPressed;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // recordListener must be set before the first tap. Taps are ignored while the
            // countdown runs: showRecording makes the view unclickable until showIdle.
            if (isClickable()) {
                recordListener.onRecordTapped();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Marks the gesture as a drag so that moves reach the coordinator without passing the
            // 200 px threshold.
            dragging = true;
            super.onLongPress(e);
            startDragIfNeeded();
        }

        private void startDragIfNeeded() {
            if (getLayoutCoordinator() != null && !longPressed) {
                getLayoutCoordinator().startDrag(StartRecordVideoView.this);
            }
            longPressed = true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            longPressed = false;
            return super.onDown(e);
        }
    }
}
