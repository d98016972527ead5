package com.fenvelio.digitalinvitation.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fenvelio.digitalinvitation.R;
import com.fenvelio.digitalinvitation.ReminderListActivity;
import com.fenvelio.digitalinvitation.utils.DatabaseHelper;

/**
 * Receives the alarms that MainActivity.SetAlarm arms. It posts the reminder's notification, whose
 * id is the reminder id, and where "longTime" is given (a day-before and an hour-before reminder)
 * arms the second alarm at that moment.
 */
public class MyBroadCastReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "invitation_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("Reminder_id", 0);
        String title = intent.getStringExtra("Title");
        String fromName = intent.getStringExtra("FromName");
        String dateTime = intent.getStringExtra("dateTime");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Invitation reminders", NotificationManager.IMPORTANCE_HIGH));
        }

        // Tapping the notification opens the list, which opens this reminder's detail.
        Intent listIntent = new Intent(context, ReminderListActivity.class);
        listIntent.putExtra("Reminder_id", id);
        listIntent.putExtra("Alarm", "true");
        listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, listIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title + " invitation")
                .setContentText(fromName + " | " + dateTime)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        notificationManager.notify(id, builder.build());

        if (intent.hasExtra("longTime")) {
            long longTime = intent.getLongExtra("longTime", 0);
            Intent second = new Intent(context, MyBroadCastReceiver.class);
            second.putExtras(intent);
            second.removeExtra("longTime");
            // The first stage's PendingIntent has the same request code: it is replaced, so the
            // second stage carries no "longTime" and fires once.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, second, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, longTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, longTime, pendingIntent);
            }
            new DatabaseHelper(context).UpdateReminderIdFlag(id);
        }
    }
}
