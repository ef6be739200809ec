/*
 * Pages through search results for one fixed query. The first page is fetched without a cursor,
 * and each later page passes the cursor saved from the page before it to the same search.
 */
package com.zalnomex.creation.edit.stickers.mojilala;

import android.content.Context;

import com.zalnomex.creation.edit.stickers.mojilala.model.StickerPage;

import rx.Single;

public class StickerSearchLoader extends StickerLoader {

    private final Context context;
    private final String query;

    public StickerSearchLoader(Context context, String query) {
        this.context = context;
        this.query = query;
    }

    @Override
    protected Single<StickerPage> fetchFirstPage() {
        return MojilalaClient.getInstance(context)
                .searchStickers(query);
    }

    @Override
    protected Single<StickerPage> fetchPage(String cursor) {
        return MojilalaClient.getInstance(context)
                .searchStickers(query, cursor);
    }
}
