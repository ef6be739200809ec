/*
 * Restarts all remote creations off the main thread, since IntentService calls onHandleIntent on
 * its worker thread. createIntent builds the explicit intent that the network receiver starts.
 */
package com.zalnomex.creation.uploading.v19;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class RemoteCreationRestartService extends IntentService {
    public RemoteCreationRestartService() {
        super("RemoteCreationRestartService");
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, RemoteCreationRestartService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        RemoteCreationRestarter.restartAllCreations(this);
    }
}
