/*
 * Robolectric test of the push service. onMessageReceived turns a data message into a notification
 * titled with the app name, coloured in the primary colour, whose content intent opens
 * MainActivity. The "body" key becomes the notification text.
 */
package com.norrolor.appformatone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import com.google.firebase.messaging.RemoteMessage;
import com.norrolor.appformatone.services.FcmListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class PushTest extends AppTest {

    @Test
    public void aMessageBodyBecomesANotificationInThePrimaryColourThatOpensTheApp() {
        FcmListenerService service = Robolectric.buildService(FcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("body", "Nuove stampe disponibili")));

        // The notification is read under id 0.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("AppFormatOne", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nuove stampe disponibili", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Color.parseColor("#1565C0"), notification.color);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A message without a body still posts a notification with the title and no text, and it
        // is read again under id 0.
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap()));
        notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("AppFormatOne", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
