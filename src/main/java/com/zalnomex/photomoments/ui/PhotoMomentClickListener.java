/*
 * Callback that receives the moment a user taps in the moments list.
 */
package com.zalnomex.photomoments.ui;

import com.zalnomex.photomoments.model.PhotoMoment;

@Deprecated
public interface PhotoMomentClickListener {
    void onMomentSelected(PhotoMoment photoMoment);
}
