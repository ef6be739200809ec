/*
 * A sticker tied to a gfyId that builds its ZalnomexImageFactory on the first getImageFactory call
 * and returns that same instance on later calls.
 */
package com.zalnomex.creation;

import com.zalnomex.creation.edit.stickers.ZalnomexImageFactory;
import com.zalnomex.mediaprocessor.GLRect;
import com.zalnomex.mediaprocessor.ImageFactory;
import com.zalnomex.mediaprocessor.ImageFactorySticker;

public class ZalnomexAnimatedSticker extends ImageFactorySticker {
    private String gfyId;
    private ImageFactory imageFactory;

    /**
     * Leaves gfyId null, so a factory built later receives a null id; the two- and three-argument
     * constructors default rotation to 0 and title to null.
     */
    public ZalnomexAnimatedSticker() {

    }

    public ZalnomexAnimatedSticker(String gfyId, GLRect rect) {
        this(gfyId, rect, 0, null);
    }

    public ZalnomexAnimatedSticker(String gfyId, GLRect rect, int rotation) {
        this(gfyId, rect, rotation, null);
    }

    public ZalnomexAnimatedSticker(String gfyId, GLRect rect, int rotation, String title) {
        super(rect, rotation, title);
        this.gfyId = gfyId;
    }

    @Override
    public ImageFactory getImageFactory() {
        if (imageFactory == null) {
            imageFactory = new ZalnomexImageFactory(gfyId);
        }
        return imageFactory;
    }
}
