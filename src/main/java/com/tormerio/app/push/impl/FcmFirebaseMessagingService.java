/*
 * Passes Firebase token and message callbacks to PushManager. New tokens get an "fcm:" prefix, are
 * saved, and are registered with AppsFlyer for uninstall tracking when push is enabled. Incoming
 * messages are flattened into an Intent's extras together with metadata and notification text.
 * Deleted-message notices are forwarded as they are.
 */
package com.tormerio.app.push.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FcmFirebaseMessagingService extends FirebaseMessagingService{
    @Override
    public void onNewToken(String token) {
        // A null or empty token is ignored, so the previously saved token stays in place.
        if(TextUtils.isEmpty(token))
            return;
        // Example: the token "abc" is stored and registered as "fcm:abc".
        String refreshedToken = "fcm:" + token;
        PushManager.getInstance().saveToken(refreshedToken);
        if(PushManager.isPushEnabled())
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), refreshedToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if(message==null)
            return;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The data pairs are copied first, so the metadata keys written after them, such as "from"
        // or "platform", overwrite data entries that use the same name.
        if (message.getData().size() > 0) {
            Map<String, String> data = message.getData();
            for (String key : data.keySet()) {
                bundle.putString(key, data.get(key));
            }
        }
        bundle.putLong("google.sent_time", message.getSentTime());
        bundle.putInt("google.ttl", message.getTtl());
        bundle.putString("from", message.getFrom());
        bundle.putString("google.message_id", message.getMessageId());
        bundle.putString("platform", "Android");

        // Title and Body are set only when the message has a notification part; a data-only
        // message carries just its data and the metadata.
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            bundle.putString("Title", notification.getTitle());
            bundle.putString("Body", notification.getBody());
        }

        intent.putExtras(bundle);
        PushManager.getInstance().handleMessage(intent);
    }

    @Override
    public void onDeletedMessages() {
        PushManager.getInstance().handleDeletedMessages();
    }
}
