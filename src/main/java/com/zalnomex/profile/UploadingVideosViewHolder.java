/*
 * Holds one uploading-creation row, built on a new UploadingPlaceholderView. Each bind sizes the
 * placeholder, points its thumbnail at the creation and starts loading it. Tapping the row opens
 * the creation preview for that id. The item view's context must be an Activity for that click to
 * work.
 */
package com.zalnomex.profile;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.zalnomex.common.utils.Logger;

public class UploadingVideosViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = UploadingVideosViewHolder.class.getSimpleName();

    public UploadingVideosViewHolder(Context context) {
        super(new UploadingPlaceholderView(context));
    }

    public UploadingPlaceholderView getUploadingView() {
        return (UploadingPlaceholderView) itemView;
    }

    public void bind(int gifWidth, int gifHeight, final long creationId, String localGifUri) {
        Logger.debug(TAG, "UploadingVideosViewHolder bind(", gifWidth, ", ", gifHeight, ", ", creationId, ", ", localGifUri, ")");
        final UploadingPlaceholderView uploadingView = getUploadingView();
        uploadingView.setContentSize(gifWidth, gifHeight);
        // Preview loading is turned on before binding and loading, so a recycled holder always
        // reloads for its new creation.
        uploadingView.getThumbnailView().setShouldLoadPreview(true);
        uploadingView.getThumbnailView().bindCreation(gifWidth, gifHeight, localGifUri, creationId);
        uploadingView.getThumbnailView().load();
        // The listener is replaced on every bind, so a click always opens the creation bound most
        // recently.
        uploadingView.setOnClickListener(view -> CreationPreviewActivity.startPreview(
                (Activity) uploadingView.getContext(),
                creationId
        ));
    }

}
