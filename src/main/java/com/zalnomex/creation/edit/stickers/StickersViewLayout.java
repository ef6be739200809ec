/*
 * Adapts MultitouchContainer to the StickerContainer contract. Adding and removing delegate to the
 * multitouch view list, and resetLastPosition deselects every view. resetGestureTotals copies that
 * list into a new list typed as stickers.
 */
package com.zalnomex.creation.edit.stickers;

import android.content.Context;
import android.util.AttributeSet;

import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.edit.stickers.multitouch.MultitouchContainer;
import com.zalnomex.creation.edit.stickers.multitouch.MultitouchView;

import java.util.ArrayList;
import java.util.List;

/**
 * A multitouchContainer allows for managing multiple MultitouchViews.
 */

public class StickersViewLayout extends MultitouchContainer implements StickerContainer {

    public void addSticker(Sticker sticker){
        addMultitouchView(sticker);
    }

    public void removeSticker(Sticker sticker){
        removeMultitouchView(sticker);
    }

    public void resetLastPosition(){
        super.deselectAll();
    }

    public StickersViewLayout(Context context) {
        super(context);
    }

    public StickersViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickersViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Casts every multitouch view to Sticker, so the container must hold only stickers; the
     * returned list is a fresh copy.
     */
    public List<Sticker> resetGestureTotals() {
        List<Sticker> captions = new ArrayList<>();
        for (MultitouchView item: getMultitouchViewList()) {
            captions.add((Sticker)item);
        }

        return captions;
    }

    public void scaleActive(int size)
    {
        // Passes size to ViewUtils.addBottomMargin together with the recycle-bin view from the
        // parent class; no sticker is touched here.
        ViewUtils.addBottomMargin(getRecycleBinView(), size);
    }

}
