/*
 * Checks the app's Firebase messaging service under Robolectric. Each case starts the service with
 * a hand-built intent, then reads what the service posted to the shadow NotificationManager, what
 * it logged, or what it reported to the Crashlytics stub. receive builds a RECEIVE intent with a
 * style extra plus the title and body keys that the RemoteMessage stub reads.
 */
package com.quarorio.casino.slots;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    // Starts the service as Android does and returns the notification that it posted.
    private static Notification start(Intent intent) {
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // Only id 1 is read, so with nothing posted under it the result is null, as the fcm and
        // empty-intent checks expect.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(1);
    }

    private static Notification receive(String style, String title) {
        return start(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("notifiStyle", style)
                .putExtra("gcm.notification.title", title).putExtra("gcm.notification.body", "Spin now"));
    }

    @Test
    public void messagePostsNotificationThatOpensTheGame() {
        Notification notification = receive(null, "Bonus");
        assertEquals("Bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Spin now", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("org.cocos2dx.lua.AppActivity", shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // With the local style and an empty title, the expected title is the app name.
        assertEquals("Casino Slots", receive("local", "").extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void fcmStyleTakesFirebasePathAndBadIntentIsReported() {
        assertNull(receive("fcm", "Bonus"));
        assertEquals("Message Notification Body: Spin now", ShadowLog.getLogsForTag("MyFirebaseMsgService").get(3).msg);
        // The stub does not pass an Intent with no action to onMessageReceived, so no notification
        // is expected.
        assertNull(start(new Intent()));
        assertEquals(1, ShadowLog.getLogsForTag("Crashlytics").size());
    }
}
