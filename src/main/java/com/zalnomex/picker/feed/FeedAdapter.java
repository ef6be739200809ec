/*
 * Starts empty and is filled through setItems. Each row is a PlaceholderView holding one
 * ZalnomexPosterView; binding sizes the placeholder to the item's width and height, shows the item
 * in the poster, binds the holder and sets the tap handler.
 */
package com.zalnomex.picker.feed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.feed.ZalnomexPosterView;

import java.util.Collections;

/**
 * The items of one feed as poster cells; a tap reports the item and its index in the feed.
 */
public class FeedAdapter extends BaseZalnomexAdapter {

    public interface ItemClickListener {
        void onItemClick(FeedIdentifier feedIdentifier, Zalnomex zalnomex, int indexInFeed);
    }

    private final FeedIdentifier feedIdentifier;
    private final ItemClickListener listener;

    public FeedAdapter(FeedIdentifier feedIdentifier, ItemClickListener listener) {
        super(Collections.emptyList());
        this.feedIdentifier = feedIdentifier;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PlaceholderView cell = new PlaceholderView(parent.getContext());
        // The poster is the placeholder's first child, and bindViewHolder reads it back with
        // getChildAt(0).
        cell.addView(new ZalnomexPosterView(parent.getContext()),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return new ZalnomexViewHolder(cell);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Zalnomex zalnomex) {
        PlaceholderView cell = (PlaceholderView) holder.itemView;
        cell.setContentSize(zalnomex.getWidth(), zalnomex.getHeight());
        ((ZalnomexPosterView) cell.getChildAt(0)).setZalnomex(zalnomex);
        ((ZalnomexViewHolder) holder).bind(zalnomex, feedIdentifier);
        // The index is looked up at tap time, not at bind time, so it follows the list as setItems
        // last left it; an item gone by then is reported as -1.
        cell.setOnClickListener(view -> listener.onItemClick(feedIdentifier, zalnomex, positionOf(zalnomex.getGfyId())));
    }
}
