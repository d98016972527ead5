/*
 * Checks, in Robolectric, what a reminder's first alarm does when it fires: the notification it
 * posts, the second-stage alarm it arms, the flag it stores, and the detail screen the
 * notification opens. Two reminders with differently coloured pictures show whether that detail
 * uses the notified reminder's picture or one left over from an earlier tap.
 */
package com.fenvelio.digitalinvitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenvelio.digitalinvitation.utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /** Adds a reminder whose picture is one solid colour, picked from the gallery. */
    private static void addPicture(ReminderListActivity list, String from, int color) throws Exception {
        // A single-colour 8x8 picture, so any pixel, such as (4,4), tells which reminder's picture
        // is shown.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The event is 14:05 three days ahead, so the hour-before stage falls at 13:05 on the
        // event day.
        Flow.add(list, from, "Wedding", Flow.inDays(3, 14, 5), Flow.GALLERY, Flow.file(from + ".png", png.toByteArray()));
    }

    @Test
    public void aFiredAlarmNotifiesArmsItsSecondStageAndLeadsToTheDetail() throws Exception {
        ReminderListActivity list = Flow.start(Flow.launcher());
        addPicture(list, "Anna", Color.BLUE);
        addPicture(list, "Ben", Color.RED);
        // A tap on Ben's card leaves his picture behind for the next detail.
        Flow.cards(list).getChildAt(1).findViewById(R.id.borderLayout).performClick();
        // Request code 1 is Anna's reminder, the first one saved. idle(0) runs the work the
        // receiver left on the main looper.
        Flow.alarms().fireAlarm(Flow.alarm(1));
        Flow.idle(0);

        Notification notification = shadowOf((NotificationManager) Flow.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        String shown = shadowOf(notification).getContentTitle() + " " + shadowOf(notification).getContentText();
        assertTrue(shown, shown.contains("Wedding") && shown.contains("Anna"));

        ShadowAlarmManager.ScheduledAlarm second = Flow.alarm(1);
        assertEquals(Flow.inDays(3, 13, 5).getTimeInMillis(), second.triggerAtTime);
        // The second stage takes over request code 1, so it must carry no longTime; otherwise it
        // would arm yet another stage.
        assertFalse(Flow.extras(second).hasExtra("longTime"));
        assertEquals("false", Flow.column(1, DatabaseHelper.ReminderFlag));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        ReminderListActivity opened = Robolectric.buildActivity(ReminderListActivity.class, tap).setup().get();
        DetailActivity detail = Flow.next(opened, DetailActivity.class);
        assertEquals("Anna", Flow.text(detail, R.id.FromName));
        ImageView image = detail.findViewById(R.id.txtEventImage);
        // Blue means the detail took Anna's picture, not Ben's.
        assertEquals(Color.BLUE, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(4, 4));
    }
}
