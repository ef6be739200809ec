package com.zalnomex.core.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalnomex.common.utils.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the notifications that NotificationBuilder posted and that are still on screen; each one
 * carries a delete intent that brings its dismissal back here through NotificationDismissReceiver.
 */
public class NotificationHandler {

    private static final String EXTRA_TAG = "notification_tag";
    private static final String EXTRA_ID = "notification_id";

    private static final NotificationHandler instance = new NotificationHandler();

    private final Set<String> shown = new HashSet<>();

    public static NotificationHandler get() {
        return instance;
    }

    /**
     * Records a posted notification and returns the intent its dismissal sends.
     */
    synchronized PendingIntent onShown(Context context, String tag, int id) {
        shown.add(key(tag, id));
        Intent intent = new Intent(context, NotificationDismissReceiver.class)
                // The data keeps the intents of different tags with the same id apart.
                .setData(Uri.fromParts("notification", key(tag, id), null))
                .putExtra(EXTRA_TAG, tag)
                .putExtra(EXTRA_ID, id);
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public synchronized void dismiss(Notification notification) {
        Logger.d("NotificationHandler", "dismiss(" + notification.tag + ", " + notification.id + ")");
        shown.remove(key(notification.tag, notification.id));
    }

    /**
     * Whether the notification was posted and not yet dismissed.
     */
    public synchronized boolean isShown(String tag, int id) {
        return shown.contains(key(tag, id));
    }

    private static String key(String tag, int id) {
        return tag + ":" + id;
    }

    /**
     * One notification as its tag (may be null) and id.
     */
    public static class Notification {
        final String tag;
        final int id;

        Notification(String tag, int id) {
            this.tag = tag;
            this.id = id;
        }
    }

    public static class Parser {
        /**
         * @throws IllegalArgumentException when the intent carries no notification id.
         */
        public static Notification parse(Intent intent) {
            if (intent == null || !intent.hasExtra(EXTRA_ID)) {
                throw new IllegalArgumentException("Not a notification dismissal: " + intent);
            }
            return new Notification(intent.getStringExtra(EXTRA_TAG), intent.getIntExtra(EXTRA_ID, -1));
        }
    }
}
