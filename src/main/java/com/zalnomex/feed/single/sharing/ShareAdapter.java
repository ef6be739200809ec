/*
 * Shows a growing list of share options in a RecyclerView, each row inflated from
 * list_item_share_social. addShareOptions appends options and redraws every row.
 * onCreateViewHolder and onBindViewHolder hand off to the typed methods createItemViewHolder and
 * bindViewHolder. When a button is tapped, the holder reads the adapter's listener at that moment
 * and passes it the option and its position. A listener set after the rows are bound still
 * receives taps.
 */
package com.zalnomex.feed.single.sharing;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalnomex.R;
import com.zalnomex.feed.single.sharing.targets.ShareOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows each share option as an image button over its label and passes clicks to the listener
 * given to setListener.
 */
public class ShareAdapter extends RecyclerView.Adapter {

    /**
     * Receives the tapped option and the adapter position that was passed when its row was last
     * bound.
     */
    public interface OnShareOptionClickListener {

        void onShareOptionClick(ShareOption shareOption, int position);

    }

    /**
     * Display order is insertion order. Only addShareOptions writes to this list, and it only
     * appends.
     */
    protected final List<ShareOption> shareOptions = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ShareViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new ShareViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_share_social, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds only while createItemViewHolder is the only source of holders; any other
        // holder type would throw ClassCastException.
        bindViewHolder((ShareViewHolder) holder, position);
    }

    public void bindViewHolder(final ShareViewHolder holder, final int position) {
        // getShareOption returns null for a position outside 0..size-1.
        holder.bind(getShareOption(position), position);
    }

    // item count
    @Override
    public int getItemCount() {
        return shareOptions.size();
    }

    public void addShareOptions(Collection<ShareOption> shareOptions) {
        // A null collection is ignored. An empty one still triggers a full redraw. Duplicates are
        // kept, so the same option can appear twice.
        if (shareOptions != null) {
            this.shareOptions.addAll(shareOptions);
            notifyDataSetChanged();
        }
    }

    /**
     * Stays null until setListener is called. The click lambda reads it at tap time, not at bind
     * time.
     */
    private OnShareOptionClickListener listener;

    private OnShareOptionClickListener getListener() {
        return listener;
    }

    public void setListener(OnShareOptionClickListener listener) {
        this.listener = listener;
    }

    private ShareOption getShareOption(int position) {
        ShareOption option = null;
        // With three options, positions 0, 1 and 2 return an option, while 3 or -1 return null.
        if (position < getItemCount() && position >= 0) {
            option = shareOptions.get(position);
        }
        return option;
    }

    /**
     * Inner class, so it can reach the enclosing adapter's getListener.
     */
    class ShareViewHolder extends RecyclerView.ViewHolder {

        private ImageButton imageButton;
        private TextView label;

        ShareViewHolder(View itemView) {
            super(itemView);
            imageButton = (ImageButton) itemView.findViewById(R.id.share_button);
            label = (TextView) itemView.findViewById(R.id.share_label);
        }

        void bind(final ShareOption shareOption, int position) {
            imageButton.setImageResource(shareOption.getIconResId());
            // Screen readers hear the same text that the label shows.
            imageButton.setContentDescription(shareOption.getLabel());
            label.setText(shareOption.getLabel());
            // Each bind replaces the previous click listener, so a recycled holder reports only
            // the option it currently shows.
            imageButton.setOnClickListener(v -> {
                getListener().onShareOptionClick(shareOption, position);
            });
        }
    }
}
