package com.fenvelio.digitalinvitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvelio.digitalinvitation.utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @Test
    public void aFiredAlarmNotifiesArmsItsSecondStageAndLeadsToTheDetail() throws Exception {
        ReminderListActivity list = Flow.start(Flow.launcher());
        Flow.add(list, "Anna", "Wedding", Flow.inDays(3, 14, 5));
        Flow.alarms().fireAlarm(Flow.alarm(1));
        Flow.idle(0);

        Notification notification = shadowOf((NotificationManager) Flow.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        String shown = shadowOf(notification).getContentTitle() + " " + shadowOf(notification).getContentText();
        assertTrue(shown, shown.contains("Wedding") && shown.contains("Anna"));

        ShadowAlarmManager.ScheduledAlarm second = Flow.alarm(1);
        assertEquals(Flow.inDays(3, 13, 5).getTimeInMillis(), second.triggerAtTime);
        assertFalse(Flow.extras(second).hasExtra("longTime"));
        assertEquals("false", Flow.column(1, DatabaseHelper.ReminderFlag));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        ReminderListActivity opened = Robolectric.buildActivity(ReminderListActivity.class, tap).setup().get();
        DetailActivity detail = Flow.next(opened, DetailActivity.class);
        assertEquals("Anna", Flow.text(detail, R.id.FromName));
    }
}
