/*
 * Builds the next trigger time for a wall-clock hour and minute and registers a repeating wake-up
 * alarm that broadcasts to the given receiver class once a day.
 */
package com.torvitec.hdk.Notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules the daily reminder alarm.
 */
public class NotificationScheduler {
    /**
     * Because the pending intent is matched by this code and the same intent, calling setReminder
     * again replaces the existing alarm instead of adding one.
     */
    public static final int DAILY_REMINDER_REQUEST_CODE = 100;

    /**
     * Sets a daily repeating alarm at hour:min that broadcasts to cls; a time already passed
     * today starts tomorrow.
     */
    public static void setReminder(Context context, Class<?> cls, int hour, int min) {
        Calendar setcalendar = Calendar.getInstance();
        setcalendar.set(Calendar.HOUR_OF_DAY, hour);
        setcalendar.set(Calendar.MINUTE, min);
        setcalendar.set(Calendar.SECOND, 0);
        setcalendar.set(Calendar.MILLISECOND, 0);
        // Example: at 09:30 a reminder for 08:00 is already past, so the first trigger moves to
        // 08:00 tomorrow; one for 10:00 stays today.
        if (setcalendar.before(Calendar.getInstance())) {
            setcalendar.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, setcalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
