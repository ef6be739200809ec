/*
 * Shows a view by springing its vertical scale from 0 to 1 with a Rebound spring (tension 400,
 * friction 20), pivoted at the bottom edge so it grows upward. popUp attaches a listener that
 * drives scale and alpha on each spring update and removes itself once the spring settles.
 * completePopUp jumps the spring straight to 1. The spring is destroyed on detach and rebuilt on
 * the next attach, with springDestroyed tracking which state it is in.
 */
package com.zalnomex.creation.edit.stickers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;

public class PopupButton extends View {
    /**
     * Replaced on reattach, so listeners added to the old spring do not carry over.
     */
    private Spring spring;

    private final int tension = 400;
    private final int friction = 20;
    private final double startValue = 0.0;
    private final double endValue = 1.0;
    /**
     * Set on detach so onAttachedToWindow knows the current spring can no longer be used.
     */
    private boolean springDestroyed = false;

    public PopupButton(Context context) {
        super(context);
        spring = SpringSystem.create().createSpring().setSpringConfig(new SpringConfig(tension, friction));
    }

    public PopupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        spring = SpringSystem.create().createSpring().setSpringConfig(new SpringConfig(tension, friction));
    }

    public PopupButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spring = SpringSystem.create().createSpring().setSpringConfig(new SpringConfig(tension, friction));
    }

    public void popUp()
    {
        setAlpha(1);
        setVisibility(VISIBLE);
        // Stops any motion still in progress before the animation is restarted from startValue.
        spring.setAtRest();
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                int height = PopupButton.this.getHeight();
                float mappedValue = (float) spring.getCurrentValue();
                // Keeps the view invisible while it has no height yet, such as before layout.
                if (height > 0) {
                    PopupButton.this.setAlpha(1.0f);
                }
                else
                {
                    PopupButton.this.setAlpha(0.0f);
                }
                // Pivoting at the bottom edge makes the 0-to-1 scale grow the view upward.
                setPivotY(height);
                setScaleY(mappedValue);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                PopupButton.this.setVisibility(VISIBLE);
                // Removing the listener here stops later spring motion from rescaling the view
                // through this popUp's listener.
                spring.removeListener(this);
            }
        });
        // The listener is already attached, so the motion from 0 toward 1 that setEndValue starts
        // is delivered to it.
        spring.setCurrentValue(startValue);
        spring.setEndValue(endValue);
    }

    public void completePopUp()
    {

        spring.setAtRest();
        spring.setCurrentValue(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (springDestroyed) {
            spring = SpringSystem.create().createSpring().setSpringConfig(new SpringConfig(tension, friction));
            springDestroyed = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        spring.destroy();
        springDestroyed = true;
    }
}
