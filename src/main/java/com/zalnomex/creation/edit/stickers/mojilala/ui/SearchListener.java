/*
 * Receives MojilalaSearchView's search text and back-button presses.
 */
package com.zalnomex.creation.edit.stickers.mojilala.ui;

public interface SearchListener {
    void onQueryChanged(String query);

    void onBack();
}
