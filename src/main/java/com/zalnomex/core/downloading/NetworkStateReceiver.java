/*
 * Runs the supplied callback whenever a received broadcast finds the Wi-Fi or mobile network
 * connected or still connecting, and logs the outcome as YES or NO. Because "connecting" counts
 * and every such broadcast triggers it, the callback may fire more than once and before the link
 * is usable.
 */
package com.zalnomex.core.downloading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalnomex.common.utils.Logger;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkStateReceiver.class.getSimpleName();

    private Runnable onConnected = () -> {};

    /**
     * The given Runnable replaces the no-op default, so passing null makes onReceive throw as soon
     * as a network is found.
     */
    public NetworkStateReceiver(Runnable onConnected) {
        this.onConnected = onConnected;
    }

    @Override

    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo netInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo netInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((netInfoWifi != null && netInfoWifi.isConnectedOrConnecting()) || (netInfoMobile != null && netInfoMobile
                .isConnectedOrConnecting())) {
            onConnected.run();
            Logger.debug(TAG, "Network Available ", "YES");

        } else {
            Logger.debug(TAG, "Network Available ", "NO");
        }
    }
}
