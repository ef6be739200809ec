/*
 * Placeholder view whose content is the photo moment layout; it exposes the frame sequence view
 * found inside that layout.
 */
package com.zalnomex.photomoments.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.zalnomex.photomoments.ResourceIds;
import com.zalnomex.picker.feed.BasePlaceholderView;

@Deprecated
public class PhotoMomentPlaceholderView extends BasePlaceholderView {

    private PhotoMomentFrameSequenceView momentsSequenceView;

    public PhotoMomentPlaceholderView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContent() {
        // Inflates into this view itself, so init can find the sequence view among its children.
        inflate(getContext(), ResourceIds.Layout2.photo_moment_placeholder, this);
    }

    /**
     * Returns null until init has run.
     */
    public PhotoMomentFrameSequenceView getMomentsSequenceView() {
        return momentsSequenceView;
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        momentsSequenceView = (PhotoMomentFrameSequenceView) findViewById(ResourceIds.Id.photo_moment_item_view);
    }
}
