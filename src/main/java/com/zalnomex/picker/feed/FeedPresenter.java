package com.zalnomex.picker.feed;

import com.zalnomex.common.lifecycle.ContextComponent;
import com.zalnomex.common.lifecycle.ContextProvider;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.downloading.FeedPage;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Watches one feed from onStart to onStop and hands its pages to the listener on the main
 * thread. loadMore asks for the page after the last one seen, reload drops the cached feed so it
 * loads again, retry watches again after an error.
 */
public class FeedPresenter extends ContextComponent {

    private FeedIdentifier feedIdentifier;
    private FeedLoader.LoadListener listener;
    private FeedPage lastPage;
    private Subscription feedSubscription;
    private Subscription loadMoreSubscription;
    private boolean started;

    public FeedPresenter(ContextProvider provider) {
        super(provider);
    }

    public void setup(FeedIdentifier feedIdentifier, FeedLoader.LoadListener listener) {
        this.feedIdentifier = feedIdentifier;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        observe();
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        unsubscribe(feedSubscription);
        unsubscribe(loadMoreSubscription);
    }

    private void observe() {
        listener.onLoadStarted();
        feedSubscription = GfyCore.getFeedManager()
                .observe(getProvider().getContext(), feedIdentifier)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    lastPage = page;
                    listener.onDownloaded(page);
                }, listener::onError);
    }

    /**
     * One page at a time: a call while the next page is loading is dropped.
     */
    public void loadMore() {
        if (lastPage == null || (loadMoreSubscription != null && !loadMoreSubscription.isUnsubscribed())) {
            return;
        }
        loadMoreSubscription = GfyCore.getFeedManager()
                .updateState(lastPage.getState())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, listener::onError);
    }

    public void reload() {
        GfyCore.getFeedManager()
                .updateFeed(feedIdentifier)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, listener::onError);
    }

    public void retry() {
        if (started && (feedSubscription == null || feedSubscription.isUnsubscribed())) {
            observe();
        }
    }

    private static void unsubscribe(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
