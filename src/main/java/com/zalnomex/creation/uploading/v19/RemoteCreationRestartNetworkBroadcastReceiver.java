/*
 * Restarts pending remote creations when connectivity returns, but only on devices at API level 19
 * or lower.
 */
package com.zalnomex.creation.uploading.v19;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.Logger;

public class RemoteCreationRestartNetworkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Newer devices are skipped, and any broadcast other than a connectivity change is
        // ignored.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            Logger.debug("RemoteCreationRestartNetworkBroadcastReceiver", "intent = ", intent.getAction(), " onReceive() isConnected = ", AppUtils.isConnected(context));
            // A connectivity change can also mean the connection was lost, so the restart service
            // starts only when the device is connected now.
            if (AppUtils.isConnected(context)) {
                context.startService(RemoteCreationRestartService.createIntent(context));
            }
        }
    }
}
