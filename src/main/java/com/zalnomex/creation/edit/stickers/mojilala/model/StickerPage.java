/*
 * One fetched page: its paging state and its stickers. The getters return the stored objects as
 * they are, without copying.
 */
package com.zalnomex.creation.edit.stickers.mojilala.model;

import java.util.List;

public class StickerPage {
    final PageInfo pageInfo;
    final List<Sticker> stickers;

    public StickerPage(PageInfo pageInfo, List<Sticker> stickers) {
        this.pageInfo = pageInfo;
        this.stickers = stickers;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }
}
