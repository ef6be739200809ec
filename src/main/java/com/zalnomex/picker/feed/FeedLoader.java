package com.zalnomex.picker.feed;

import com.zalnomex.core.downloading.FeedPage;

/**
 * What a screen hears while its feed loads (see FeedPresenter).
 */
public interface FeedLoader {

    interface LoadListener {

        void onLoadStarted();

        /**
         * Every emission of the feed: the first page, and the whole feed again after each change.
         */
        void onDownloaded(FeedPage page);

        void onError(Throwable e);
    }
}
