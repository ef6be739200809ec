// Stand-in for Facebook's in-app notifications library (com.facebook.android:notifications, not
// served): recognises a push sent by a Facebook campaign (it carries "fb_push_card") and shows it
// as a notification: title and body from the "alert" object of the JSON in "fb_push_payload"; a
// tap starts the given intent with the push data as extras. The stand-in shows no card.
package com.facebook.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationsManager {

    private static final String CARD_KEY = "fb_push_card";
    private static final String PAYLOAD_KEY = "fb_push_payload";

    public interface NotificationExtender {
        Notification.Builder extendNotification(Notification.Builder builder);
    }

    private NotificationsManager() {
    }

    public static boolean canPresentCard(Bundle notificationBundle) {
        return notificationBundle.containsKey(CARD_KEY);
    }

    public static void presentNotification(Context context, Bundle notificationBundle, Intent launcherIntent,
                                           NotificationExtender extender) {
        JSONObject alert;
        try {
            alert = new JSONObject(notificationBundle.getString(PAYLOAD_KEY, "{}")).getJSONObject("alert");
        } catch (JSONException e) {
            alert = new JSONObject();
        }
        Intent intent = new Intent(launcherIntent).putExtras(notificationBundle);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(alert.optString("title"))
                .setContentText(alert.optString("body"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationBundle.getString(CARD_KEY).hashCode(), extender.extendNotification(builder).build());
    }
}
