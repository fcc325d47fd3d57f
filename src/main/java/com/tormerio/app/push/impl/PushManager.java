/*
 * A process-wide singleton. saveToken keeps the token in the "push" preferences, and handleMessage
 * turns the Title and Body extras of an intent into a notification on the "push" channel.
 * isPushEnabled asks NotificationManagerCompat whether the user allows notifications for the app.
 * Notification ids come from a counter that only handleMessage advances, under the instance lock.
 */
package com.tormerio.app.push.impl;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ralraria.ledflashlight.mini.R;

import net.vallara.uniform.HSApplication;

/**
 * Keeps the push token and shows the messages that arrive.
 */
public class PushManager {
    private static final String TAG = "PushManager";
    private static final String CHANNEL_ID = "push";
    private static final PushManager INSTANCE = new PushManager();

    /**
     * Starts at 1 and rises by one per posted message, so no message replaces an earlier one. The
     * counter is not stored, so it starts again at 1 in a new process.
     */
    private int nextNotificationId = 1;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isPushEnabled() {
        return NotificationManagerCompat.from(HSApplication.getAppContext()).areNotificationsEnabled();
    }

    public void saveToken(String token) {
        // apply writes in the background; a later token overwrites the earlier one under the same
        // key.
        HSApplication.getAppContext().getSharedPreferences("push", Context.MODE_PRIVATE)
                .edit().putString("token", token).apply();
    }

    /**
     * Posts a notification with the intent's Title and Body; a message without either shows none.
     */
    public synchronized void handleMessage(Intent intent) {
        String title = intent.getStringExtra("Title");
        String body = intent.getStringExtra("Body");
        // Either extra alone is enough: a body without a title still posts, simply with no title.
        if (title == null && body == null) {
            return;
        }
        Context context = HSApplication.getAppContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; creating the same channel id on every
        // message is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Post-increment: the first message gets id 1 and the next gets 2. setAutoCancel removes
        // the notification when it is tapped.
        manager.notify(nextNotificationId++, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_push)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .build());
    }

    public void handleDeletedMessages() {
        Log.w(TAG, "the server deleted pending messages");
    }
}
