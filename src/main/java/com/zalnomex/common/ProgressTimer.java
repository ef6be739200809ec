package com.zalnomex.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Counts from 0 to 1 over the given time, reporting each step, and calls onFinished when the time
 * is up. A cancelled timer does not call onFinished. Runs on the calling (main) thread.
 */
public class ProgressTimer {
    private final ValueAnimator animator;
    private boolean cancelled;

    public ProgressTimer(long durationMillis, Action1<Float> onProgress, Action0 onFinished) {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> onProgress.call((Float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    onFinished.call();
                }
            }
        });
    }

    public void start() {
        cancelled = false;
        animator.start();
    }

    public void cancel() {
        cancelled = true;
        animator.cancel();
    }
}
