/*
 * Runs the Firebase messaging service that Robolectric created and checks three of its callbacks:
 * a new token, an incoming message and deleted messages. Tokens are read back from the push
 * SharedPreferences file, and forwarding to AppsFlyer is checked through the AppsFlyerLib log tag.
 * Posted notifications are read from the shadow NotificationManager, whose enabled switch the
 * token test flips to choose which branch runs.
 */
package com.tormerio.app.push.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FcmFirebaseMessagingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The service has already passed onCreate, so each test can call the callbacks directly.
     */
    private final FcmFirebaseMessagingService service =
            Robolectric.buildService(FcmFirebaseMessagingService.class).create().get();
    /**
     * The shadow records every posted notification and also lets a test set what the manager
     * reports for notifications being enabled.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    private String savedToken() {
        return context.getSharedPreferences("push", Context.MODE_PRIVATE).getString("token", null);
    }

    @Test
    public void aNewTokenIsSavedWithItsPrefixAndReachesAppsFlyerOnlyWhileNotificationsAreOn() {
        // An empty token is dropped before anything is stored, so the preference stays null.
        service.onNewToken("");
        assertNull(savedToken());

        notifications.setNotificationsEnabled(false);
        // With notifications off, the token is still saved with the fcm: prefix, but nothing is
        // sent to AppsFlyer.
        service.onNewToken("abc");
        assertEquals("fcm:abc", savedToken());
        assertEquals(0, ShadowLog.getLogsForTag("AppsFlyerLib").size());

        notifications.setNotificationsEnabled(true);
        service.onNewToken("def");
        assertEquals("fcm:def", savedToken());
        assertEquals("updateServerUninstallToken: fcm:def", ShadowLog.getLogsForTag("AppsFlyerLib").get(0).msg);
    }

    @Test
    public void aMessageWithANotificationPartIsPostedWithItsTitleAndBodyAndDeletionsAreLogged() {
        Bundle data = new Bundle();
        // In the FCM data format, gcm.n.e set to 1 marks the message as having a notification
        // part. The service then uses gcm.n.title and gcm.n.body as the title and text.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Sale");
        data.putString("gcm.n.body", "Half price today");
        service.onMessageReceived(new RemoteMessage(data));
        // A data-only message has no notification part and must post nothing, which is why exactly
        // one notification is expected below.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("k", "v");
        service.onMessageReceived(new RemoteMessage(dataOnly));

        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Sale", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price today", posted.get(0).extras.getString(Notification.EXTRA_TEXT));

        // A deletion is recorded only as a log line under the PushManager tag.
        service.onDeletedMessages();
        assertEquals("the server deleted pending messages", ShadowLog.getLogsForTag("PushManager").get(0).msg);
    }
}
