/*
 * Broadcast receiver that checks Wi-Fi and mobile state on each intent it receives. It runs a
 * callback when either network is connected or connecting.
 */
package com.zalnomex.core.downloading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalnomex.common.utils.Logger;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    /**
     * A no-op default that the constructor always replaces with its argument.
     */
    private Runnable onConnected = () -> {};

    public NetworkChangeReceiver(Runnable onConnected) {
        this.onConnected = onConnected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either lookup may return null, which is treated as not connected.
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Connecting counts as available, so the callback can run before the link is fully usable;
        // when both networks are down, only a log line is written.
        final boolean available = (wifi != null && wifi.isConnectedOrConnecting()) || (mobile != null && mobile.isConnectedOrConnecting());

        if (available) {
            // The callback runs on every broadcast that qualifies, so repeated broadcasts run it
            // again each time.
            onConnected.run();
            Logger.debug(TAG, "Network Available ", "YES");
        } else {
            Logger.debug(TAG, "Network Available ", "NO");
        }
    }
}
