/*
 * Contract for a sticker list that can be reloaded, extended page by page and observed.
 */
package com.zalnomex.creation.edit.stickers.mojilala;

import com.zalnomex.creation.edit.stickers.mojilala.model.Sticker;

import java.util.List;

import rx.Completable;
import rx.Observable;

public interface StickerSource {
    Completable refresh();
    Completable loadMore();

    boolean isExhausted();

    Observable<List<Sticker>> observeStickers();
}
