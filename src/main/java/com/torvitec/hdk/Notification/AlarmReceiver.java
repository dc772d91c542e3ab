/*
 * Turns each firing of the daily reminder alarm into a notification: it makes sure the channel
 * exists, builds an intent that relaunches the app at its launch screen, and posts one
 * notification that disappears when tapped. The notification id and the pending-intent request
 * code both reuse the scheduler's request code, so a later alarm replaces the earlier notification
 * rather than stacking a second one.
 */
package com.torvitec.hdk.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.torvitec.hdk.R;
import com.torvitec.hdk.splash_scr;

/**
 * Receives the daily reminder alarm and posts a notification that opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating the same channel id again on every alarm keeps
        // a single channel rather than adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent openApp = new Intent(context, splash_scr.class);
        // NEW_TASK is required to start an activity from a receiver's context, and CLEAR_TOP drops
        // screens above an already running launch screen.
        openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationScheduler.DAILY_REMINDER_REQUEST_CODE,
                openApp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_appotool)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NotificationScheduler.DAILY_REMINDER_REQUEST_CODE, builder.build());
    }
}
