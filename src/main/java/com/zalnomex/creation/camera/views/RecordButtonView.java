/*
 * A circular record button that turns touches into start and stop events for its registered
 * listeners while animating three layers: a spring scaling the whole view, an inner circle/square
 * image, and a progress ring drawn over that image. A press begins a long-press sequence: the
 * inner image shrinks over longPressDelay, then, if the finger is still down, regrows as a square
 * under a CountDownTimer and starts a long-press recording when the timer ends. Releasing before
 * that starts a tap recording instead, and a release while recording stops it. longPressActive and
 * recordingActive are the shared flags each step checks, so a chain stops once another path clears
 * them.
 */
package com.zalnomex.creation.camera.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.AppResources;

import java.util.HashSet;
import java.util.Set;
import com.facebook.rebound.SimpleSpringListener;

public class RecordButtonView extends FrameLayout {
    private final String TAG = "RecordButtonView";

    /**
     * Used both as the shrink duration in animateOut and as the CountDownTimer length, so a hold
     * starts recording about 600 ms after the press.
     */
    private final long longPressDelay = 300;
    private final long holdThreshold = 600;
    /**
     * The timer ticks every 20 ms, giving about 15 scale steps over the 300 ms regrowth.
     */
    private final long tickInterval = 20;

    /**
     * Spring target while a finger is down; 1.2 enlarges the whole button by 20 percent.
     */
    private final float pressedScale = 1.2f;
    private final float idleScale = 1f;
    /**
     * Tension and friction passed to the rebound SpringConfig that drives the whole-view scale.
     */
    private final double springTension = 800;
    private final double springFriction = 20;

    /**
     * Non-null only from the end of the shrink animation until endLongPressCounter clears it.
     */
    private CountDownTimer longPressTimer = null;
    private Spring scaleSpring;
    /**
     * Read in readAttributes, which must run before initSpring checks it.
     */
    private boolean bounceOnInflate = false;

    private int progressWidth;
    private int progressMargin;
    private int progressColor;
    private int progressBackgroundColor;
    private int idleColor;
    private int recordingColor;

    /**
     * Set only by hide and show, separately from recordingActive, which
     * follows the button's own gestures.
     */
    private boolean hidden = false;
    /**
     * Fraction of the ring drawn, kept between 0 and 1 by setProgress.
     */
    private float progress = 0f;


    /**
     * Set when a recording starts and cleared on stop or reset. It decides whether a release stops
     * recording and whether setProgress has any effect.
     */
    private boolean recordingActive = false;
    /**
     * True from a permitted press until release, the timer's finish or detach. The animateOut end
     * action and the timer's onFinish check it to abort.
     */
    private boolean longPressActive = false;

    private PermissionsDelegate permissionsDelegate;


    /**
     * A set, so adding the same listener twice notifies it once; notification order is not
     * defined.
     */
    private Set<RecordButtonListener> listeners = new HashSet<>();

    public RecordButtonView(Context context) {
        this(context, null);
    }

    public RecordButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: attributes are read first because initSpring needs bounceOnInflate, and both
     * child views read the sizes and colors in their constructors.
     */
    public RecordButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initSpring();
        createChildViews(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.SeekerStyleable.RecordButtonView);
        progressWidth = a.getDimensionPixelSize(
                AppResources.SeekerStyleable.RecordButtonView_progressWidth,
                getResources().getDimensionPixelSize(AppResources.DimenResources.record_view_progress_width));
        progressMargin = a.getDimensionPixelSize(
                AppResources.SeekerStyleable.RecordButtonView_progressMargin,
                getResources().getDimensionPixelSize(AppResources.DimenResources.record_view_progress_margin));
        progressColor = a.getColor(
                AppResources.SeekerStyleable.RecordButtonView_progressColor,
                ContextCompat.getColor(context, AppResources.ColorResources.recordProgressColor));

        progressBackgroundColor = a.getColor(
                AppResources.SeekerStyleable.RecordButtonView_progressBackgroundColor,
                ContextCompat.getColor(context, AppResources.ColorResources.recordProgressBackgroundColor));
        idleColor = a.getColor(
                AppResources.SeekerStyleable.RecordButtonView_idleColor,
                ContextCompat.getColor(context, AppResources.ColorResources.recordIdleColor));
        recordingColor = a.getColor(
                AppResources.SeekerStyleable.RecordButtonView_recordingColor,
                ContextCompat.getColor(context, AppResources.ColorResources.recordRecordingColor));
        bounceOnInflate = a.getBoolean(AppResources.SeekerStyleable.RecordButtonView_bounceOnInflate, false);

