/*
 * Sizes a frame to the largest box of a set width-to-height ratio that fits the space the parent
 * offers, so the box fills either the full width or the full height. Until a ratio is set it
 * measures like a plain FrameLayout.
 */
package com.zalnomex.feed.single;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalnomex.common.utils.Logger;

public class VideoViewContainer extends FrameLayout {
    private static final String TAG = VideoViewContainer.class.getSimpleName();
    /**
     * -1 means no ratio has been set; passing -1 to setAspectRatio restores default measuring.
     */
    private float aspectRatio = -1f;

    public VideoViewContainer(final Context context) {
        super(context);
    }

    public VideoViewContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewContainer(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No layout is requested here, so a new ratio only takes effect on the next measure pass.
     */
    public void setAspectRatio(final float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (aspectRatio == -1f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            final int width;
            final int height;

            final int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
            final int availableHeight = MeasureSpec.getSize(heightMeasureSpec);

            // A height of 0 makes this Infinity or NaN; both fail the comparison below and give a
            // 0x0 box.
            final float parentAspectRatio = (float) availableWidth / availableHeight;

            // Example with ratio 1.7778: a 1080x1920 space (0.5625) keeps width 1080 and gets
            // height 607; a 1920x800 space (2.4) keeps height 800 and gets width 1422, since the
            // casts truncate.
            if (parentAspectRatio <= aspectRatio) {
                width = MeasureSpec.getSize(widthMeasureSpec);
                height = (int) (width / aspectRatio);
            } else {
                height = MeasureSpec.getSize(heightMeasureSpec);
                width = (int) (height * aspectRatio);
            }

            Logger.debug(TAG, "::onMeasure(...) ", " ", width, " ", height);

            // Both sizes are forced EXACTLY, so children measure against the fitted box whatever
            // mode the parent passed.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
