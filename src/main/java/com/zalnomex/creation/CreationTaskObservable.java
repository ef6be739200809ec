/*
 * Streams the current state of one creation task. On subscription it registers a local broadcast
 * receiver, emits the task at once, and re-reads it from CreationDAO on an AsyncTask each time an
 * upload-changed broadcast arrives. Unsubscribing unregisters the receiver, and a missing task is
 * delivered through onError.
 */
package com.zalnomex.creation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.zalnomex.common.utils.AppUtils;

import rx.Observable;

class CreationTaskObservable extends Observable<CreationTask> {

    CreationTaskObservable(long creationId, LocalBroadcastManager localBroadcastManager, CreationDAO creationDAO) {
        super(subscriber -> {
            final Object lock = new Object();
            try {
                BroadcastReceiver br = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (AppUtils.areEqual(intent.getAction(), "ACTION_UPLOAD_CHANGED")) {
                            AsyncTask.execute(() -> {
                                // Broadcast reads and the first read share this lock, so onNext
                                // calls never overlap.
                                synchronized (lock) {
                                    try {
                                        subscriber.onNext(creationDAO.getCreation(creationId));
                                    } catch (CreationTask.NoSuchTaskException e) {
                                        subscriber.onError(e);
                                    }
                                }
                            });
                        }
                    }
                };
                // Registered before the first read, so a change made in between still triggers an
                // emission.
                localBroadcastManager.registerReceiver(br, CreationDAO.uploadChangedFilter);

                subscriber.add(rx.subscriptions.Subscriptions.create(() -> localBroadcastManager.unregisterReceiver(br)));

                synchronized (lock) {
                    subscriber.onNext(creationDAO.getCreation(creationId));
                }
            } catch (CreationTask.NoSuchTaskException e) {
                synchronized (lock) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
