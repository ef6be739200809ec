/*
 * Converts a sticker's on-screen rectangle into texture pixels with a y axis counted from the
 * bottom. The result is packed with the sticker's bitmap, integer rotation and alternative text
 * into a CaptionSticker.
 */
package com.zalnomex.creation.edit.stickers;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.zalnomex.mediaprocessor.CaptionSticker;
import com.zalnomex.mediaprocessor.GLRect;

import static com.zalnomex.creation.edit.crop.TransformUtils.rectToRectMatrix;
import static com.zalnomex.creation.edit.crop.TransformUtils.transformRect;

/**
 * Translates individual Sticker views into CaptionStickers for placing onto the exported video.
 */

public class StickerExporter {

    public static CaptionSticker toGlSticker(Sticker sticker, int textureWidth, int textureHeight, RectF videoRectOnScreen) {
        RectF stickerRect = sticker.getBitmapVisualRect();
        GLRect stickerRectOnScreen = toGlRect(stickerRect, textureWidth, textureHeight, videoRectOnScreen);
        CaptionSticker captionSticker = new CaptionSticker(
                sticker.getBitmap(),
                stickerRectOnScreen,
                (int) sticker.getCenteredRotation(),
                sticker.getAlternativeText());
        return captionSticker;
    }

    private static GLRect toGlRect(RectF stickerRect, int glWidth, int glHeight, RectF videoRectOnScreen) {
        // A copy, because transformRect maps the rectangle in place and would otherwise alter the
        // sticker's own rectangle.
        RectF transformedRect = new RectF(stickerRect);
        // Example: video on screen (100,50,640,350) is 540x300; with a 1080x600 texture the CENTER
        // fit scales by 2. A sticker at (100,150,200,250) maps to (0,200,200,400).
        Matrix videoToTextureMatrix = rectToRectMatrix(videoRectOnScreen, new RectF(0, 0, glWidth, glHeight));
        transformRect(transformedRect, videoToTextureMatrix);
        // Flipping y against glHeight turns (0,200,200,400) with height 600 into (0,200,200,400)
        // measured from the bottom; top 200 becomes 400 and bottom 400 becomes 200.
        GLRect result = new GLRect(
                (int) transformedRect.left,
                (int) (glHeight - transformedRect.bottom),
                (int) transformedRect.right,
                (int) (glHeight - transformedRect.top));
        return result;
    }
}
