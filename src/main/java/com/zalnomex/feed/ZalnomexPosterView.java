/*
 * Image view that paints an item's average color and a black placeholder as soon as the item is
 * set, then loads the poster thumbnail with Picasso once a layout pass has happened. setZalnomex
 * only resets state; the request itself is issued from onLayout through loadImageIfReady. That
 * method fits the image to the view's size and picks center-inside or center-crop from the current
 * scale type. The imageLoaded flag keeps later layout passes from requesting the same item again.
 */
package com.zalnomex.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalnomex.common.KeyValue;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Image view that shows a Zalnomex poster thumbnail, loaded only after the view has been laid out.
 */
public class ZalnomexPosterView extends AppCompatImageView {
    private static final String TAG = ZalnomexPosterView.class.getSimpleName();
    private Zalnomex zalnomex;
    private KeyValue details;
    private ColorDrawable placeholder;
    /**
     * Set on the first onLayout and never cleared, so after that a newly set item loads on the
     * next layout pass.
     */
    private boolean laidOut = false;
    /**
     * Cleared whenever a different item is set; set once a request has been issued.
     */
    private boolean imageLoaded = false;

    public ZalnomexPosterView(Context context) {
        super(context);
        initPlaceholder();
    }

    public ZalnomexPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlaceholder();
    }

    public ZalnomexPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlaceholder();
    }

    private void initPlaceholder() {
        placeholder = new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.black));
    }

    public void setZalnomex(Zalnomex zalnomex) {
        // Setting an equal item does nothing, so rebinding the same item keeps the image already
        // loaded.
        if (!zalnomex.equals(this.zalnomex)) {
            imageLoaded = false;
            this.zalnomex = zalnomex;
            setBackgroundColor(this.zalnomex.getAvgColorInt());
            setImageDrawable(placeholder);
            // The logged ratio is scaled by 100 and truncated, so a 640x360 item logs 177.
            Logger.debug(TAG, "::setZalnomex(", details, ", ", this.zalnomex.getWidth(), ", ", this.zalnomex.getHeight(), ") aspectRatio: ", (int) ((float) (this.zalnomex.getWidth() * 100) / this.zalnomex.getHeight()));
            Logger.debug(TAG, "::setZalnomex() ", "imageview: ", getWidth(), " ", getHeight(), " aspect ratio: ", (int) ((float) (getWidth() * 100) / getHeight()));
        }
    }

    private void loadImageIfReady() {
        // Taken together, these checks load only when an item is set, no request has been made for
        // it yet, and the view has been laid out.
        if (!imageLoaded || zalnomex == null) {
            if (laidOut) {
                if (zalnomex != null) {
                    Logger.debug(TAG, "::loadImageIfReady()", details, " ", zalnomex.getWidth(), " ", zalnomex.getHeight());
                    Logger.debug(TAG, "::loadImageIfReady() ", "imageview: ", getWidth(), " ", getHeight());
                    RequestCreator request = Picasso.with(getContext()).load(zalnomex.getPosterThumbnailUrl());
                    // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
                    request.config(Bitmap.Config.RGB_565);
                    // fit needs the view's measured size, which is why loading waits for layout.
                    request.fit();
                    if (getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
                        request.centerInside();
                    } else {
                        request.centerCrop();
                    }
                    request.into(this);
                    imageLoaded = true;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Logger.debug(TAG, "::onLayout() ", getDetails(), " imageview: ", getWidth(), " ", getHeight(), " aspect ratio: ", (int) ((float) (getWidth() * 100) / getHeight()));
        laidOut = true;
        loadImageIfReady();
    }

    public Object getDetails() {
        return details;
    }

    public void setContextDetails(KeyValue details) {
        this.details = details;
    }
}
