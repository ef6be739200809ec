/*
 * Shows one camera roll entry as a rounded, cropped thumbnail with a type icon and duration text,
 * and turns taps into ItemClickListener calls chosen by the item's concrete type. bind stores the
 * item that the click handler reads, so a tap before the first bind does nothing.
 */
package com.zalnomex.creationhome.cameraroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnomex.R;
import com.zalnomex.common.SquaredImageView;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creationhome.RoundedBitmapTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class PreviewViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shared by every holder and created on first use from the first holder's corner radius
     * dimension.
     */
    private static Transformation roundedTransform;

    private final SquaredImageView thumbnailView;
    private final ImageView iconView;
    private final TextView durationText;
    private CameraRollItem item;

    public PreviewViewHolder(View itemView, final ItemClickListener itemClickListener) {
        super(itemView);
        thumbnailView = (SquaredImageView) ViewUtils.findView(itemView, R.id.preview_img);
        iconView = (ImageView) ViewUtils.findView(itemView, R.id.icon);
        durationText = (TextView) ViewUtils.findView(itemView, R.id.duration_text_view);
        // Reads the item field at tap time, so a recycled holder reports whatever was bound last.
        // A null listener or any other item type is ignored.
        thumbnailView.setOnClickListener((v) -> {
            if (itemClickListener != null) {
                if (item instanceof PhotoMomentItem) {
                    itemClickListener.onPhotoMomentClick(((PhotoMomentItem) item).getPhotoMoment());
                } else if (item instanceof VideoItem) {
                    itemClickListener.onVideoClick(((VideoItem) item).getPath());
                }
            }
        });
    }

    public void bind(CameraRollItem item) {
        this.item = item;
        // Picasso loads the item's Uri resized to a square of video_preview_size, center-crops it,
        // rounds the corners and then rotates it by the item's degrees.
        Picasso.with(itemView.getContext())
                .load(item.getUri())
                .placeholder(R.drawable.video_preview_selector)
                .resizeDimen(R.dimen.video_preview_size, R.dimen.video_preview_size)
                .centerCrop()
                .transform(getRoundedTransform())
                .rotate((float) item.getRotationDegrees())
                .into(thumbnailView);
        iconView.setImageDrawable(iconView.getResources().getDrawable(item.getIconRes()));
        durationText.setText(item.getDurationString());
    }

    public Transformation getRoundedTransform() {
        if (roundedTransform == null) {
            roundedTransform = new RoundedBitmapTransformation(
                    itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.video_preview_rounded_corner_radius));
        }
        return roundedTransform;
    }
}
