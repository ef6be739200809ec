package com.zalnomex.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalnomex.R;
import com.zalnomex.picker.feed.PlaceholderView;

/**
 * Profile cell of a local creation: its preview picture at the creation's aspect ratio.
 */
public class CreationPlaceholderView extends PlaceholderView {
    private ImageView posterView;

    public CreationPlaceholderView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContent() {
        inflate(getContext(), R.layout.creation_placeholder, this);
    }

    @Override
    protected void onInit(AttributeSet attrs) {
        super.onInit(attrs);
        posterView = (ImageView) findViewById(R.id.creation_poster);
    }

    public ImageView getPosterView() {
        return posterView;
    }
}
