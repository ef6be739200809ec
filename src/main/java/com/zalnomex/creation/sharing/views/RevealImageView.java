/*
 * Draws its image from left to right. reveal animates progress from 0 to 1 and invalidates on each
 * frame, and onDraw clips the canvas to that fraction of the width before the image is drawn.
 * Because progress starts at 0, nothing is drawn until reveal runs.
 */
package com.zalnomex.creation.sharing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RevealImageView extends android.support.v7.widget.AppCompatImageView {

    private float progress;
    private ValueAnimator animator;
    private Runnable endAction;

    public RevealImageView(Context context) {
        super(context);
    }

    public RevealImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calling this again cancels a running reveal and restarts from 0. The earlier endAction is
     * overwritten first, so it never runs.
     */
    public void reveal(long duration, Runnable endAction) {

        this.endAction = endAction;

        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }

        animator = ValueAnimator.ofFloat(0, 1)
                .setDuration(duration);

        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();

            // The end action runs once, on the frame whose value is exactly 1, and is then cleared
            // so later frames don't repeat it.
            if (progress == 1f && this.endAction != null) {
                this.endAction.run();
                this.endAction = null;
            }
        });

        animator.start();
    }

    // Clips drawing to the left part of the view, proportional to the reveal progress.
    private void clipToProgress(Canvas canvas) {
        Rect bounds = new Rect();
        canvas.getClipBounds(bounds);
        // For example, a clip 200 px wide at progress 0.25 gives right = left + 50.
        bounds.right = bounds.left + Math.round((float)bounds.width() * progress);
        canvas.clipRect(bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipToProgress(canvas);
        super.onDraw(canvas);
    }
}
