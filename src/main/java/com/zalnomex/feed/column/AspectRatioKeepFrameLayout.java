package com.zalnomex.feed.column;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

public class AspectRatioKeepFrameLayout extends FrameLayout {
    private static final String TAG = AspectRatioKeepFrameLayout.class.getSimpleName();
    private Zalnomex zalnoMex;

    public AspectRatioKeepFrameLayout(final Context context) {
        super(context);
    }

    public AspectRatioKeepFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioKeepFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * zalnoMex must be non-null. A layout is requested only when the zalnoMex changes. Measuring runs
     * later, so the field is already set by then.
     */
    public void setZalnoMex(final Zalnomex zalnoMex) {
        if (!zalnoMex.equals(this.zalnoMex)) {
            requestLayout();
        }
        this.zalnoMex = zalnoMex;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (zalnoMex == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            final int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math, e.g. width 1080 with a 640x360 zalnoMex gives 607. A zalnoMex width of 0
            // throws ArithmeticException.
            final int calculatedHeight = originalWidth * zalnoMex.getHeight() / zalnoMex.getWidth();

            Logger.debug(TAG, "ZalnoMexPosterView::onMeasure(...) ", " ", originalWidth, " ", calculatedHeight);

            // The incoming modes are dropped; both sizes are forced EXACTLY.
            super.onMeasure(MeasureSpec.makeMeasureSpec(originalWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY));
        }
    }
}
