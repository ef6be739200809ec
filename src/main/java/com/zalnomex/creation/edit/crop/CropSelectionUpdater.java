/*
 * Wraps a CropSelectionView in a Runnable whose run() hides that view, so the hide can be handed
 * to anything that accepts a Runnable.
 */
package com.zalnomex.creation.edit.crop;

final class CropSelectionUpdater implements Runnable {

    private final CropSelectionView selectionView;

    /**
     * Each call builds a new instance bound to the given view.
     */
    static Runnable create(CropSelectionView selectionView) {
        return new CropSelectionUpdater(selectionView);
    }

    private CropSelectionUpdater(CropSelectionView selectionView) {
        this.selectionView = selectionView;
    }

    @Override
    public void run() {
        selectionView.hide();
    }
}
