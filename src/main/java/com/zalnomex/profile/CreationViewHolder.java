package com.zalnomex.profile;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.zalnomex.common.utils.Logger;
import com.squareup.picasso.Picasso;

import java.io.File;

public class CreationViewHolder extends RecyclerView.ViewHolder {

    /**
     * The item view is created here, so the cast in getCreationView always holds.
     */
    public CreationViewHolder(Context context) {
        super(new CreationPlaceholderView(context));
    }

    public CreationPlaceholderView getCreationView() {
        return (CreationPlaceholderView) itemView;
    }

    /**
     * The poster is loaded with Picasso only for a non-empty path; null or empty cancels any pending
     * load and clears the poster view. The listener is reset on each bind, and the view's context must be an
     * Activity.
     */
    public void bind(int gifWidth, int gifHeight, final long creationId, String localGifPosterUri) {
        Logger.debug("CreationViewHolder", "CreationViewHolder bind(", gifWidth, ", ", gifHeight, ", ", creationId, ", ", localGifPosterUri, ")");
        final CreationPlaceholderView creationView = getCreationView();
        creationView.setContentSize(gifWidth, gifHeight);

        if (!TextUtils.isEmpty(localGifPosterUri)) {
            Picasso.with(creationView.getContext())
                    .load(new File(localGifPosterUri))
                    .into(creationView.getPosterView());
        } else {
            Picasso.with(creationView.getContext()).cancelRequest(creationView.getPosterView());
            creationView.getPosterView().setImageDrawable(null);
        }

        creationView.setOnClickListener(view -> CreationPreviewActivity.startPreview(
                (Activity) creationView.getContext(),
                creationId
        ));
    }

}
