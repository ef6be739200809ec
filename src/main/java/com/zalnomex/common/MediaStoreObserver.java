/*
 * Turns ContentResolver change notifications into an Rx Observable of uris: each subscription
 * registers its own ContentObserver and unsubscribing unregisters it.
 */
package com.zalnomex.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import rx.Observable;
import rx.subscriptions.Subscriptions;

public class MediaStoreObserver {

    /**
     * Emits the changed uri each time the content under the given uri changes, from subscription
     * until unsubscription.
     */
    public static Observable<Uri> observe(Context context, Uri uri) {
        // The application context's resolver is used, so the observer keeps no caller activity
        // referenced.
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        return Observable.create(subscriber -> {
            // A main-looper handler delivers the callbacks, so onNext runs on the main thread.
            ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri changed) {
                    // The changed uri can be null; the watched uri is emitted then.
                    subscriber.onNext(changed != null ? changed : uri);
                }
            };
            // true also reports changes to uris below the watched one.
            resolver.registerContentObserver(uri, true, observer);
            subscriber.add(Subscriptions.create(() -> resolver.unregisterContentObserver(observer)));
        });
    }
}
