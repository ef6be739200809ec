/*
 * Response body for one page of stickers: the stickers in gfycats, a cursor for the next page, the
 * total found count and an error message. getNextDataPartIdentifier returns the same cursor as
 * getCursor.
 */
package com.zalnomex.creation.edit.stickers.api;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import java.util.List;

public class StickersList {

    private List<Zalnomex> gfycats;
    private String cursor;
    private long found;
    private String errorMessage;

    public StickersList() {
    }

    public StickersList(List<Zalnomex> gfycats, String cursor) {
        this.gfycats = gfycats;
        this.cursor = cursor;
    }

    public List<Zalnomex> getGfycats() {
        return gfycats;
    }

    public String getCursor() {
        return cursor;
    }

    public long getFoundCount() {
        return found;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getNextDataPartIdentifier() {
        return cursor;
    }
}
