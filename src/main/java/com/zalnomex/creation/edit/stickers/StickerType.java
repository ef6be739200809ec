/*
 * Sticker kinds; StickerImageView reports Undefined until its constructor sets a kind.
 */
package com.zalnomex.creation.edit.stickers;

public enum StickerType {
    Caption,
    Bitmap,
    Undefined;
}
