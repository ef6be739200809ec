/*
 * Sets up the app's two notification channels and posts the video-ready notification through
 * NotificationBuilder. createChannels has to run before anything is posted on API 26 and later,
 * because a notification on a channel that does not exist is not shown there. Each channel gets
 * its name and description from string resources and default importance. updateNotification always
 * uses CHANNEL_VIDEO_READY and a null tag, so calls with the same id replace one another.
 */
package com.zalnomex.core.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zalnomex.R;

import rx.functions.Action1;

public class NotificationsHelper {

    public static final String CHANNEL_PUSH_UPDATES = "channel_push_updates";
    public static final String CHANNEL_VIDEO_READY = "channel_video_ready";

    private static final NotificationsHelper instance = new NotificationsHelper();

    public static NotificationsHelper getInstance() {
        return instance;
    }

    /**
     * Creates the channels the app posts on; run once at start (channels exist from API 26).
     */
    public void createChannels(Context context) {
        // Below API 26 there are no channels; the channelId given to the builder is then ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel(context, CHANNEL_PUSH_UPDATES,
                    R.string.channel_push_updates_name, R.string.channel_push_updates_description));
            manager.createNotificationChannel(channel(context, CHANNEL_VIDEO_READY,
                    R.string.channel_video_ready_name, R.string.channel_video_ready_description));
        }
    }

    private NotificationChannel channel(Context context, String id, int name, int description) {
        NotificationChannel channel = new NotificationChannel(id, context.getString(name), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(description));
        return channel;
    }

    /**
     * Posts the notification again under the same id, so it replaces the one shown there.
     */
    public void updateNotification(Context context, int id, Action1<NotificationCompat.Builder> fill) {
        // The small icon is set before fill, so fill may still change it; the system rejects a
        // notification that has no small icon.
        NotificationBuilder.getInstance().create(context, id, CHANNEL_VIDEO_READY, builder -> {
            builder.setSmallIcon(R.mipmap.ic_launcher);
            fill.call(builder);
        });
    }
}
