/*
 * Compares old and new camera roll lists for DiffUtil by item id only. Items with equal ids count
 * as the same item and as unchanged, so a new timestamp or Uri under the same id does not rebind
 * the row, while reordering still shows as moves.
 */
package com.zalnomex.creationhome.cameraroll;

import android.support.v7.util.DiffUtil;

import java.util.List;

public class CameraRollDiffCallback extends DiffUtil.Callback {

    private List<CameraRollItem> oldItems;
    private List<CameraRollItem> newItems;

    public CameraRollDiffCallback(List<CameraRollItem> oldItems, List<CameraRollItem> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).getId().equals(newItems.get(newItemPosition).getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
