/*
 * A FrameSequenceView that can be configured directly from a PhotoMoment.
 */
package com.zalnomex.photomoments.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.zalnomex.framesequence.view.FrameSequenceView;
import com.zalnomex.photomoments.model.PhotoMoment;

@Deprecated
public class PhotoMomentFrameSequenceView extends FrameSequenceView {

    public PhotoMomentFrameSequenceView(Context context) {
        super(context);
    }

    public PhotoMomentFrameSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoMomentFrameSequenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wraps the moment in a PhotoMomentFrameSource and hands it to the inherited setup overload
     * that takes a drawable source.
     */
    public void setup(PhotoMoment photoMoment) {
        this.setup(new PhotoMomentFrameSource(getContext(), photoMoment));
    }

}
