package com.zalnomex.creation.edit.stickers.dialog;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

/**
 * Callback that receives the Zalnomex of a clicked sticker.
 */
public interface OnStickerClickListener {
    void onStickerClick(Zalnomex zalnomex);
}
