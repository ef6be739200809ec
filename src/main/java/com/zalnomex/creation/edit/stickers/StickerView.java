/*
 * Extends MultitouchView with what a sticker exposes: its Bitmap and visual rectangle, rotation,
 * StickerType, alternative text, click listener and an edit call. Its nested EditMode differs from
 * the editor's EditMode enum.
 */
package com.zalnomex.creation.edit.stickers;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import com.zalnomex.creation.edit.stickers.multitouch.MultitouchView;

public interface StickerView extends MultitouchView {

    enum EditMode
    {
        Create,
        Edit,
        Selected,
        Unselected,
        Normal
    }
    void setOnClickListener(View.OnClickListener value);
    float getCenteredRotation();
    Bitmap getBitmap();
    RectF getBitmapVisualRect();
    StickerType getStickerType();
    String getAlternativeText();
    void edit();
}
