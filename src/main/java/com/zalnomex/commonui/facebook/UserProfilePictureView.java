/*
 * Image view that shows a profile picture taken from the user info that GfyCore's authentication
 * emits, with a guest icon as the fallback. Each constructor sets the guest icon first. While the
 * view is attached to a window it subscribes to the user info stream, and each emission either
 * resets the guest icon or loads the picture through Picasso, cropped to a circle.
 */
package com.zalnomex.commonui.facebook;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zalnomex.R;
import com.zalnomex.core.gfycatapi.pojo.UserInfo;
import com.zalnomex.core.GfyCore;
import com.squareup.picasso.Picasso;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Simple class, that will show user profile picture.
 * Uses squareup/picasso to load image
 */

public class UserProfilePictureView extends AppCompatImageView {

    /**
     * Set in onAttachedToWindow and unsubscribed in onDetachedFromWindow, so user info reaches the
     * view only while it is attached.
     */
    private Subscription subscription;

    public UserProfilePictureView(Context context) {
        super(context);
        setDefaultImage();
    }

    public UserProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultImage();
    }

    public UserProfilePictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultImage();
    }

    private void setDefaultImage() {
        setImageResource(R.drawable.ic_guest);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // observeOn delivers each emission on the main thread, since the image of a view may only
        // be changed there.
        subscription = GfyCore.getAuthentication().observeUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfo -> loadProfilePicture(userInfo));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        subscription.unsubscribe();
    }

    private void loadProfilePicture(UserInfo userInfo) {
        // A null user or an empty URL shows the guest icon at once, which also replaces a picture
        // loaded for an earlier user.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserProfilePictureUrl())) {
            setImageResource(R.drawable.ic_guest);
            return;
        }
        // Escaped slashes such as a\/b become a/b before loading. fit and centerCrop size the
        // image to the view, and the guest icon shows while it loads.
        Picasso.with(getContext())
                .load(userInfo.getUserProfilePictureUrl().replace("\\/", "/"))
                .fit()
                .centerCrop()
                .placeholder(R.drawable.ic_guest)
                .transform(new CircleCropTransformation())
                .into(UserProfilePictureView.this);
    }
}
