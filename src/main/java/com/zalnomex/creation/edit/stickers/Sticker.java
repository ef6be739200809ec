/*
 * Contract for a sticker view that the multitouch layer can manipulate. It also supplies what
 * export needs: bitmap, alternative text, type, visual rectangle and rotation about the center.
 */
package com.zalnomex.creation.edit.stickers;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.zalnomex.creation.edit.stickers.multitouch.MultitouchView;

public interface Sticker extends MultitouchView {

    enum ViewState {
        Create, Edit, Selected, Unselected, Normal
    }

    Bitmap getBitmap();
    String getAlternativeText();
    StickerType getStickerType();

    //Used to generate sticker export.
    RectF getBitmapVisualRect();
    float getCenteredRotation();
}
