/*
 * Keeps its own copy of the item list: the constructor and setItems copy the given list, so later
 * changes to the caller's list appear only after the next setItems, which also redraws every row.
 */
package com.zalnomex.picker.feed;

import android.support.v7.widget.RecyclerView;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items; subclasses create the holders and bind one item to each.
 */
public abstract class BaseZalnomexAdapter extends RecyclerView.Adapter {

    private final List<Zalnomex> items = new ArrayList<>();

    public BaseZalnomexAdapter(List<Zalnomex> items) {
        this.items.addAll(items);
    }

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, Zalnomex zalnomex);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder(holder, getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Zalnomex getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
        return items.get(position);
    }

    public void setItems(List<Zalnomex> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * -1 when no item has this gfyId.
     */
    public int positionOf(String gfyId) {
        // Linear scan that returns the first match; gfyId must not be null, since equals is called
        // on it.
        for (int i = 0; i < items.size(); i++) {
            if (gfyId.equals(items.get(i).getGfyId())) {
                return i;
            }
        }
        return -1;
    }
}
