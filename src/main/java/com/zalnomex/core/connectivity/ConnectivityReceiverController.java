/*
 * Ties a NetworkChangeReceiver, built with the runnable passed in, to the component's start and
 * stop, so the receiver is registered only between onStart and onStop.
 */
package com.zalnomex.core.connectivity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.zalnomex.common.lifecycle.ContextComponent;
import com.zalnomex.common.lifecycle.ContextProvider;
import com.zalnomex.core.downloading.NetworkChangeReceiver;

public class ConnectivityReceiverController extends ContextComponent {

    private final NetworkChangeReceiver receiver;

    public ConnectivityReceiverController(final ContextProvider provider, final Runnable runnable) {
        super(provider);
        receiver = new NetworkChangeReceiver(runnable);
    }

    @Override
    public void onStart() {
        super.onStart();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Listens for both general connectivity changes and Wi-Fi state changes.
        getProvider().getContext().registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must follow a matching onStart, since Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        getProvider().getContext().unregisterReceiver(receiver);
    }

}
