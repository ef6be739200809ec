/*
 * Supplies RecyclerView rows for a list of creation tasks, one CreationViewHolder per task, bound
 * with the task's size, id and bitmap path. The list starts empty and is only replaced through
 * setItems, which hands the old and new lists to ListUtils for change notification.
 */
package com.zalnomex.profile;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalnomex.common.utils.ListUtils;
import com.zalnomex.creation.CreationTask;

import java.util.Collections;
import java.util.List;

public class CreationVideosAdapter extends RecyclerView.Adapter {
    private List<CreationTask> items = Collections.emptyList();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCreationViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCreationViewHolder((CreationViewHolder) holder, position);
    }

    public CreationViewHolder createCreationViewHolder(ViewGroup parent, int viewType) {
        return new CreationViewHolder(parent.getContext());
    }

    public void bindCreationViewHolder(CreationViewHolder holder, int position) {
        // The position indexes straight into the current list, so it must stay within getItemCount
        // at bind time.
        CreationTask task = items.get(position);
        holder.bind(task.getCreationWidth(),
                task.getCreationHeight(),
                task.getId(),
                task.getBitmapPath());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The field is replaced before dispatchUpdates runs so that any notification it raises already
     * sees the new list and its size; the list is stored as given, not copied.
     */
    public void setItems(List<CreationTask> newItems) {
        final List<CreationTask> oldItems = this.items;
        this.items = newItems;
        ListUtils.dispatchUpdates(oldItems, newItems, this);
    }
}
