/*
 * Shows one pack's stickers. It starts with only the pack's default sticker, and refresh loads the
 * whole pack in one request and presents it as a single last page. loadMore never adds stickers.
 */
package com.zalnomex.creation.edit.stickers.mojilala;

import android.content.Context;

import com.zalnomex.creation.edit.stickers.mojilala.model.PageInfo;
import com.zalnomex.creation.edit.stickers.mojilala.model.StickerPack;
import com.zalnomex.creation.edit.stickers.mojilala.model.StickerPage;

import java.util.Collections;

import rx.Single;

public class StickerPackLoader extends StickerLoader {

    private final Context context;
    private final StickerPack pack;

    public StickerPackLoader(Context context, StickerPack pack) {
        super(Collections.singletonList(pack.getDefaultSticker()));
        this.context = context;
        this.pack = pack;
    }

    @Override
    protected Single<StickerPage> fetchFirstPage() {
        return MojilalaClient.getInstance(context)
                .loadStickerPack(pack.getId())
                .map(stickerPack -> new StickerPage(new PageInfo("", false), stickerPack.getStickers()))
                .map(stickerPage -> withDefaultPack(stickerPage));
    }

    /**
     * If the pack comes back with no stickers, the default sticker is kept, so the list is never
     * emptied.
     */
    private StickerPage withDefaultPack(StickerPage page) {
        if (page.getStickers().isEmpty()) {
            return new StickerPage(new PageInfo("", false), Collections.singletonList(pack.getDefaultSticker()));
        }
        return page;
    }

    @Override
    protected Single<StickerPage> fetchPage(String cursor) {
        // An empty page that is already finished, so applying it adds nothing and leaves the
        // loader exhausted.
        return Single.just(new StickerPage(new PageInfo("", false), Collections.emptyList()));
    }
}
