/*
 * Routes URI change notices to feed callbacks. Each addListener call creates its own subscription
 * on one PublishSubject, filtered to its URI, and records it under that URI. publishUriChange
 * pushes a URI through the subject, so every callback registered for an equal URI runs on the
 * publishing thread with the feed it was registered with. removeListeners matches callbacks by
 * identity.
 */
package com.zalnomex.core.db;

import android.net.Uri;

import com.zalnomex.core.FeedIdentifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subjects.PublishSubject;

public class UriChangeNotifier {
    private HashMap<Uri, List<Listener>> listeners = new HashMap<>();
    private PublishSubject<Uri> uriSubject = PublishSubject.create();

    class Listener {
        FeedIdentifier feed;
        FeedChangeCallback callback;
        Subscription subscription;

        Listener(FeedIdentifier feed, FeedChangeCallback callback, Subscription subscription) {
            this.feed = feed;
            this.callback = callback;
            this.subscription = subscription;
        }
    }

    public void addListener(Uri uri, FeedIdentifier feed, FeedChangeCallback feedChangeListener) {
        // A null callback or feed is ignored without error. Adding the same callback twice creates
        // two listeners, so it then runs twice per change.
        if (feedChangeListener != null && feed != null) {
            Subscription s = uriSubject.filter(newUri -> newUri.equals(uri))
                    .subscribe(changed -> feedChangeListener.onFeedChanged(feed));

            List<Listener> listener;
            if (listeners.containsKey(uri)) {
                listener = listeners.get(uri);
            } else {
                listener = new ArrayList<>();
            }
            listener.add(new Listener(feed, feedChangeListener, s));
            listeners.put(uri, listener);
        }
    }

    /**
     * Removes the callback, matched by reference, from every URI it was added under, and
     * unsubscribes each of those listeners. URIs left with no listeners are dropped, and a null
     * argument does nothing.
     */
    public void removeListeners(FeedChangeCallback feedChangeListener) {
        if (feedChangeListener != null) {
            List<Uri> urisForRemove = new ArrayList<>();
            for (Map.Entry<Uri, List<Listener>> uriListEntry : listeners.entrySet()) {
                List<Listener> value = uriListEntry.getValue();

                Iterator<Listener> iterator = value.iterator();
                while (iterator.hasNext()) {
                    Listener listener = iterator.next();
                    if (listener.callback == feedChangeListener) {
                        listener.subscription.unsubscribe();
                        iterator.remove();
                    }
                }

                if (value.isEmpty()) {
                    urisForRemove.add(uriListEntry.getKey());
                }
            }
            // Keys are removed after the loop because removing them while iterating entrySet would
            // throw ConcurrentModificationException.
            for (Uri uri : urisForRemove) {
                listeners.remove(uri);
            }
        }
    }

    public void publishUriChange(Uri uri) {
        uriSubject.onNext(uri);
    }

    public interface FeedChangeCallback {
        void onFeedChanged(FeedIdentifier feed);
    }
}
