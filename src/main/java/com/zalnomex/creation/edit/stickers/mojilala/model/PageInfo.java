/*
 * Immutable paging state for one page: the cursor for the next request and whether another page
 * exists.
 */
package com.zalnomex.creation.edit.stickers.mojilala.model;

public class PageInfo {

    public final String cursor;
    public final boolean hasNextPage;

    public PageInfo(String cursor, boolean hasNextPage) {
        this.cursor = cursor;
        this.hasNextPage = hasNextPage;
    }

    @Override
    public String toString() {
        return "PageInfo{" +
                "cursor='" + cursor + '\'' +
                ", hasNextPage=" + hasNextPage +
                '}';
    }
}
