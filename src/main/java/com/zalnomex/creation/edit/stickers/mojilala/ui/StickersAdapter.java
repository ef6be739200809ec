/*
 * Grid adapter of stickers. Each cell is a square image view built in code and filled by Picasso
 * from the sticker's URL, with a placeholder while it downloads. setStickers replaces the list and
 * redraws all cells. A tap on a cell hands its sticker to the Action1 given at construction.
 */
package com.zalnomex.creation.edit.stickers.mojilala.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnomex.common.SquaredImageView;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.AppResources.Drawables;
import com.zalnomex.creation.edit.stickers.mojilala.model.Sticker;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class StickersAdapter extends RecyclerView.Adapter {
    class StickerViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        public StickerViewHolder(final Context context) {
            // There is no layout file: the holder's view is the image itself, kept square.
            super(new SquaredImageView(context));
            imageView = (ImageView) itemView;
        }

        public void bind(final Sticker sticker) {
            Picasso.with(itemView.getContext()).load(sticker.getUrl())
                    .placeholder(Drawables.mojilala_sticker_placeholder)
                    .into(imageView);
            // Reset on every bind, because holders are recycled for other stickers.
            itemView.setOnClickListener((v) -> clickListener.call(sticker));
        }
    }

    /**
     * Empty immutable list until the first setStickers. This adapter only reads it and never
     * changes it in place.
     */
    private List<Sticker> stickers = Collections.emptyList();

    private final Action1<Sticker> clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createStickerViewHolder(parent, viewType);
    }

    public StickersAdapter(final Action1<Sticker> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * stickers must not be null, since its size is logged. The list is kept by reference.
     */
    public void setStickers(final List<Sticker> stickers) {
        ErrorReporter.check(IllegalStateException::new);
        Logger.log("MojilalaStickersAdapter", "setStickers(", stickers.size(), ") ");
        this.stickers = stickers;
        notifyDataSetChanged();
    }

    public StickerViewHolder createStickerViewHolder(final ViewGroup parent, final int viewType) {
        // viewType is ignored because there is a single item kind, which the cast in
        // onBindViewHolder relies on.
        return new StickerViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindStickerViewHolder((StickerViewHolder) holder, position);
    }

    public void bindStickerViewHolder(final StickerViewHolder viewHolder, final int position) {
        viewHolder.bind(stickers.get(position));
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
