package com.zalnomex.picker.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A grid cell whose height follows its width at the aspect ratio of the content it stands for
 * (setContentSize), so a cell has its size before its picture loads. Subclasses inflate their
 * content in inflateContent and look their views up in onInit.
 */
public class PlaceholderView extends FrameLayout {
    private int contentWidth;
    private int contentHeight;

    public PlaceholderView(Context context) {
        super(context);
        inflateContent();
        onInit(null);
    }

    public PlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent();
        onInit(attrs);
    }

    protected void inflateContent() {
    }

    protected void onInit(AttributeSet attrs) {
    }

    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a content size the cell is square.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = contentWidth > 0 ? width * contentHeight / contentWidth : width;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
