package com.zalnomex.mediaprocessor;

/**
 * A sticker whose image changes over time; the factory gives the bitmap for each frame time.
 */
public abstract class ImageFactorySticker extends Sticker {
    public ImageFactorySticker() {
    }

    public ImageFactorySticker(GLRect rect, int rotation, String title) {
        super(rect, rotation, title);
    }

    public abstract ImageFactory getImageFactory();
}
