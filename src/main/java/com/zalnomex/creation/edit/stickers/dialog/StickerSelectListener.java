/*
 * Receives the picked sticker from StickerSelectDialogFragment, or null from its handleBack.
 */
package com.zalnomex.creation.edit.stickers.dialog;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

public interface StickerSelectListener {
    void onStickerSelected(Zalnomex zalnomex);
}
