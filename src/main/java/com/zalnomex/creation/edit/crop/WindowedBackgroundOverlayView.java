/*
 * Paints black over the whole canvas except a window rectangle. The window is a pixel rectangle
 * from setWindow, narrowed by a normalized modification rectangle (0..1 fractions of the window).
 * Both setters invalidate the view, and animateModification tweens the modification over 300 ms
 * through setModification.
 */
package com.zalnomex.creation.edit.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.zalnomex.common.RectFEvaluator;

import static com.zalnomex.creation.edit.crop.TransformUtils.mapNormalizedRect;

/**
 * Draws a black background everywhere outside of a window rectangle.
 */
public class WindowedBackgroundOverlayView extends View {

    /**
     * Null until setWindow is called; onDraw reads it unchecked, so it must be set before the
     * first draw.
     */
    private RectF windowRect;
    private RectF modificationRect = new RectF(0, 0, 1, 1);

    public WindowedBackgroundOverlayView(Context context) {
        super(context);
    }

    public WindowedBackgroundOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowedBackgroundOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWindow(RectF newWindow) {
        this.windowRect = newWindow;
        invalidate();
    }

    public void setModification(RectF modificationMatrix) {
        this.modificationRect = modificationMatrix;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save/restore pair keeps the difference clip from affecting later drawing on this
        // canvas.
        canvas.save();
        // Example: window (100,200,500,600) with modification (0.25,0,0.75,1) gives the hole
        // (200,200,400,600). DIFFERENCE leaves only the area outside the hole drawable.
        canvas.clipRect(mapNormalizedRect(windowRect, modificationRect), Region.Op.DIFFERENCE);
        canvas.drawColor(Color.BLACK);
        canvas.restore();
    }


    public void animateModification(RectF targetRect) {
        // Starts from the current modificationRect, so it continues from any earlier or
        // interrupted tween.
        ValueAnimator animator = ValueAnimator.ofObject(new RectFEvaluator(), modificationRect, targetRect);
        animator.addUpdateListener(animation -> setModification((RectF) animation.getAnimatedValue()));
        animator.setDuration(300);
        animator.start();
    }
}