        a.recycle();
    }

    private void initSpring() {
        scaleSpring = SpringSystem.create().createSpring().setSpringConfig(new SpringConfig(springTension, springFriction));
        scaleSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // The spring scales the whole button; the inner image keeps its own separate scale
                // on top of this.
                float scale = (float) spring.getCurrentValue();
                RecordButtonView.this.setScaleX(scale);
                RecordButtonView.this.setScaleY(scale);
            }
        });
        // with bounceOnInflate the button springs up to its idle scale, otherwise it starts there
        if (bounceOnInflate) {
            scaleSpring.setEndValue(idleScale);
        } else {
            scaleSpring.setCurrentValue(idleScale);
        }
    }

    private InnerImageView innerView;
    private RecordButtonView.ProgressRingView progressView;

    private void createChildViews(Context context) {
        innerView = new InnerImageView(context);
        progressView = new RecordButtonView.ProgressRingView(context);
        addView(innerView);
        addView(progressView);
    }


    /**
     * Returns the button to idle without notifying listeners: spring to 1, ring emptied, inner
     * image reset.
     */
    public void reset() {
        Logger.debug(TAG, "reset()");
        recordingActive = false;
        scaleSpring.setEndValue(1);
        progress = 0;
        progressView.invalidate();
        innerView.reset();
    }


    /**
     * Ignored unless recording. Example: 1.3 is stored as 1 (full ring) and -0.2 as 0.
     */
    public void setProgress(float progress) {
        if (recordingActive) {
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 1) {
                progress = 1;
            }

            this.progress = progress;

            progressView.invalidate();
        }
    }

    public float getProgress() {
        return progress;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void show() {
        hidden = false;
        // Jumps the spring to 0 and lets it grow back to 1. This overrides the scale animation
        // that hide started.
        scaleSpring.setCurrentValue(0);
        scaleSpring.setEndValue(1);
    }

    /**
     * Shrinks with the view's property animator, not the spring, so a later spring update
     * overwrites this scale. Touch handling never reads hidden.
     */
    public void hide() {
        hidden = true;
        animate().scaleX(0).scaleY(0);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Move events return false; every other action is reported as handled.
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            result = true;

            Logger.log(TAG, "onTouchEvent(" + event + ")");

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Without permissions a press only requests them: no counter, listener call or
                // spring change.
                if (permissionsDelegate != null && !permissionsDelegate.hasPermissions()) {
                    permissionsDelegate.requestPermissions();
                    return true;
                }

                // While recording, the counter is skipped so that the following release takes the
                // stop branch.
                if (!recordingActive) {
                    beginLongPressCounter();
                }

                for (RecordButtonListener listener : listeners) {
                    listener.onPress();
                }

                // The spring rises on every permitted press, including the one that will stop a
                // recording.
                scaleSpring.setEndValue(pressedScale);
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Mirrors the press branch, so a release without permissions changes nothing.
                if (permissionsDelegate != null && !permissionsDelegate.hasPermissions()) {
                    return true;
                }

                // Three outcomes: a release while recording stops it; a release while the counter
                // still runs starts a tap recording; anything else springs back to idle.
                // endLongPressCounter only returns true when longPressActive was set, so the
                // second condition holds whenever the first does.
                if (recordingActive) stopRecordingInternal();
                else if (longPressActive && endLongPressCounter(true)) {
                    // released before the long press completed: treat it as a tap
                    startRecordingInternal(false);
                    // If the shrink is still running, animateScale stores these actions and
                    // animateOut runs them once it ends.
                    innerView.animateScale(
                            () -> innerView.showSquare(),
                            () -> innerView.startRecordingAnimation());
                }
                else scaleSpring.setEndValue(idleScale);
            }
        }
        return result;
    }

    /**
     * The longPressActive guard stops a second press from starting another sequence while one is
     * running.
     */
    private void beginLongPressCounter() {
        Logger.log(TAG, "beginLongPressCounter()");
        if (!longPressActive) {
            longPressActive = true;

            innerView.showCircle();
            innerView.animateOut(() -> {
                // If the finger was lifted during the shrink, longPressActive is already false, so
                // no timer is created; the tap's pending scale-in then runs from animateOut.
                if (longPressActive) {
                    innerView.showSquare();
                    longPressTimer = new CountDownTimer(longPressDelay, tickInterval) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Grows the square from 0 to 1: with 150 ms left the scale is
                                    // 1 - 150/300 = 0.5.
                                    innerView.setScaleBoth(1.f - millisUntilFinished * 1.f / longPressDelay);
                                }

                                @Override
                                public void onFinish() {
                                    // Passing false skips cancelling the timer that has just
                                    // finished. It returns true only if a release or detach has
                                    // not already ended the counter.
                                    if (endLongPressCounter(false)) {
                                        innerView.setScaleBoth(1.f);
                                        innerView.showSquare();
                                        startRecordingInternal(true);
                                    }
                                }
                            };
                    longPressTimer.start();
                }
            });
        }
    }


    /**
     * Returns whether the counter was active. Clearing longPressActive is what makes the pending
     * animateOut and onFinish steps stop. The timer is cancelled only for a finger-up or detach
     * call.
     */
    private boolean endLongPressCounter(boolean isFingerUp) {
        Logger.log(TAG, "endLongPressCounter(" + isFingerUp + ") " + longPressActive);
        boolean didCancel = false;
        if (longPressActive) {
            longPressActive = false;

            if (longPressTimer != null && isFingerUp) {
                longPressTimer.cancel();
            }
            longPressTimer = null;

            didCancel = true;
        }
        return didCancel;
    }

    /**
     * Listeners are called before recordingActive is set, so a setProgress call made inside these
     * callbacks is ignored.
     */
    private void startRecordingInternal(boolean isLongPress) {
        Logger.log(TAG, "internalStartRecording(" + isLongPress + ")");
        if (isLongPress) {
            for (RecordButtonListener listener : listeners) {
                listener.onLongPressRecordingStart();
            }
        } else {
            for (RecordButtonListener listener : listeners) {
                listener.onTapRecordingStart();
            }
        }
        recordingActive = true;
    }

    /**
     * Listeners run while recordingActive is still true, so setProgress still works inside
     * onRecordingStop.
     */
    private void stopRecordingInternal() {
        Logger.log(TAG, "internalStopRecording()");
        for (RecordButtonListener listener : listeners) {
            listener.onRecordingStop();
        }
        recordingActive = false;
    }

    public void addListener(RecordButtonListener listener) {
        listeners.add(listener);
    }

    public void setPermissionsDelegate(PermissionsDelegate delegate) {
        permissionsDelegate = delegate;
    }

    public void removeListener(RecordButtonListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any running long-press timer before the spring is destroyed.
        endLongPressCounter(true);
        scaleSpring.destroy();
    }

    /**
     * Full-size overlay that draws the ring from the outer view's progress, width and colors.
     */
    private class ProgressRingView extends View {
        private RectF progressBounds = new RectF();
        private Paint progressPaint = new Paint();
        private Paint backgroundPaint = new Paint();

        public ProgressRingView(Context context) {
            this(context, null);
        }

        public ProgressRingView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ProgressRingView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initPaints();
        }

        private void initPaints() {
            // Setting layout params here means addView keeps them, so the ring fills the button.
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            backgroundPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setStrokeWidth(progressWidth);
            backgroundPaint.setColor(progressBackgroundColor);
            backgroundPaint.setAntiAlias(true);

            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(progressWidth);
            progressPaint.setColor(progressColor);
            progressPaint.setAntiAlias(true);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            // inset by half the stroke so the ring is not clipped
            progressBounds.set(progressWidth / 2, progressWidth / 2,
                    getWidth() - progressWidth / 2,
                    getHeight() - progressWidth / 2);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            // Example: progress 0.25 gives a 90 degree arc. Drawing starts at -90, the top, and
            // runs clockwise over the full grey background circle.
            int endAngle = (int) interpolate(0, 360, progress);

            canvas.save();
            canvas.drawArc(progressBounds, -90, 360, false, backgroundPaint);
            canvas.drawArc(progressBounds, -90, endAngle, false, progressPaint);
            canvas.restore();
        }

        /**
         * Linear interpolation: with from 0 and to 360, a proportion of 0.5 gives 180.
         */
        private float interpolate(float from, float to, float proportion) {
            return (to - from) * proportion + from;
        }
    }


    /**
     * The circle/square image inside the ring. Its shrink animation can hold back a scale-in
     * request until the shrink ends.
     */
    private class InnerImageView extends AppCompatImageView {
        private Drawable circleDrawable;
        private Drawable squareDrawable;
        private Drawable animatedCircleToSquare;

        /**
         * The last animator started, kept so reset can cancel it.
         */
        private ViewPropertyAnimator scaleAnimator;
        /**
         * True only while animateOut's shrink runs; while set, animateScale stores its actions in
         * pendingStart and pendingEnd instead of starting.
         */
        private boolean animating = false;
        private Rect bounds = new Rect();
        private Runnable pendingStart;
        private Runnable pendingEnd;


        public InnerImageView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public InnerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initDrawables(context);
        }

        public InnerImageView(Context context) {
            this(context, null);
        }

        private void initDrawables(Context context) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Inset by ring width plus margin on every side; for example, width 8 and margin 4
            // leave 12 px around the image.
            int margin = progressWidth + progressMargin;
            params.setMargins(margin, margin, margin, margin);
            setLayoutParams(params);

            circleDrawable = ContextCompat.getDrawable(context, AppResources.DrawableResources.record_circle);
            squareDrawable = ContextCompat.getDrawable(context, AppResources.DrawableResources.record_square);

            ViewUtils.tintDrawable(squareDrawable, recordingColor);
            ViewUtils.tintDrawable(circleDrawable, idleColor);

            setImageDrawable(circleDrawable);
            // The animated drawable is loaded only on Lollipop and later, the same condition under
            // which startRecordingAnimation casts it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animatedCircleToSquare = ContextCompat.getDrawable(context, AppResources.DrawableResources.record_anim_to_square);
                ViewUtils.tintDrawable(animatedCircleToSquare, recordingColor);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            bounds.set(0, 0, getWidth(), getHeight());
        }


        /**
         * Drops any deferred scale-in. If an animator was ever started, it is cancelled and the
         * image grows back to full size, showing the circle at the end.
         */
        public void reset() {
            pendingEnd = null;
            pendingStart = null;
            animating = false;
            if (scaleAnimator!= null) {
                scaleAnimator.cancel();

                animateScale(null, () -> showCircle());
            }
        }

        /**
         * The end action runs onComplete first, so a long-press timer may be started before any
         * pending tap scale-in is applied.
         */
        public void animateOut(Runnable onComplete) {
            animating = true;

            scaleAnimator = animate().scaleX(0).scaleY(0).setDuration(longPressDelay).withEndAction(
                    () -> {
                        animating = false;
                        onComplete.run();
                        // run a scale-in that was requested while shrinking
                        if (pendingStart != null || pendingEnd != null) {
                            animateScale(pendingStart, pendingEnd);
                            pendingEnd = null;
                            pendingStart = null;
                        }
                    });
        }


        /**
         * While the shrink runs, only the latest pair of actions is kept.
         */
        public void animateScale(Runnable onStart, Runnable onComplete) {
            if (animating) {
                pendingStart = onStart;
                pendingEnd = onComplete;
            } else {
                // only the remaining part of the full duration, based on the current scale
                long duration = (long) (longPressDelay - getScaleX() * longPressDelay / idleScale);
                scaleAnimator = animate()
                        .scaleX(1)
                        .scaleY(1)
                        .setDuration(duration)
                        .withStartAction(onStart)
                        .withEndAction(onComplete);
            }
        }

        public void setScaleBoth(float value) {
            setScaleX(value);
            setScaleY(value);
        }

        public void showCircle() {
            // Re-tinted on every call, as showSquare does with its own color.
            ViewUtils.tintDrawable(circleDrawable, idleColor);
            setImageDrawable(circleDrawable);
        }

        public void showSquare() {
            // Shows the square drawable tinted with the recording color.
            ViewUtils.tintDrawable(squareDrawable, recordingColor);
            setImageDrawable(squareDrawable);
        }


        public void startRecordingAnimation() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AnimatedVectorDrawable animatedDrawable = (AnimatedVectorDrawable) animatedCircleToSquare;
                // A running animation is stopped first so that start replays it from the
                // beginning. Before Lollipop the image jumps straight to the square.
                if (getDrawable() == animatedDrawable && animatedDrawable.isRunning()) {
                    animatedDrawable.stop();
                }
                setImageDrawable(animatedDrawable);
                animatedDrawable.start();
            } else {
                setImageDrawable(squareDrawable);
            }
        }
    }


    /**
     * onPress fires on every permitted press. Exactly one of the two start callbacks fires per
     * recording start, and onRecordingStop fires on a release while recording.
     */
    public interface RecordButtonListener {
        void onLongPressRecordingStart();
        void onTapRecordingStart();
        void onRecordingStop();
        void onPress();
    }

    /**
     * Checked on every press and release; when none is set, touches go ahead without checks.
     */
    public interface PermissionsDelegate {
        boolean hasPermissions();
        void requestPermissions();
    }
}
