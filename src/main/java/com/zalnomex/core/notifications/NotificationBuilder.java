/*
 * Makes a NotificationCompat builder on the given channel and lets the caller's action fill it in.
 * It then attaches a delete intent from NotificationHandler, so the dismissal is recorded, and
 * posts the notification under the tag and id. create does the same with a null tag.
 */
package com.zalnomex.core.notifications;

import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import rx.functions.Action1;

/**
 * Builds a notification on a channel, lets the caller fill it in, and posts it.
 */
public class NotificationBuilder {

    private static final NotificationBuilder instance = new NotificationBuilder();

    public static NotificationBuilder getInstance() {
        return instance;
    }

    public void create(Context context, int id, String channelId, Action1<NotificationCompat.Builder> fill) {
        showNotification(context, null, id, channelId, fill);
    }

    public void showNotification(Context context, String tag, int id, String channelId, Action1<NotificationCompat.Builder> fill) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        fill.call(builder);
        // This is set after fill, so a delete intent set by the caller is replaced by the one
        // NotificationHandler tracks.
        builder.setDeleteIntent(NotificationHandler.get().onShown(context, tag, id));
        NotificationManagerCompat.from(context).notify(tag, id, builder.build());
    }
}
