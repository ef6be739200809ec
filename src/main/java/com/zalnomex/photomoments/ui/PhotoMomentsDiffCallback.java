/*
 * Compares two moment lists for DiffUtil by moment id.
 */
package com.zalnomex.photomoments.ui;

import android.support.v7.util.DiffUtil;

import com.zalnomex.photomoments.model.PhotoMoment;

import java.util.List;

@Deprecated
public class PhotoMomentsDiffCallback extends DiffUtil.Callback {

    private List<PhotoMoment> oldList;
    private List<PhotoMoment> newList;

    public PhotoMomentsDiffCallback(List<PhotoMoment> oldList, List<PhotoMoment> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Ids are compared with equals, so each moment's id must be non-null.
        return oldList.get(oldItemPosition).getId().equals(newList.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents count as unchanged whenever the ids match. A moment that keeps its id is
        // therefore never reported as changed, and the diff does not rebind its row.
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
