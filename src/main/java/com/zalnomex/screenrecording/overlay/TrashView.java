/*
 * Overlay whose first child is the trash target, and which drives that child's animations. These
 * are the show and hide animations, the magnet animations played when a dragged view enters or
 * leaves the trash radius, and short moves that let the target lean toward the finger. Each
 * animation is inflated from an animator resource and aimed at the first child, so that child must
 * exist before any of these calls.
 */
package com.zalnomex.screenrecording.overlay;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.screenrecording.R;

public class TrashView extends FrameLayout implements ViewParamsProvider {

    private boolean magnetized = false;
    private boolean attached = false;
    /**
     * False while a move animation of the child runs; animateChildTo ignores new targets until it
     * ends.
     */
    private boolean idle = true;
    private WindowManager windowManager;
    private WindowManager.LayoutParams viewParams;
    private Runnable pendingHide;

    public TrashView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Jumps straight to targets within 10 px on both axes and animates longer moves over 120 ms;
     * for example, from (100, 100), target (105, 108) is set directly while (130, 100) is
     * animated.
     */
    public void animateChildTo(PointF position, TimeInterpolator interpolator) {
        if (idle) {
            View child = getChildAt(0);
            if (Math.abs(position.x - child.getX()) < 10 && Math.abs(position.y - child.getY()) < 10) {
                child.setX(position.x);
                child.setY(position.y);
            } else {
                idle = false;
                child.animate()
                        .setInterpolator(interpolator)
                        .x(position.x)
                        .y(position.y)
                        .setDuration(120)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                idle = true;
                            }
                        })
                        .start();
            }
        }
    }

    public void show(final Runnable onFinalPositionSet) {
        // Clearing pendingHide turns the end action of a running hide animation into a no-op, so
        // the view stays visible.
        pendingHide = null;
        setVisibility(View.VISIBLE);
        playAnimationThen(R.animator.bubble_trash_shown_animator, onFinalPositionSet);
    }

    public void hide() {
        // Set to GONE only after the hide animation ends, unless shown again meanwhile.
        pendingHide = new Runnable() {
            @Override
            public void run() {
                // Identity check: a later hide replaces pendingHide, so only the newest hide can
                // set the view to GONE.
                if (pendingHide == this) {
                    pendingHide = null;
                    setVisibility(View.GONE);
                }
            }
        };
        playAnimationThen(R.animator.bubble_trash_hide_animator, pendingHide);
    }

    /**
     * Only a change of state plays an animation, so repeated calls replay nothing.
     */
    void magnetize() {
        if (!magnetized) {
            magnetized = true;
            playAnimation(R.animator.bubble_trash_shown_magnetism_animator);
        }
    }

    void releaseMagnet() {
        if (magnetized) {
            magnetized = false;
            playAnimation(R.animator.bubble_trash_hide_magnetism_animator);
        }
    }

    private void playAnimation(int animator) {
        this.playAnimationThen(animator, null);
    }

    /**
     * Inflates a fresh AnimatorSet on every call and aims it at the first child; the runnable, if
     * given, runs from the end listener. Skipped in the layout editor preview, where the runnable
     * never runs.
     */
    private void playAnimationThen(int animator, final Runnable onFinalPositionSet) {
        if (!isInEditMode()) {
            AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), animator);
            animatorSet.setTarget(this.getChildAt(0));
            if (onFinalPositionSet != null) {
                animatorSet.addListener(new ViewUtils.CancelAwareAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onFinalPositionSet.run();
                    }
                });
            }
            animatorSet.start();
        }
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

    public void setLayoutCoordinator(LayoutCoordinator layoutCoordinator) {
        // The trash view keeps no coordinator.
    }

    /**
     * Always null, matching setLayoutCoordinator, which stores nothing.
     */
    public LayoutCoordinator getLayoutCoordinator() {
        return null;
    }
}
