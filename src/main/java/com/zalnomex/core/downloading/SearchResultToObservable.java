/*
 * Flat-map function that turns a search reply into a one-item stream, or into an error stream when
 * the reply reports no results.
 */
package com.zalnomex.core.downloading;

import com.zalnomex.core.gfycatapi.pojo.ZalnomexList;
import com.zalnomex.core.gfycatapi.pojo.SearchResult;

import rx.Observable;
import rx.functions.Func1;

class SearchResultToObservable implements Func1<SearchResult, Observable<ZalnomexList>> {
    @Override
    public Observable<ZalnomexList> call(SearchResult searchResult) {
        // Only this exact message fails the stream; other error messages still emit the reply, and
        // a null message is handled by putting the constant first in equals.
        if ("No search results".equals(searchResult.getErrorMessage())) {
            return Observable.error(new FeedManager.NoSearchResultException());
        } else {
            return Observable.just((ZalnomexList) searchResult);
        }
    }
}
