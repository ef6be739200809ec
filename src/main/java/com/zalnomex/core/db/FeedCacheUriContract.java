/*
 * Maps each feed to a content URI under one fixed base and turns change notices for that URI into
 * an Rx stream. feedUri puts the encoded unique identifier in the last path segment. observeFeed
 * registers with the single shared notifier, so whatever publishes to getNotifier() drives every
 * observer.
 */
package com.zalnomex.core.db;

import android.net.Uri;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.FeedIdentifier;

import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * Generates uri appropriate to specified feed identifier.
 * Also defines observeFeed function that can be used to observe changes in a feed.
 */
public class FeedCacheUriContract {

    private static final Uri baseUri = Uri.parse("content://com.zalnomex.feed");
    private static final UriChangeNotifier notifier = new UriChangeNotifier();

    public static Uri feedUri(FeedIdentifier feed) {
        return Uri.withAppendedPath(baseUri, AppUtils.encodeString(feed.getUniqueIdentifier()));
    }

    public static Uri getBaseUri() {
        return baseUri;
    }

    public static UriChangeNotifier getNotifier() {
        return notifier;
    }

    public static Observable<FeedIdentifier> observeFeed(FeedIdentifier feed) {
        // Each subscription adds its own listener and removes it on unsubscribe. Changes arriving
        // within 100 ms of each other collapse into one emission, and the emitted value is always
        // the observed feed.
        return Observable.<FeedIdentifier>create(emitter -> {
                    UriChangeNotifier.FeedChangeCallback callback = feed1 -> {
                        Logger.debug("FeedCacheUriContract", "onChange(", feed, ")");
                        emitter.onNext(feed);
                    };
                    notifier.addListener(feedUri(feed), feed, callback);
                    emitter.setSubscription(Subscriptions.create(() -> notifier.removeListeners(callback)));
                }, Emitter.BackpressureMode.BUFFER).debounce(100, TimeUnit.MILLISECONDS);
    }
}
