/*
 * Wraps a single ImageView that fills the container, so the container's aspect-ratio sizing
 * decides the preview's shape and the bitmap is cropped to that shape.
 */
package com.zalnomex.feed.single.sharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalnomex.common.AspectRatioViewContainer;

/**
 * The preview of a share dialog: the item's picture, kept at the item's aspect ratio.
 */
public class DialogContentView extends AspectRatioViewContainer {

    private final ImageView previewView;

    public DialogContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewView = new ImageView(context);
        // CENTER_CROP fills the whole box and trims the overflow, so a bitmap of another ratio
        // leaves no empty bands.
        previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPreviewBitmap(Bitmap bitmap) {
        previewView.setImageBitmap(bitmap);
    }
}
