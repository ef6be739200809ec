package com.zalnomex.photomoments;

import com.zalnomex.picker.category.CategoryHelper;

import rx.Subscription;

/**
 * The PhotoMoments category helper.
 *
 * @deprecated do not use
 */
@Deprecated
public class PhotoMomentsCategoryHelper implements CategoryHelper {
    private Subscription subscription;

    @Override
    public void release() {
        // Null check lets release run before any subscription exists.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
