/*
 * FrameLayout that, once given an aspect ratio (width divided by height), sizes itself to the
 * largest box of that ratio that fits the measure specs it receives. setAspectRatio stores the
 * ratio and requests a new layout. onMeasure then turns the spec sizes into exact specs before the
 * normal FrameLayout measuring.
 */
package com.zalnomex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalnomex.common.utils.Logger;

/**
 * Layout container to contain view with defined aspect ratio.
 */
public class AspectRatioViewContainer extends FrameLayout {
    private static final String TAG = AspectRatioViewContainer.class.getSimpleName();
    /**
     * -1 means no ratio is set, and onMeasure then passes the parent's specs through unchanged.
     */
    private float aspectRatio = -1f;

    public AspectRatioViewContainer(Context context) {
        super(context);
    }

    public AspectRatioViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidthMeasureSpec = widthMeasureSpec;
        int newHeightMeasureSpec = heightMeasureSpec;

        if (this.aspectRatio != -1) {
            final float parentAspectRatio =
                    (float) View.MeasureSpec.getSize(widthMeasureSpec) / (float) View.MeasureSpec.getSize(heightMeasureSpec);

            int measuredWidth;
            int measuredHeight;

            // A parent narrower than the target keeps its width: for 1080 by 1920 and ratio 16/9
            // (about 1.78), width stays 1080 and height becomes 607. A wider parent keeps its
            // height: 2000 by 1000 with ratio 1 gives 1000 by 1000.
            if (parentAspectRatio <= this.aspectRatio) {
                measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                measuredHeight = (int) (measuredWidth / this.aspectRatio);
            } else {
                measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                measuredWidth = (int) (measuredHeight * this.aspectRatio);
            }

            Logger.debug(TAG, "::onMeasure(...) ", " ", measuredWidth, " ", measuredHeight);
            newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
            newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }
}
