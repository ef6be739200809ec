/*
 * Checks that a notification posted through NotificationBuilder is tracked by NotificationHandler,
 * and that firing the posted notification's delete intent, as the system does when the user
 * removes it, clears that tracking.
 */
package com.zalnomex.core.notifications;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.zalnomex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationDismissReceiverTest {

    @Test
    public void dismissingAPostedNotificationReachesTheHandler() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The tag and id pair identifies the notification, and the same pair is used for the
        // NotificationManager lookup and both isShown checks, so they must stay in step.
        NotificationBuilder.getInstance().showNotification(context, "screen_capture", 7, "channel_video_ready",
                builder -> builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle("Ready"));
        assertTrue(NotificationHandler.get().isShown("screen_capture", 7));

        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getNotification("screen_capture", 7);
        // Sending the PendingIntent only queues the broadcast; idling the main looper delivers it
        // to the receiver before the final assertion.
        posted.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(NotificationHandler.get().isShown("screen_capture", 7));
    }
}
