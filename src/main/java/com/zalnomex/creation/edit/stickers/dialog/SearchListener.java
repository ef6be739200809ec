/*
 * Callbacks that StickerSearchView sends: a query to run, or a back press.
 */
package com.zalnomex.creation.edit.stickers.dialog;

public interface SearchListener {
    void onSearchQuery(String query);

    void onBackClick();
}
