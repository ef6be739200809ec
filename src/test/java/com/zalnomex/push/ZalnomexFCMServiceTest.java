/*
 * Delivers a push message to ZalnomexFCMService as an Intent with title, body and url extras, then
 * checks the posted notification: its title is the message title and tapping it views the url.
 */
package com.zalnomex.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZalnomexFCMServiceTest {

    @Test
    public void aMessageWithAUrlPostsANotificationWhoseTapOpensIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent message = new Intent()
                .putExtra("title", "New gifs")
                .putExtra("body", "Cats are trending")
                .putExtra("url", "zalnomex://gifs/search/cats");
        Robolectric.buildService(ZalnomexFCMService.class, message).create().startCommand(0, 1);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Posting may lag the start call, so this checks up to 50 times, 20 ms apart, about one
        // second in all.
        for (int i = 0; i < 50 && posted.isEmpty(); i++) {
            Thread.sleep(20);
            posted = shadowOf(manager).getAllNotifications();
        }
        assertEquals(1, posted.size());
        assertEquals("New gifs", shadowOf(posted.get(0)).getContentTitle());
        // getSavedIntent gives the Intent wrapped in the notification's PendingIntent, which must
        // be an ACTION_VIEW on the message url.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("zalnomex://gifs/search/cats", tap.getDataString());
    }
}
