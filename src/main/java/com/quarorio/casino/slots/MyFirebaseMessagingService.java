/*
 * Receives push message intents and, for the RECEIVE action, builds its own notification from the
 * title and body extras unless the notifiStyle extra says FCM, in which case handling is left to
 * FirebaseMessagingService. Any Throwable during handling is logged and reported to Crashlytics
 * instead of propagating. The notification opens AppActivity and always uses id 1, while
 * onMessageReceived only logs what arrives.
 */
package com.quarorio.casino.slots;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.lua.AppActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only logs the sender, the data and the notification body; nothing is displayed here.
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        try {
            Log.i(TAG, "onMessageReceived: " + intent.getAction());
            // Actions other than RECEIVE fall through to the superclass; a null action or extras
            // bundle throws, and the catch turns that into a Crashlytics report.
            if(intent.getAction().equalsIgnoreCase("com.google.android.c2dm.intent.RECEIVE")) {
                Bundle bundle = intent.getExtras();
                String style = bundle.getString("notifiStyle");
                // A missing style, or anything other than FCM compared ignoring case, takes the
                // custom path: "fcm" goes to super, while "local" builds a notification from
                // gcm.notification.title and gcm.notification.body.
                if(null == style || !style.equalsIgnoreCase("FCM")) {
                    String title = bundle.getString("gcm.notification.title");
                    String content = bundle.getString("gcm.notification.body");
                    sendNotification(title, content);
                    return;
                } else {
                    super.handleIntent(intent);
                    Log.i(TAG, "handleIntent: super");
                    return;
                }
            }
            super.handleIntent(intent);
        }catch (Throwable t) {
            Log.i(TAG, "onMessageReceived: Exception" + t);
            Crashlytics.logException(t);
        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     * title  FCM message title
     * content FCM message body
     */
    private void sendNotification(String title, String content) {

        Log.i(TAG, "sendNotification: " + title);

        Notification.Builder notificationBuilder = getNotificationBuilder(title, content);
        if (null != notificationBuilder) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification;
            // Notification.Builder.build() exists only from API 16, so older devices use the
            // deprecated getNotification().
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                notification = notificationBuilder.getNotification();
            } else {
                notification = notificationBuilder.build();
            }

            // Because the id is always 1, each new notification replaces the previous one instead
            // of stacking.
            notificationManager.notify(1 , notification);

        }
    }

    public Notification.Builder getNotificationBuilder(String messageTitle, String messageBody) {
        String strTitle;
        // A null or empty title falls back to the app name, while a null body is passed through
        // unchanged.
        if(TextUtils.isEmpty(messageTitle)) {
            strTitle = getString(R.string.app_name);
        } else {
            strTitle = messageTitle;
        }
        Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext());

        Intent intent = new Intent(getApplicationContext(), AppActivity.class);
        // The activity is started from a service context, which has no task of its own, so
        // NEW_TASK is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it in place
        // for each notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher)).getBitmap())
                .setContentTitle(strTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        return notificationBuilder;
    }
}
