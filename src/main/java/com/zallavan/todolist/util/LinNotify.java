/*
 * Posts a high-importance notification that opens the target Activity when tapped. On Android 8
 * and later it first creates the channel, because a notification without a channel is not shown
 * there.
 */
package com.zallavan.todolist.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zallavan.todolist.R;

/**
 * Posts one notification on the reminder channel; tapping it opens the given screen.
 */
public class LinNotify {

    private static final String CHANNEL_ID = "com.zallavan.todoList.notification.notify_channel";
    /**
     * A fixed id, so each new notification replaces the one before instead of stacking.
     */
    private static final int NOTIFY_ID = 912;

    public static void show(Context context, String title, String content, Class<?> target) {
        // A null context posts nothing.
        if (context == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "TomatoNotify", NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel that already exists keeps its importance as the user set it, so
            // this can run on every show.
            notificationManager.createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, target);
        // NEW_TASK lets a non-Activity context start the screen, and SINGLE_TOP reuses that screen
        // when it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes calls with the same target share one
        // PendingIntent, refreshed each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.icon_notify_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }
}
