/*
 * Operations a sticker holder offers: add, remove and reset last position.
 */
package com.zalnomex.creation.edit.stickers;

public interface StickerContainer {
    void resetLastPosition();

    void addSticker(Sticker sticker);

    void removeSticker(Sticker sticker);
}
