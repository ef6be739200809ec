/*
 * Checks that ConnectivityReceiverController calls its retry callback only for a connectivity
 * broadcast that arrives while it is started and while the shadowed ConnectivityManager reports a
 * connected mobile network. The helpers set the network state through Robolectric shadows and send
 * the broadcast, then run the main looper so the receiver has run before each assertion.
 */
package com.zalnomex.core.connectivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zalnomex.common.lifecycle.StaticContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverControllerTest {

    @Test
    public void retriesWhenANetworkComesUpWhileStarted() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        AtomicInteger retries = new AtomicInteger();
        // The callback is a counter, so each retry shows as one increment.
        ConnectivityReceiverController controller = new ConnectivityReceiverController(new StaticContext(context), retries::incrementAndGet);
        controller.onStart();

        // With mobile disconnected and wifi removed there is no connection, so this broadcast must
        // leave the count at 0.
        setMobile(connectivity, NetworkInfo.State.DISCONNECTED);
        broadcast(context);
        assertEquals(0, retries.get());

        setMobile(connectivity, NetworkInfo.State.CONNECTED);
        broadcast(context);
        assertEquals(1, retries.get());

        // After onStop the same broadcast leaves the count at 1, since the controller no longer
        // reacts.
        controller.onStop();
        broadcast(context);
        assertEquals(1, retries.get());
    }

    private static void setMobile(ConnectivityManager connectivity, NetworkInfo.State state) {
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_MOBILE, 0, true, state));
        // Wifi info is set to null so only the mobile entry decides whether a network is
        // connected.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    private static void broadcast(Context context) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered through the main looper; idling it runs the receiver before the
        // test reads the counter.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
