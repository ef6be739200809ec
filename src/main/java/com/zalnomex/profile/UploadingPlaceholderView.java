/*
 * Provides an uploading-item placeholder whose content comes from the uploading_placeholder layout
 * and which exposes the LocalCreationPreviewView inside it.
 */
package com.zalnomex.profile;

import android.content.Context;
import android.util.AttributeSet;

import com.zalnomex.R;
import com.zalnomex.picker.feed.PlaceholderView;

public class UploadingPlaceholderView extends PlaceholderView {
    private LocalCreationPreviewView thumbnailView;

    public UploadingPlaceholderView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContent() {
        inflate(getContext(), R.layout.uploading_placeholder, this);
    }

    public LocalCreationPreviewView getThumbnailView() {
        return thumbnailView;
    }

    @Override
    protected void onInit(AttributeSet attrs) {
        super.onInit(attrs);
        // getThumbnailView returns null until onInit has run and found the view by id.
        thumbnailView = (LocalCreationPreviewView) findViewById(R.id.uploading_item_view);
    }
}
