/*
 * Routes change notifications for a URI to the observers registered for that exact URI. Each
 * addObserver call subscribes a URI-filtered view of one shared PublishSubject and stores the
 * observer with its subscription in a per-URI list. notifyChanged pushes a URI into the subject,
 * which calls onChange on each matching observer on the caller's thread. removeObserver cancels
 * and drops every entry for an observer across all URIs.
 */
package com.zalnomex.photomoments.db;

import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subjects.PublishSubject;

/**
 * Dispatches change notifications for photo moment URIs
 * to the registered observers
 */
public class PhotoMomentsEventBus {

    /**
     * Holds each registered observer with its subscription, keyed by URI; a key is removed once
     * its list becomes empty.
     */
    private HashMap<Uri, List<ObserverEntry>> observersByUri = new HashMap<>();
    /**
     * A PublishSubject emits only values sent after a subscription exists, so a new observer never
     * sees earlier changes.
     */
    private PublishSubject<Uri> uriChanges = PublishSubject.create();

    public void addObserver(@NonNull Uri uri, PhotoMomentsObserver observer) {
        if (observer != null) {
            // Null observers are ignored. Registering the same observer twice for a URI creates
            // two subscriptions, so it gets two onChange calls per notification.
            Subscription subscription = uriChanges.filter(changedUri -> changedUri.equals(uri))
                    .subscribe(changedUri -> observer.onChange());

            List<ObserverEntry> entries = observersByUri.containsKey(uri) ? observersByUri.get(uri) : new ArrayList<ObserverEntry>();
            entries.add(new ObserverEntry(observer, subscription));
            observersByUri.put(uri, entries);
        }
    }

    public void removeObserver(PhotoMomentsObserver observer) {
        if (observer != null) {
            List<Uri> emptyUris = new ArrayList<>();
            for (Map.Entry<Uri, List<ObserverEntry>> entry : observersByUri.entrySet()) {
                List<ObserverEntry> entries = entry.getValue();
                Iterator<ObserverEntry> iterator = entries.iterator();
                while(iterator.hasNext()) {
                    ObserverEntry toRemove = iterator.next();
                    // Identity comparison, so only the exact registered instance matches;
                    // unsubscribing before removal stops further onChange calls.
                    if (toRemove.observer == observer) {
                        toRemove.subscription.unsubscribe();
                        iterator.remove();
                    }
                }
                if (entries.isEmpty()) {
                    emptyUris.add(entry.getKey());
                }
            }

            // Empty keys are removed only after the loop because removing from the HashMap while
            // iterating its entry set throws ConcurrentModificationException.
            for (Uri uri : emptyUris) {
                observersByUri.remove(uri);
            }
        }
    }

    /**
     * A URI with no observers is passed through the subject and matched by no filter.
     */
    public void notifyChanged(Uri uri) {
        uriChanges.onNext(uri);
    }

    class ObserverEntry {
        PhotoMomentsObserver observer;
        Subscription subscription;

        ObserverEntry(PhotoMomentsObserver observer, Subscription s) {
            this.observer = observer;
            this.subscription = s;
        }
    }

    public interface PhotoMomentsObserver {
        void onChange();
    }
}
