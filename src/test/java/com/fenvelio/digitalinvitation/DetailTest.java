/*
 * Exercises the detail screen that a list card opens. The tests cover the fields and reminder
 * times it shows, marking a reminder complete, and what a tap on the attachment opens for a
 * picture, a PDF or a video. The open helper adds one reminder with the given file, taps the
 * newest card and returns the detail screen.
 */
package com.fenvelio.digitalinvitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.digitalinvitation.utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) Flow.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Adds a reminder with this file attached, then taps its card. */
    private static DetailActivity open(int option, String file, byte[] content) throws Exception {
        ReminderListActivity list = Flow.start(Flow.launcher());
        Flow.add(list, "Anna", "Wedding", Flow.inDays(3, 14, 5), option, Flow.file(file, content));
        RecyclerView cards = Flow.cards(list);
        // Takes the last card because reminders added earlier in the same test stay stored. The
        // second open in fullViewShowsThePictureOrThePdf therefore taps the second card.
        cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.borderLayout).performClick();
        return Flow.next(list, DetailActivity.class);
    }

    @Test
    public void detailShowsTheReminderAndMarksItComplete() throws Exception {
        ReminderListActivity list = Flow.start(Flow.launcher());
        Calendar when = Flow.inDays(3, 14, 5);
        Flow.add(list, "Anna", "Wedding", when);
        // Firing the first stage of id 1 posts notification 1, which the later mark-complete is
        // expected to remove.
        Flow.alarms().fireAlarm(Flow.alarm(1));
        Flow.idle(0);
        assertNotNull(notifications().getNotification(1));

        Flow.cards(list).getChildAt(0).findViewById(R.id.borderLayout).performClick();
        DetailActivity detail = Flow.next(list, DetailActivity.class);
        assertEquals("Anna", Flow.text(detail, R.id.FromName));
        assertEquals("Wedding", Flow.text(detail, R.id.ForName));
        // The date comes from the picker as d-M-yyyy, and the time is in 12-hour form, so 14:05
        // shows as 02:05 PM.
        assertEquals(Flow.date(when) + " | 02:05 PM", Flow.text(detail, R.id.EventDate));
        // reminderDate is expected to show the hour-before time, 13:05 on the event day.
        // reminderDate1 is expected to show the day-before time, 9:00 two days ahead. Both go
        // through the same getDate format.
        assertEquals(DetailActivity.getDate(Flow.inDays(3, 13, 5).getTimeInMillis(), "dd-MM-yyyy | hh:mm a"), Flow.text(detail, R.id.reminderDate));
        assertEquals(DetailActivity.getDate(Flow.inDays(2, 9, 0).getTimeInMillis(), "dd-MM-yyyy | hh:mm a"), Flow.text(detail, R.id.reminderDate1));

        // Marking complete is expected to set ReminderPlay to true, cancel both the notification
        // and the alarm with request code 1, and hide the button.
        detail.findViewById(R.id.txtMarkComplete).performClick();
        assertEquals("true", Flow.column(1, DatabaseHelper.ReminderPlay));
        assertNull(notifications().getNotification(1));
        assertNull(Flow.alarm(1));
        assertEquals(View.GONE, detail.findViewById(R.id.txtMarkComplete).getVisibility());
        detail.findViewById(R.id.txtOK).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void fullViewShowsThePictureOrThePdf() throws Exception {
        // A gallery picture passes through Flow.attach's crop step, so the full view has an image
        // to display.
        DetailActivity detail = open(Flow.GALLERY, "photo.png", Flow.picture());
        detail.findViewById(R.id.txtEventImage).performClick();
        ImageActivity full = Flow.next(detail, ImageActivity.class);
        assertEquals(View.VISIBLE, full.findViewById(R.id.ZoomImage).getVisibility());
        assertNotNull(((ImageView) full.findViewById(R.id.ZoomImage)).getDrawable());
        assertEquals(View.GONE, full.findViewById(R.id.pdf_viewer).getVisibility());

        // Only a PDF header is written; the check is which view becomes visible, not what is
        // rendered.
        detail = open(Flow.PDF, "card.pdf", "%PDF-1.4".getBytes());
        detail.findViewById(R.id.txtEventImage).performClick();
        full = Flow.next(detail, ImageActivity.class);
        assertEquals(View.VISIBLE, full.findViewById(R.id.pdf_viewer).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.ZoomImage).getVisibility());
    }

    @Test
    public void aVideosPlayMarkHandsItToAPlayer() throws Exception {
        DetailActivity detail = open(Flow.VIDEO, "clip.mp4", "video".getBytes());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.videoPlay).getVisibility());
        detail.findViewById(R.id.videoPlay).performClick();
        // The play mark is expected to start an ACTION_VIEW intent typed video/mp4 whose data path
        // is the copied .mp4 file.
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/mp4", player.getType());
        assertTrue(player.getData().getPath().endsWith(".mp4"));
    }
}
