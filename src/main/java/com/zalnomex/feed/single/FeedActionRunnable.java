/*
 * Wraps a FeedPresenter in a Runnable whose run() calls retry(), so code that takes a plain
 * Runnable can trigger a feed retry.
 */
package com.zalnomex.feed.single;

import com.zalnomex.picker.feed.FeedPresenter;

final class FeedActionRunnable implements Runnable {
    private final FeedPresenter presenter;

    /**
     * Private, so create() is the only way to build one.
     */
    private FeedActionRunnable(FeedPresenter presenter) {
        this.presenter = presenter;
    }

    static Runnable create(FeedPresenter presenter) {
        return new FeedActionRunnable(presenter);
    }

    @Override
    public void run() {
        presenter.retry();
    }
}
