// Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase:firebase-iid, not
// served): a service whose every start means the token changed; it calls onTokenRefresh on a
// worker thread.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseInstanceIdService extends Service {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        executor.execute(() -> {
            onTokenRefresh();
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
