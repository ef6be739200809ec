/*
 * Returns a new PhotoMomentsFragment or PhotoMomentsCategoryHelper per call. The fragment is cast
 * unchecked to the inferred Fragment subtype, so a mismatch fails with ClassCastException at the
 * caller.
 */
package com.zalnomex.photomoments;

import android.support.v4.app.Fragment;

import com.zalnomex.photomoments.ui.PhotoMomentsFragment;
import com.zalnomex.picker.category.CategoryHelper;

/**
 * The default PhotoMomentsUiFactory.
 *
 * @deprecated do not use
 */
@SuppressWarnings("unchecked")
@Deprecated
public class DefaultPhotoMomentsUiFactory {

    public <T extends Fragment> T createPhotoMomentsFragment() {
        return (T) new PhotoMomentsFragment();
    }

    public CategoryHelper createPhotoMomentsCategoryHelper() {
        return new PhotoMomentsCategoryHelper();
    }
}
