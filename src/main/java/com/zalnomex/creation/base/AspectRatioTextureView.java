package com.zalnomex.creation.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Any instance accepts setAspectRatio. Only subclasses that override it act on the ratio.
 */
public class AspectRatioTextureView extends TextureView {
    public AspectRatioTextureView(Context context) {
        this(context, null);
    }

    public AspectRatioTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing here; subclasses may keep the requested ratio.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    public void setAspectRatio(int width, int height) {
    }
}
