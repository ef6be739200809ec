/*
 * Emits the full list of creation tasks to each subscriber: once right away on the subscribing
 * thread, and again on a background thread whenever ACTION_UPLOAD_CHANGED is broadcast. Each
 * subscription registers its own receiver and removes it on unsubscribe.
 */
package com.zalnomex.creation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.zalnomex.common.utils.AppUtils;

import java.util.List;

import rx.Observable;

class CreationListObservable extends Observable<List<CreationTask>> {
    CreationListObservable(LocalBroadcastManager broadcastManager, CreationDAO dao) {
        super(subscriber -> {
            // One lock per subscription serializes the first emission with the background ones, so
            // onNext is never called concurrently for one subscriber.
            final Object lock = new Object();
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (AppUtils.areEqual(intent.getAction(), "ACTION_UPLOAD_CHANGED")) {
                        // Moves the database query off the thread that delivers the broadcast.
                        AsyncTask.execute(() -> {
                            synchronized (lock) {
                                subscriber.onNext(dao.getAllCreations());
                            }
                        });
                    }
                }
            };
            broadcastManager.registerReceiver(receiver, CreationDAO.uploadChangedFilter);
            subscriber.add(rx.subscriptions.Subscriptions.create(() -> broadcastManager.unregisterReceiver(receiver)));
            synchronized (lock) {
                subscriber.onNext(dao.getAllCreations());
            }
        });
    }
}
