/*
 * Shows a list of share targets as image buttons in a RecyclerView. addItems appends targets and
 * refreshes the whole list. onCreateViewHolder inflates one button row per item, and
 * onBindViewHolder sets that row's icon and click handler. A click passes the item and its bound
 * position to whatever listener setOnItemClickListener last stored.
 */
package com.zalnomex.feed.single.sharing;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zalnomex.R;
import com.zalnomex.feed.single.sharing.items.SocialShareItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SocialSharingItemAdapter extends RecyclerView.Adapter{
    public interface OnItemClickListener {
        void onItemClick(@NonNull SocialShareItem item, int position);
    }
    /**
     * Read when a button is clicked, not when it is bound, so a listener set after binding still
     * receives the clicks.
     */
    private OnItemClickListener onItemClickListener;

    protected final List<SocialShareItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns an ItemViewHolder.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row gets matching layout params.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_share_social, parent, false));
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageButton imageButton;
        ItemViewHolder(View itemView) {
            super(itemView);
            imageButton = (ImageButton)itemView.findViewById(R.id.share_button);
        }

        void bind(@NonNull SocialShareItem item, final int position) {
            imageButton.setImageResource(item.getIcon());
            imageButton.setOnClickListener(v -> getOnItemClickListener().onItemClick(item, position));
        }
    }

    public void addItems(@Nullable Collection<SocialShareItem> items) {
        if (items != null) {
            // Appends after the existing items without removing duplicates; a null collection
            // leaves both the list and the views untouched.
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Nullable
    private OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Nullable
    private SocialShareItem getItem(int position) {
        // Out-of-range positions return null instead of throwing: with 3 items, positions 0 to 2
        // return an item, while 3 or -1 return null.
        return position < getItemCount() && position >= 0 ? items.get(position) : null;
    }
}
