/*
 * Turns each incoming Firebase data message into a local notification that opens MainActivity when
 * tapped. The title is the app name and the text comes from the payload. On API 21 and later the
 * notification is tinted with a color that getNotificationColor picks from AppSettings. Every
 * notification uses id 0, so a new message replaces the one still showing.
 */
package com.norrolor.appformatone.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norrolor.appformatone.MainActivity;
import com.norrolor.appformatone.R;
import com.norrolor.appformatone.util.AppSettings;

import java.util.Map;

/**
 * Generazione diretta della notifica da parte del FcmListenerService
 */
public class FcmListenerService extends FirebaseMessagingService {
    protected static final String TAG = FcmListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // ottiene un riferimento al mapping
        Map<String, String> notifica = message.getData();

        Log.e(TAG, "onMessageReceived -> notifica in input" + notifica.toString());

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // With request code 0, no flags and no extras, tapping the notification only launches
        // MainActivity and passes nothing from the message.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The text is the data payload's "body"; without it the notification has the title alone.
        Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext())
                .setContentTitle(getString(R.string.app_name))
                .setContentText(notifica.get("body"))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(alarmSound);

        // Below API 21 the launcher icon is used instead and no color is set.
        if(Build.VERSION.SDK_INT >= 21) {
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            notificationBuilder.setColor(Color.parseColor(getNotificationColor()));
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        Notification notification = notificationBuilder.build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification);

    }

    /**
     * Reloads the settings when either stored color is still white. It then returns the primary
     * color unless that is white: primary "#FFFFFF" with secondary "#3366CC" returns "#3366CC".
     */
    public String getNotificationColor() {
        String outputColor = "#FFFFFF";

        if (AppSettings.COLOR_PRIMARY.equalsIgnoreCase(outputColor) || AppSettings.COLOR_SECONDARY.equalsIgnoreCase(outputColor)) {
            AppSettings.loadSettings(getApplicationContext());
        }

        outputColor = AppSettings.COLOR_PRIMARY;
        if (outputColor.equalsIgnoreCase("#FFFFFF")) {
            outputColor = AppSettings.COLOR_SECONDARY;
        }

        return outputColor;
    }
}
