/*
 * Drawable that fades from the drawable currently shown to a new one over a given time, queuing
 * further requests so they play one after another. crossFadeTo either sets the first drawable
 * directly, starts a fade, or queues the request. draw computes the incoming alpha from elapsed
 * uptime and keeps invalidating until it reaches 255; then advance promotes the incoming drawable
 * and starts the next queued fade. Child drawables share this drawable's bounds and use it as
 * their callback, so their invalidations and scheduling pass through to its own host.
 */
package com.zalnomex.framesequence.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.zalnomex.common.KeyValue;

import java.util.LinkedList;
import java.util.Queue;

public class CrossFadeDrawable extends Drawable implements Drawable.Callback {
    private Rect bounds;
    private long duration;
    private Drawable fromDrawable;
    private Drawable toDrawable;
    /**
     * Fades requested while one is running, taken in first-in, first-out order.
     */
    private Queue<PendingTransition> pending = new LinkedList<>();

    private long startTime;
    private KeyValue listener;


    public CrossFadeDrawable(Drawable fromDrawable) {
        bounds = new Rect();
        setFromDrawable(fromDrawable);
    }

    /**
     * Drops any running or queued fade and shows the given drawable at once.
     */
    public void replaceDrawable(Drawable drawable) {
        setFromDrawable(drawable);
        setToDrawable(null);
        pending.clear();
    }

    private void setFromDrawable(Drawable d) {
        // Detaching the old drawable's callback stops its invalidations from reaching this
        // drawable once it is no longer shown.
        if (fromDrawable != null) fromDrawable.setCallback(null);
        fromDrawable = d;
        if (fromDrawable != null) {
            fromDrawable.setBounds(bounds);
            fromDrawable.setCallback(this);
        }
    }

    private void setToDrawable(Drawable d) {
        if (toDrawable != null) toDrawable.setCallback(null);
        toDrawable = d;
        if (toDrawable != null) {
            toDrawable.setBounds(bounds);
            toDrawable.setCallback(this);
        }
    }

    public void setListener(KeyValue listener) {
        this.listener = listener;
    }

    public void crossFadeTo(Drawable d, int duration) {
        if (fromDrawable == null) {
            setFromDrawable(d);
            invalidateSelf();
        } else if (toDrawable == null) {
            setToDrawable(d);
            startFade(duration);
        } else {
            pending.add(new PendingTransition(d, duration));
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        this.bounds = bounds;

        if (fromDrawable != null) {
            fromDrawable.setBounds(bounds);
        }

        if (toDrawable != null) {
            toDrawable.setBounds(bounds);
        }
    }

    private void startFade(int duration) {
        startTime = SystemClock.uptimeMillis();
        this.duration = duration;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {

        if (fromDrawable == null) return;

        if (toDrawable == null) {
            fromDrawable.draw(canvas);
        } else {

            long currentTime = SystemClock.uptimeMillis();
            // Alpha grows linearly with elapsed time: with a 300 ms duration, 150 ms in gives
            // 150*255/300 = 127. A zero or negative duration jumps straight to full alpha.
            int alpha = duration <= 0 ? 255 : (int) ((currentTime - startTime) * 255L / duration);

            if (alpha >= 255) {
                toDrawable.setAlpha(255);
                toDrawable.draw(canvas);
                advance();
            } else {
                fromDrawable.setAlpha(255);
                fromDrawable.draw(canvas);
                toDrawable.setAlpha(alpha);
                toDrawable.draw(canvas);
                // Requesting another draw on each frame keeps the fade moving until alpha reaches
                // 255.
                invalidateSelf();
            }
        }
    }

    private void advance() {
        setFromDrawable(toDrawable);
        if (!pending.isEmpty()) {
            PendingTransition p = pending.poll();
            // Cleared first so that setToDrawable does not remove the callback from the drawable
            // that has just become fromDrawable.
            toDrawable = null;
            setToDrawable(p.drawable);
            startFade(p.duration);
        } else {
            toDrawable = null;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 reports no intrinsic size while nothing is shown.
        return fromDrawable == null ? -1 : fromDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return fromDrawable == null ? -1 : fromDrawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        // Callers must not set alpha or a color filter on this drawable; both methods throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOpacity() {
        return fromDrawable.getOpacity();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Forwards child events so an animating child redraws through this drawable's host.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    private static class PendingTransition {
        private final Drawable drawable;
        private final int duration;

        public PendingTransition(Drawable drawable, int duration) {
            this.drawable = drawable;
            this.duration = duration;
        }
    }

}
