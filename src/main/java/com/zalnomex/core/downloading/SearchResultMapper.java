/*
 * Maps a search reply to a feed list, turning the exact "No search results" error into an empty
 * list.
 */
package com.zalnomex.core.downloading;

import com.zalnomex.core.gfycatapi.pojo.ZalnomexList;
import com.zalnomex.core.gfycatapi.pojo.SearchResult;

import rx.functions.Func1;

class SearchResultMapper implements Func1<SearchResult, ZalnomexList> {
    @Override
    public ZalnomexList call(SearchResult searchResult) {
        // Putting the constant first in equals keeps a null error message from throwing; any other
        // message returns the reply itself.
        if ("No search results".equals(searchResult.getErrorMessage())) {
            return new ZalnomexList();
        } else {
            return searchResult;
        }
    }
}
