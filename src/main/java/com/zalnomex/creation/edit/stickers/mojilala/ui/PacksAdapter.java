/*
 * Grid adapter of sticker packs: each cell shows the pack name and its default sticker's image,
 * loaded by Picasso with a placeholder while it downloads. setPacks swaps in a new list and
 * redraws every cell. A tap on a cell's image goes to the OnPackClickListener given at
 * construction. Only PackViewHolder is ever created, which the cast in onBindViewHolder relies on.
 */
package com.zalnomex.creation.edit.stickers.mojilala.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.AppResources.Drawables;
import com.zalnomex.creation.AppResources.Ids;
import com.zalnomex.creation.AppResources.Layouts;
import com.zalnomex.creation.edit.stickers.mojilala.model.StickerPack;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PacksAdapter extends RecyclerView.Adapter {

    private final OnPackClickListener listener;
    /**
     * Starts empty, so the grid shows no packs until setPacks, which replaces this reference
     * without copying.
     */
    private List<StickerPack> packs = new ArrayList<>();

    /**
     * Inner class so bind can reach the adapter's listener.
     */
    class PackViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;
        private final TextView nameView;

        public PackViewHolder(final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(Layouts.mojilala_sticker_package_layout, parent, false));
            iconView = (ImageView) itemView.findViewById(Ids.package_iv);
            nameView = (TextView) itemView.findViewById(Ids.package_name_tv);
        }

        public void bind(final StickerPack stickerPack) {
            // Only the image takes clicks. The click target is set again on every bind because
            // holders are recycled across packs.
            iconView.setOnClickListener(v -> listener.onPackClick(stickerPack));
            nameView.setText(stickerPack.getName());
            Picasso.with(itemView.getContext()).load(stickerPack.getDefaultSticker().getUrl())
                    .placeholder(Drawables.mojilala_sticker_placeholder)
                    .into(iconView);
        }
    }

    public PacksAdapter(final OnPackClickListener listener) {
        this.listener = listener;
    }

    /**
     * packs must not be null, since its size is logged before anything else. notifyDataSetChanged
     * redraws all cells.
     */
    public void setPacks(final List<StickerPack> packs) {
        Logger.log("MojilalaPacksAdapter", "updateStickers(", packs.size(), ")");
        this.packs = packs;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createPackViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored, because every item is a pack.
     */
    public PackViewHolder createPackViewHolder(final ViewGroup parent, final int viewType) {
        return new PackViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindPackViewHolder((PackViewHolder) holder, position);
    }

    public void bindPackViewHolder(final PackViewHolder viewHolder, final int position) {
        viewHolder.bind(packs.get(position));
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }
}
