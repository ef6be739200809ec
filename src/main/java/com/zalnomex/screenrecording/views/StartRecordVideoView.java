/*
 * A round floating button in its own window that the user can drag, tap to start recording, and
 * that then shows a three-second countdown. Its place is stored as normalized headX/headY and
 * mapped through matrix onto availableRect; onLayout rebuilds that mapping whenever the real
 * display size differs from screenRect, so the head keeps its relative spot after rotation. Each
 * touch goes both to a GestureDetector (taps, long press) and to a manual drag loop that moves
 * viewParams, clamps them, and asks the LayoutCoordinator whether the finger is over a target,
 * animating a snap when the captured state flips. setWindowManager, setViewParams and
 * setLayoutCoordinator must be called before the first layout, because onLayout and updateLayout
 * use all three without null checks.
 */
package com.zalnomex.screenrecording.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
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
import com.zalnomex.screenrecording.chathead.BaseChatHeadView;
import com.zalnomex.screenrecording.chathead.LayoutCoordinator;

/**
 * Needs API 19 because isAttachedToWindow, used while snapping, was added there.
 */
@RequiresApi(Build.VERSION_CODES.KITKAT)
public class StartRecordVideoView extends FrameLayout implements BaseChatHeadView<StartRecordVideoView> {

    /**
     * Source of the normalized space: head coordinates 0 and 1 land on the edges of availableRect.
     */
    private static final RectF UNIT_RECT = new RectF(0, 0, 1, 1);

    private WindowManager windowManager;
    private WindowManager.LayoutParams viewParams;
    /**
     * Display size the matrix was last built for; it starts at 0x0, so the first layout with a
     * real display always rebuilds.
     */
    private RectF screenRect = new RectF();
    /**
     * Range that the window's top-left x/y may take, in pixels; it is both the target of matrix
     * and the clamp bounds for dragging.
     */
    private RectF availableRect = new RectF();
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * matrix maps normalized to pixel coordinates; inverseMatrix maps pixels back and is used by
     * setScreenPosition.
     */
    private Matrix matrix = new Matrix();
    private Matrix inverseMatrix = new Matrix();
    /**
     * Normalized head position, kept instead of pixels so it survives a display size change.
     */
    private float headX;
    private float headY;
    private LayoutCoordinator<StartRecordVideoView> layoutCoordinator;
    /**
     * Half the view's side in pixels, from the same dimension onMeasure doubles.
     */
    private int radius;
    private GestureDetector gestureDetector;
    /**
     * Window position and raw finger position at ACTION_DOWN; every move is applied as a delta
     * from these.
     */
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    private final Paint paint = new Paint();

    private TextView counter;
    private ImageView icon;
    private ProgressBar progressBar;

    private OnRecordListener recordListener;

    private CountdownTimer timer = new CountdownTimer();

    /**
     * dragging becomes true after a 200 px move or a long press; snapping is true while a snap
     * animation runs and blocks direct window updates.
     */
    private boolean dragging = false;
    private boolean snapping = false;

