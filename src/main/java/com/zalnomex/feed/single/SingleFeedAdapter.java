/*
 * Feeds a list of Zalnomex items to a RecyclerView. RecyclerView's onCreateViewHolder goes through
 * createItemViewHolder and newViewHolder to holderFactory, which builds a ZalnomexFeedItem wired
 * to onRetry. Each new holder is also added to the caller's viewHolders set. Binding casts to
 * ZalnomexViewHolder and passes the adapter's current feedIdentifier. updateFeed swaps both the
 * identifier and the items.
 */
package com.zalnomex.feed.single;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalnomex.common.Recyclable;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.feed.ZalnomexFeedItem;
import com.zalnomex.picker.feed.BaseZalnomexAdapter;
import com.zalnomex.picker.feed.ZalnomexViewHolder;

import java.util.List;
import java.util.Set;

public class SingleFeedAdapter extends BaseZalnomexAdapter {

    private static final String TAG = SingleFeedAdapter.class.getSimpleName();

    private FeedIdentifier feedIdentifier;
    private Runnable onRetry;
    private ViewHolderFactory holderFactory;
    /**
     * Owned by the caller. This adapter only adds holders to it and never removes them.
     */
    private final Set<Recyclable> viewHolders;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Zalnomex zalnomex) {
        // The cast holds because every holder this adapter creates comes from holderFactory, which
        // returns a ZalnomexViewHolder.
        bindViewHolder((ZalnomexViewHolder) holder, zalnomex);
    }

    public SingleFeedAdapter(FeedIdentifier feedIdentifier, List<Zalnomex> dataSet, Runnable onRetry, Set<Recyclable> viewHolders) {
        super(dataSet);
        this.feedIdentifier = feedIdentifier;
        this.onRetry = onRetry;
        this.viewHolders = viewHolders;
        // The constructor reference fits ViewHolderFactory, so ZalnomexFeedItem takes a parent
        // ViewGroup and a retry Runnable.
        this.holderFactory = ZalnomexFeedItem::new;
    }

    /**
     * Objects.hashCode gives 0 for a null projection type, so all such items share one view type.
     * Distinct strings with equal hashes also share one. This is harmless because newViewHolder
     * ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        // One view type per projection type (a String on the item).
        return java.util.Objects.hashCode(getItem(position).getProjectionType());
    }

    public void bindViewHolder(ZalnomexViewHolder holder, Zalnomex zalnomex) {
        Logger.log(TAG, "onBindViewHolder(", holder.hashCode(), ", ", zalnomex, ") ");
        holder.bind(zalnomex, feedIdentifier);
    }

    // Creates the holder and keeps track of it so it can be recycled later.
    public ZalnomexViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ZalnomexViewHolder viewHolder = newViewHolder(parent, viewType);
        viewHolders.add(viewHolder);
        Logger.log(TAG, "onCreateViewHolder(", viewType, ") ", viewHolder.hashCode());
        return viewHolder;
    }

    private ZalnomexViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored. Every holder is a ZalnomexFeedItem, whatever the projection type.
        return holderFactory.create(parent, onRetry);
    }

    /**
     * The identifier is replaced before setItems, so holders bound for the new items receive the
     * new feedIdentifier.
     */
    public void updateFeed(FeedIdentifier feedIdentifier, List<Zalnomex> feedData) {
        this.feedIdentifier = feedIdentifier;
        setItems(feedData);
    }

    private interface ViewHolderFactory {
        ZalnomexViewHolder create(ViewGroup parent, Runnable onRetry);
    }
}
