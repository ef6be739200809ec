/*
 * Turns a broadcast intent into a notification identifier and tells the shared notification
 * handler to dismiss that notification.
 */
package com.zalnomex.core.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the notification dismissal intents.
 */
public class NotificationDismissReceiver extends BroadcastReceiver {

    public NotificationDismissReceiver() {}

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The parser throws IllegalArgumentException for an intent it cannot read, and such
        // intents are dropped without any dismissal.
        try {
            NotificationHandler.get().dismiss(NotificationHandler.Parser.parse(intent));
        } catch (IllegalArgumentException ignored) {
        }
    }
}
