/*
 * Holds the share items for a ShareOptionsLayout, builds a ShareButton view for each position and
 * staggers each item's reveal request. Adding items asks the attached layout to refresh. A layout
 * is attached only through the package-private setter, so items added before then get no refresh
 * call.
 */
package com.zalnomex.creation.sharing.views;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.zalnomex.creation.sharing.shareitem.ShareItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShareOptionsContainer {
    protected final List<ShareItem> items = new ArrayList<>();
    private OnShareItemClickListener clickListener;
    private ShareOptionsLayout layout;
    /**
     * Step between successive reveal posts in revealItems, in milliseconds.
     */
    private final int itemDelay = 20;
    private Handler handler = new Handler();

    public interface OnShareItemClickListener {
        void onShareItemClick(ShareItem item);
    }

    public int getCount() {
        return items.size();
    }

    public void addItems(Collection<ShareItem> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyLayoutChanged();
        }
    }

    public List<ShareItem> getItems() {
        return items;
    }

    private ShareItem getItem(int position) {
        // Out-of-range positions, negative or past the end, yield null instead of throwing.
        return position < getCount() && position >= 0 ? items.get(position) : null;
    }

    public void setOnShareItemClickListener(OnShareItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void notifyLayoutChanged() {
        if (layout != null) {
            layout.onItemsChanged();
        }
    }

    void setLayout(ShareOptionsLayout layout) {
        this.layout = layout;
    }

    public View createView(ViewGroup parent, int position) {
        return ShareButton.create(parent.getContext(), getItem(position))
                .setOnShareItemClickListener(clickListener);
    }

    public void revealItems() {
        long delay = 0;
        for (ShareItem item : getItems()) {
            // delay is increased before each post, so with three items the reveals fire at 20, 40
            // and 60 ms, in list order.
            this.handler.postDelayed(() -> item.requestReveal(), delay += itemDelay);
        }
    }
}
