/*
 * Holds one PhotoMomentPlaceholderView per list row and binds a moment to it. Binding sizes the
 * placeholder, starts frame playback and routes taps to the listener.
 */
package com.zalnomex.photomoments.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.zalnomex.photomoments.model.PhotoMoment;

@Deprecated
public class PhotoMomentViewHolder extends RecyclerView.ViewHolder {

    private PhotoMomentClickListener listener;

    public PhotoMomentViewHolder(Context context, PhotoMomentClickListener listener) {
        super(new PhotoMomentPlaceholderView(context));
        this.listener = listener;
    }

    public PhotoMomentPlaceholderView getPlaceholder() {
        return (PhotoMomentPlaceholderView) itemView;
    }

    public void bind(PhotoMoment photoMoment) {
        PhotoMomentPlaceholderView placeholderView = getPlaceholder();
        // The placeholder is sized from the moment's metadata before playback starts, not from the
        // decoded bitmaps.
        placeholderView.setContentSize(photoMoment.getWidth(), photoMoment.getHeight());
        placeholderView.getMomentsSequenceView().setShouldLoadPreview(false);
        placeholderView.getMomentsSequenceView().setup(photoMoment);
        placeholderView.getMomentsSequenceView().start();
        // Each bind replaces the click listener, so a recycled row reports the moment bound last.
        placeholderView.setOnClickListener(v -> listener.onMomentSelected(photoMoment));
    }
}
