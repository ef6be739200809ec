/*
 * Receives the sticker pack whose image was tapped in PacksAdapter.
 */
package com.zalnomex.creation.edit.stickers.mojilala.ui;

import com.zalnomex.creation.edit.stickers.mojilala.model.StickerPack;

public interface OnPackClickListener {
    void onPackClick(final StickerPack stickerPack);
}
