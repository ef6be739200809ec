package com.zalnomex.picker.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a feed list or pager.
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {

    public FeedViewHolder(View itemView) {
        super(itemView);
    }
}
