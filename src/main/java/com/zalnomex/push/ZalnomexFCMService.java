/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a system notification.
 * onMessageReceived copies the message's data map into a Bundle and lets the Facebook
 * notifications library decide where it goes. Payloads it can present as a card go to
 * sendFacebookNotification. All others go to sendLocalNotification, which builds the notification
 * itself from the "title", "body", "id", "url" and "action" keys. Both paths post on the
 * "channel_push_updates" channel, and a tap opens HomePagerActivity unless a local payload carries
 * a URL.
 */
package com.zalnomex.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.notifications.NotificationsManager;
import com.zalnomex.R;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.homepager.HomePagerActivity;
import com.zalnomex.screenrecording.PersistentCounter;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ZalnomexFCMService extends FirebaseMessagingService {

    private static final String TAG = "ZalnomexFCMService";

    /**
     * Gson target for the JSON string in the "action" key: "name" becomes the button label and the
     * optional "url" becomes the button's target.
     */
    class PushPayload {
        @SerializedName("name")
        String actionName;
        @SerializedName("url")
        String actionUrl;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.info(TAG, "onMessageReceived(" + remoteMessage + ")");
        Bundle data = new Bundle();
        // Every data value is a String, so putString covers all entries, and keys are unique
        // because they come from a map.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }

        if (NotificationsManager.canPresentCard(data)) {
            sendFacebookNotification(data);
        } else {
            sendLocalNotification(data);
        }
    }

    private void sendFacebookNotification(Bundle data) {
        Logger.info(TAG, "sendFacebookNotification(" + data + ")");

        Context context = getApplicationContext();
        Intent intentActivity = new Intent(context, HomePagerActivity.class);
        // The lambda adjusts the library's builder before the notification is posted; channel IDs
        // only exist from Android O, so older releases skip setChannelId.
        com.facebook.notifications.NotificationsManager.presentNotification(context, data, intentActivity, (builder -> {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder.setChannelId("channel_push_updates");
            }

            return builder;
        }));
    }

    private void sendLocalNotification(Bundle data) {
        Logger.info(TAG, "sendLocalNotification(" + data + ")");
        Context context = getApplicationContext();

        String title = data.getString("title");
        String text = data.getString("body");
        String action = data.getString("action");
        String idStr = data.getString("id");

        // The title is the one required field; without it nothing is posted and the else branch
        // reports the failure.
        if (!TextUtils.isEmpty(title)) {
            int id = -1;

            PendingIntent contentIntent = null;
            String gfyOpenUrl = data.getString("url");
            // With no "url" the tap opens HomePagerActivity; otherwise it fires an ACTION_VIEW
            // intent for that URL, restricted by setPackage to this app. Both intents carry the
            // whole payload as the "push" extra. FLAG_UPDATE_CURRENT makes an existing matching
            // PendingIntent with request code 0 take this push's extras, and FLAG_IMMUTABLE keeps
            // other apps from altering it.
            if (TextUtils.isEmpty(gfyOpenUrl)) {
                contentIntent = PendingIntent.getActivity(
                        context,
                        0,
                        new Intent(context, HomePagerActivity.class).setAction(Intent.ACTION_VIEW).putExtra("push", data),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(context,
                        0,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(gfyOpenUrl)).putExtra("push", data).setPackage(context.getPackageName()),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }

            // A numeric "id" such as "42" becomes the notification ID, so a later push with the
            // same id replaces the one already shown. An unparsable value is reported and leaves
            // id at -1.
            if (!TextUtils.isEmpty(idStr)) {
                try {
                    id = Integer.parseInt(idStr);
                } catch (NumberFormatException e) {
                    ErrorReporter.fail(e);
                }
            }

            // -1 means there is no usable id, and this includes a literal "-1". In that case the
            // next value of the persistent "push_notification" counter is used.
            if (id == -1) {
                id = new PersistentCounter(context, "push_notification").nextValue();
            }

            // These are copied into final locals because the lambda below can only capture
            // effectively final variables, and id and contentIntent are reassigned above.
            final int localId = id;
            final PendingIntent localContentIntent = contentIntent;

            com.zalnomex.core.notifications.NotificationBuilder.getInstance().create(context, localId, "channel_push_updates", builder -> {
                builder.setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentIntent(localContentIntent);


                if (!TextUtils.isEmpty(text)) {
                    builder.setContentText(text);
                }

                // Malformed action JSON is reported and skipped, so the notification still posts
                // without a button. Gson returns null for a JSON null, which is why payload is
                // null-checked.
                if (!TextUtils.isEmpty(action)) {
                    PushPayload payload = null;
                    try {
                        Gson gson = new Gson();
                        payload = gson.fromJson(action, PushPayload.class);
                    } catch (JsonSyntaxException e) {
                        ErrorReporter.fail(e);
                    }

                    if (payload != null && !TextUtils.isEmpty(payload.actionName)) {
                        // Without its own url, the button reuses the tap intent.
                        PendingIntent actionIntent = localContentIntent;
                        if (!TextUtils.isEmpty(payload.actionUrl)) {
                            actionIntent = PendingIntent.getActivity(context,
                                    0,
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(payload.actionUrl)).putExtra("push", data).setPackage(context.getPackageName()),
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        }

                        builder.addAction(0, payload.actionName, actionIntent);
                    }
                }
            });
            Logger.info(TAG, "Notification " + localId + " sent!");
        } else {
            ErrorReporter.fail(new IllegalArgumentException("Failed to parse push notification. Title is missing."));
        }
    }
}
