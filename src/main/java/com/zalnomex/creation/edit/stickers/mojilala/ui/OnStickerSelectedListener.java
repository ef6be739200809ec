/*
 * Receives the chosen sticker, or null when the picker closes without one.
 */
package com.zalnomex.creation.edit.stickers.mojilala.ui;

import com.zalnomex.creation.edit.stickers.mojilala.model.Sticker;

public interface OnStickerSelectedListener {

    void onStickerSelected(Sticker sticker);
}
