package com.zalnomex.profile;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows the preview picture of a local creation once load() is called, if loading the preview is
 * allowed.
 */
public class LocalCreationPreviewView extends AppCompatImageView {
    private boolean shouldLoadPreview;
    private String previewPath;

    public LocalCreationPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShouldLoadPreview(boolean shouldLoadPreview) {
        this.shouldLoadPreview = shouldLoadPreview;
    }

    public void bindCreation(int width, int height, String previewPath, long creationId) {
        this.previewPath = previewPath;
        Picasso.with(getContext()).cancelRequest(this);
        setImageDrawable(null);
    }

    public void load() {
        if (shouldLoadPreview && !TextUtils.isEmpty(previewPath)) {
            Picasso.with(getContext()).load(new File(previewPath)).fit().centerCrop().into(this);
        }
    }
}
