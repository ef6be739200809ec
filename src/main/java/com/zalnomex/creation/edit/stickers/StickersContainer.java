/*
 * Holds sticker views, adding and removing them and controlling which one is selected.
 */
package com.zalnomex.creation.edit.stickers;

public interface StickersContainer {
    void addStickerView(StickerView stickerView);

    void removeStickerView(StickerView stickerView);

    void selectTopView();

    void unselectAllStickers();
}