    public StartRecordVideoView(final Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        inflate(context, R.layout.view_start_record_video, this);
        icon = (ImageView) findViewById(R.id.icon);
        counter = (TextView) findViewById(R.id.counter);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.controlsAccent));
        // Setting even a null click listener marks the view clickable, which onSingleTapConfirmed
        // checks.
        setOnClickListener(null);

        icon.setVisibility(VISIBLE);
        counter.setVisibility(GONE);
        progressBar.setVisibility(GONE);

        radius = getResources().getDimensionPixelSize(R.dimen.start_record_video_radius);

        gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        Logger.debug("StartRecordVideoView", "onLayout(", changed, " ", left, " ", top, " ", right, " ", bottom, ")");
        super.onLayout(changed, left, top, right, bottom);
        // Real metrics give the full display size, including system bars.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

        if (displayMetrics.widthPixels != screenRect.width() || displayMetrics.heightPixels != screenRect.height()) {
            updateLayout();
        }
    }

    private void updateLayout() {
        screenRect.set(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Left starts at -0.2 radius and right is width minus 1.8 radius, so with width 1080,
        // radius 60 and no side navigation bar x runs -12..972 and the 120 px circle can overhang
        // 12 px on each side.
        availableRect.set(-0.2f * radius, 0, getAvailableWidth(), getAvailableHeight());
        // maps the normalized head position (0..1) onto the available window area
        matrix.setRectToRect(UNIT_RECT, availableRect, Matrix.ScaleToFit.FILL);
        // The inverse is needed by setScreenPosition to turn dragged pixels back into headX/headY.
        matrix.invert(inverseMatrix);

        // With headX 0.5 on the -12..972 range this gives x = 480.
        final float[] coordinates = {headX, headY};
        matrix.mapPoints(coordinates);

        viewParams.x = (int) coordinates[0];
        viewParams.y = (int) coordinates[1];
        // The coordinator is told before the window is moved to the new params.
        layoutCoordinator.onLayoutChanged();

        windowManager.updateViewLayout(this, viewParams);
    }

    /**
     * Returns the normalized Y that places the head's top just below the status bar plus padding;
     * with 72 + 24 px and an available height of 1600 that is 0.06.
     */
    public float getRelativeTop() {
        final int positionY = ViewUtils.getStatusBarHeight(getContext()) + getResources().getDimensionPixelSize(R.dimen.start_button_top_padding);

        return positionY / getAvailableHeight();
    }

    private float getAvailableWidth() {
        // A zero height means metrics were never fetched, so these helpers work even before the
        // first onLayout.
        if (displayMetrics.heightPixels == 0) {
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        }
        return displayMetrics.widthPixels - 1.8f * radius - ViewUtils.getNavigationBarWidth(windowManager);
    }

    private float getAvailableHeight() {
        if (displayMetrics.heightPixels == 0) {
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        }
        // Subtracts the diameter and both system bars so the whole circle stays within the
        // remaining height.
        return displayMetrics.heightPixels - 2 * radius - ViewUtils.getStatusBarHeight(getResources()) - ViewUtils.getNavigationBarHeight(windowManager);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        Logger.debug("StartRecordVideoView", "onMeasure(", widthMeasureSpec, " ", heightMeasureSpec, ")");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Forces a square of one diameter, whatever the children measured.
        setMeasuredDimension(
                getResources().getDimensionPixelSize(R.dimen.start_record_video_radius) * 2,
                getResources().getDimensionPixelSize(R.dimen.start_record_video_radius) * 2);
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        final int w = getWidth();
        final int h = getHeight();
        // The accent circle is drawn before the children, so icon, counter and progress bar appear
        // on top of it.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
        super.dispatchDraw(canvas);
    }

    public void setOnRecordListener(OnRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        // The detector sees every event first, including a down that is then not consumed.
        gestureDetector.onTouchEvent(event);

        boolean shouldBeConsumed = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                Rect headViewRect = new Rect();
                // Fills the rect with the window's visible display frame in screen coordinates.
                getWindowVisibleDisplayFrame(headViewRect);

                Logger.debug("StartRecordVideoView", "initialX = " + initialX + " initialY = " + initialY);
                Logger.debug("StartRecordVideoView", "initialTouchX = " + initialTouchX + " initialTouchY = " + initialTouchY);
                Logger.debug("StartRecordVideoView", "event.getRawX() = " + event.getRawX() + " event.getRawY() = " + event.getRawY());
                Logger.debug("StartRecordVideoView", "headViewRect = " + headViewRect);

                // Returning false on a down outside that frame means this view gets none of the
                // gesture's later events.
                if (!headViewRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    shouldBeConsumed = false;
                    break;
                }

                initialX = viewParams.x;
                initialY = viewParams.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.debug("StartRecordVideoView", "event.getRawX = " + event.getRawX()
                        + " event.getRawY = " + event.getRawY());

                // Snapshot of the params before this move, used as the snap animation's start
                // point.
                WindowManager.LayoutParams startLayoutParams = new WindowManager.LayoutParams();
                startLayoutParams.copyFrom(viewParams);

                // New position is the start plus the finger's delta, clamped: initialX 100, down
                // at 300 and raw 350 give x = 150.
                viewParams.x = clampX(initialX + (int) (event.getRawX() - initialTouchX));
                viewParams.y = clampY(initialY + (int) (event.getRawY() - initialTouchY));

                boolean doSnap = false;
                boolean snapToTarget = false;
                if (!dragging) {
                    // Below 200 px in both axes the window still follows the finger, but the
                    // coordinator is not told of a drag.
                    if (Math.abs(event.getRawX() - initialTouchX) > 200
                            || Math.abs(event.getRawY() - initialTouchY) > 200) {
                        dragging = true;
                        if (layoutCoordinator != null) {
                            layoutCoordinator.onDragStarted(this);
                        }
                    }
                }

                if (layoutCoordinator != null && dragging) {
                    layoutCoordinator.onDrag(event.getRawX(), event.getRawY());
                    // Over the target the head is centered on it; doSnap is true only on the move
                    // that first enters, while not yet captured.
                    if (layoutCoordinator.isOverTarget(event.getRawX(), event.getRawY())) {
                        PointF targetOffset = layoutCoordinator.getTargetCenter();
                        viewParams.x = clampX((int) (targetOffset.x - getWidth() / 2));
                        viewParams.y = clampY((int) (targetOffset.y - getHeight() / 2));
                        doSnap = !layoutCoordinator.isCaptured();
                        layoutCoordinator.capture();
                    } else {
                        // Leaving snaps only if it was captured, and toTarget makes the animation
                        // chase the live params under the finger.
                        doSnap = layoutCoordinator.isCaptured();
                        layoutCoordinator.release();
                        snapToTarget = true;
                    }
                }

                // Keeps headX/headY in step so a later display change keeps this spot.
                setScreenPosition(viewParams.x, viewParams.y);

                Logger.debug("StartRecordVideoView", "params.x = " + viewParams.x + " params.y = " + viewParams.y);

                // While a snap runs, moves only update viewParams; the animation's end applies the
                // latest ones.
                if (doSnap) {
                    animateSnap(startLayoutParams, viewParams, snapToTarget);
                } else if (!snapping) {
                    windowManager.updateViewLayout(this, viewParams);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Sent on every up, whether or not a drag started; dragging is reset only on the
                // next down.
                if (getLayoutCoordinator() != null) {
                    getLayoutCoordinator().onDragEnded(this);
                }
                break;
        }
        return shouldBeConsumed;
    }

    private void animateSnap(
            final WindowManager.LayoutParams source,
            final WindowManager.LayoutParams target,
            final boolean toTarget) {
        // A snap requested while one runs is dropped; the end listener still places the window at
        // the newest viewParams.
        if (!snapping) {
            snapping = true;
            // A fixed copy of the end point, used when toTarget is false; target itself is
            // viewParams, which later moves keep changing.
            final PointF targetCoordinates = new PointF(target.x, target.y);
            final PointF sourceCoordinates = new PointF(source.x, source.y);

            // A separate params object, so animation frames never overwrite viewParams.
            final WindowManager.LayoutParams interpolatedValuesOutput = new WindowManager.LayoutParams();
            interpolatedValuesOutput.copyFrom(source);

            // The value ends at 1, the end point, and the overshoot interpolator goes past it in
            // between; source 0 and target 100 give a last frame of 100, and onAnimationEnd then
            // places the window at viewParams.
            final ValueAnimator objectAnimator = ValueAnimator.ofFloat(0, 1f);
            objectAnimator.setInterpolator(new OvershootInterpolator());
            // Each snap lasts 300 ms.
            objectAnimator.setDuration(300);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // snapping is cleared first so later moves update the window again; the
                    // attached check avoids updateViewLayout on a view that is no longer in the
                    // window manager, which throws.
                    snapping = false;
                    if (isAttachedToWindow()) {
                        windowManager.updateViewLayout(StartRecordVideoView.this, viewParams);
                    }
                }
            });
            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    Float value = (Float) animation.getAnimatedValue();

                    // toTarget follows the live params, otherwise the position captured at start
                    if (toTarget) {
                        // A value of 0.5 with source 0 and target 100 gives 50; overshoot values
                        // such as 1.1 give 110.
                        interpolatedValuesOutput.x = (int) (sourceCoordinates.x + value * (target.x - sourceCoordinates.x));
                        interpolatedValuesOutput.y = (int) (sourceCoordinates.y + value * (target.y - sourceCoordinates.y));
                    } else {
                        interpolatedValuesOutput.x = (int) (sourceCoordinates.x + value * (targetCoordinates.x - sourceCoordinates.x));
                        interpolatedValuesOutput.y = (int) (sourceCoordinates.y + value * (targetCoordinates.y - sourceCoordinates.y));
                    }

                    if (isAttachedToWindow()) {
                        windowManager.updateViewLayout(StartRecordVideoView.this, interpolatedValuesOutput);
                    }
                }
            });
            objectAnimator.start();
        }
    }

    /**
     * Inverse of updateLayout's mapping: x = 480 on the -12..972 range gives headX 0.5.
     */
    private void setScreenPosition(final int screenX, final int screenY) {
        final float[] coordinates = {screenX, screenY};
        inverseMatrix.mapPoints(coordinates);
        headX = coordinates[0];
        headY = coordinates[1];
    }

    /**
     * Pins the value into availableRect's vertical range: with 0..1600, -30 becomes 0 and 1700
     * becomes 1600.
     */
    private int clampY(final int value) {
        int newValue = value;
        if (value < availableRect.top) {
            newValue = (int) availableRect.top;
        } else if (value > availableRect.bottom) {
            newValue = (int) availableRect.bottom;
        }
        return newValue;
    }

    /**
     * Same as clampY on the horizontal range; the int cast truncates a fractional bound toward
     * zero.
     */
    private int clampX(final int value) {
        int newValue = value;
        if (value < availableRect.left) {
            newValue = (int) availableRect.left;
        } else if (value > availableRect.right) {
            newValue = (int) availableRect.right;
        }
        return newValue;
    }

    @Override
    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    @Override
    public WindowManager getWindowManager() {
        return windowManager;
    }

    @Override
    public void setViewParams(WindowManager.LayoutParams viewParams) {
        this.viewParams = viewParams;
    }

    @Override
    public WindowManager.LayoutParams getViewParams() {
        return viewParams;
    }

    @Override
    public void setLayoutCoordinator(LayoutCoordinator<StartRecordVideoView> layoutCoordinator) {
        this.layoutCoordinator = layoutCoordinator;
    }

    @Override
    public LayoutCoordinator<StartRecordVideoView> getLayoutCoordinator() {
        return layoutCoordinator;
    }

    /**
     * Nothing moves here; the values reach the window only when updateLayout runs, which onLayout
     * does only when the display size differs from screenRect.
     */
    public void setPosition(final float x, final float y) {
        headX = x;
        headY = y;
    }

    /**
     * Shows the bar only; icon and counter keep their current visibility.
     */
    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Back to the idle state, with taps enabled again.
     */
    public void showIcon() {
        setClickable(true);
        icon.setVisibility(VISIBLE);
        counter.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    /**
     * Swaps the icon for the counter and starts the single shared 3 s timer.
     */
    public void startCountdown() {
        // Taps are ignored until showIcon makes the view clickable again.
        setClickable(false);

        icon.setVisibility(GONE);
        counter.setVisibility(VISIBLE);
        timer.start();
    }

    /**
     * Turns the detector's events into taps and long-press drags; it gets every event from
     * onTouchEvent.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Makes a long press report onDragStarted at most once per press; onDown resets it.
         */
        private boolean longPressHandled;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Not clickable during the countdown; recordListener is not null-checked here, so it
            // must be set before a tap.
            if (isClickable()) {
                recordListener.onClickStart();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Enters drag mode without the 200 px threshold, so the following moves are reported
            // through onDrag.
            StartRecordVideoView.this.dragging = true;
            super.onLongPress(e);
            beginDrag();
        }

        private void beginDrag() {
            if (getLayoutCoordinator() != null && !longPressHandled) {
                getLayoutCoordinator().onDragStarted(StartRecordVideoView.this);
            }
            longPressHandled = true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            longPressHandled = false;
            return super.onDown(e);
        }

    }

    /**
     * Runs 3000 ms with a tick every 100 ms.
     */
    private class CountdownTimer extends CountDownTimer {

        public CountdownTimer() {
            super(3000, 100);
        }

        @Override
        public void onTick(long l) {
            Log.d("InnerTimer", "onTick l:" + l);
            // Shows the whole seconds left plus one: 2900 ms gives 3, 1950 gives 2, 950 gives 1.
            counter.setText(String.valueOf((l / 1000) + 1));
        }

        @Override
        public void onFinish() {
            Log.d("InnerTimer", "onFinish");

            counter.setVisibility(GONE);
            // Hides the whole view, not only the counter; the listener is told only if one is set.
            setVisibility(GONE);

            if(recordListener != null) recordListener.onTimerEnds();
        }
    }

    /**
     * onClickStart fires on a confirmed tap while clickable; onTimerEnds fires when the countdown
     * finishes.
     */
    public interface OnRecordListener {
        void onClickStart();
        void onTimerEnds();
    }
}
