/*
 * Robolectric tests that drive the reminder list screen through Flow helpers, checking the cards
 * it shows, its category filter and how it deletes reminders. Each test starts the screen from the
 * launcher and adds reminders through it. Some tests then start the screen again to check that the
 * results outlast the first activity.
 */
package com.fenvelio.digitalinvitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

    @Test
    public void savedRemindersShowAsCards() throws Exception {
        ReminderListActivity list = Flow.start(Flow.launcher());
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtData).getVisibility());
        assertEquals("No data available", Flow.text(list, R.id.txtData));

        // The first reminder gets a picture and the second a video. The third has no file, and it
        // is the card later checked for the PDF icon.
        Flow.add(list, "Anna", "Wedding", Flow.inDays(3, 14, 5), Flow.GALLERY, Flow.file("photo.png", Flow.picture()));
        Flow.add(list, "Ben", "Birthday", Flow.inDays(4, 10, 0), Flow.VIDEO, Flow.file("clip.mp4", "video".getBytes()));
        Flow.add(list, "Cara", "Engagement", Flow.inDays(5, 18, 30));

        // A fresh start of the screen checks that the three reminders outlast the activity that
        // added them.
        list = Flow.start(Flow.launcher());
        RecyclerView cards = Flow.cards(list);
        assertEquals(3, cards.getChildCount());
        View picture = cards.getChildAt(0), video = cards.getChildAt(1), pdf = cards.getChildAt(2);
        assertEquals("Anna", Flow.text(picture, R.id.txtFromName));
        assertEquals("Wedding", Flow.text(picture, R.id.txtForName));
        assertEquals("Wedding", Flow.text(picture, R.id.eventName));
        assertEquals(Flow.date(Flow.inDays(3, 14, 5)), Flow.text(picture, R.id.txtDate));
        // Worked example: inDays(3, 14, 5) has hour 14 and minute 5, which must show in 12-hour
        // form as "02:05 PM".
        assertEquals("02:05 PM", Flow.text(picture, R.id.txtTime));
        assertEquals(View.GONE, picture.findViewById(R.id.videoPlay).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.videoPlay).getVisibility());
        assertEquals("Engagement", Flow.text(pdf, R.id.eventName));
        // The Robolectric shadow gives the resource the background was made from. This checks the
        // icon without comparing bitmaps.
        assertEquals(R.mipmap.pdf_icon, shadowOf(pdf.findViewById(R.id.imgEvent).getBackground()).getCreatedFromResId());
        // Each card keeps its own category's colours after the later cards are bound.
        assertEquals(list.getResources().getColor(R.color.Gray_date_time),
                ((GradientDrawable) picture.findViewById(R.id.dateTimeLayout).getBackground()).getColor().getDefaultColor());
        // The third card is bound after the first, and each card must still show its own date and
        // time colour.
        assertEquals(list.getResources().getColor(R.color.Enga_date_time),
                ((GradientDrawable) pdf.findViewById(R.id.dateTimeLayout).getBackground()).getColor().getDefaultColor());
        ImageView thumbnail = picture.findViewById(R.id.imgEvent);
        // The thumbnail loads asynchronously. The loop waits at most 100 rounds of 20 ms, about
        // two seconds, and calls Flow.idle between sleeps. It stops as soon as a drawable appears.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(20);
            Flow.idle(0);
        }
        assertNotNull(thumbnail.getDrawable());

        // The picture's card, reused for the PDF reminder as a scrolled list reuses it, shows no
        // picture over the PDF icon.
        cards.getAdapter().bindViewHolder(cards.getChildViewHolder(picture), 2);
        assertNull(thumbnail.getDrawable());
    }

    @Test
    public void filterShowsOneCategoryOrOffersAll() throws Exception {
        ReminderListActivity list = Flow.start(Flow.launcher());
        // With no reminders the filter is hidden. It shows once reminders exist.
        assertEquals(View.GONE, list.findViewById(R.id.txtFilter).getVisibility());
        Flow.add(list, "Anna", "Birthday", Flow.inDays(3, 14, 5));
        Flow.add(list, "Ben", "Wedding", Flow.inDays(3, 15, 0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtFilter).getVisibility());

        list.findViewById(R.id.txtFilter).performClick();
        // Choosing Wedding leaves only Ben's card.
        Flow.pick("Wedding");
        RecyclerView cards = Flow.cards(list);
        assertEquals(1, cards.getChildCount());
        assertEquals("Ben", Flow.text(cards.getChildAt(0), R.id.txtFromName));

        list.findViewById(R.id.txtFilter).performClick();
        // Exhibition has no reminders. The screen names it in the empty message and shows
        // txtDataClick, and tapping that brings both cards back.
        Flow.pick("Exhibition");
        assertEquals("No data available for Exhibition", Flow.text(list, R.id.txtData));
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtDataClick).getVisibility());
        list.findViewById(R.id.txtDataClick).performClick();
        assertEquals(2, Flow.cards(list).getChildCount());

        list.findViewById(R.id.txtFilter).performClick();
        Flow.pick("All");
        assertEquals(2, Flow.cards(list).getChildCount());
    }

    /**
     * Taps delete on the second card as currently shown and confirms in the dialog. Under a
     * filter, that is the second card of the filtered list.
     */
    private static void deleteSecondCard(ReminderListActivity list) {
        Flow.cards(list).getChildAt(1).findViewById(R.id.txtDelete).performClick();
        Flow.dialog().findViewById(R.id.tv_yes).performClick();
    }

    @Test
    public void deleteRemovesTheTappedReminderAndItsAlarm() throws Exception {
        ReminderListActivity list = Flow.start(Flow.launcher());
        Flow.add(list, "Anna", "Birthday", Flow.inDays(3, 14, 5));
        Flow.add(list, "Ben", "Wedding", Flow.inDays(3, 15, 0));
        Flow.add(list, "Cara", "Birthday", Flow.inDays(3, 16, 0));
        Flow.add(list, "Dan", "Birthday", Flow.inDays(3, 17, 0));

        // Ben was added second. After deleting him, the alarm looked up by 2 is gone.
        deleteSecondCard(list);
        assertEquals(Arrays.asList("Anna", "Cara", "Dan"), Flow.stored());
        assertNull(Flow.alarm(2));

        list.findViewById(R.id.txtFilter).performClick();
        // Worked example: under Birthday the shown cards are Anna, Cara and Dan. The second is
        // Cara, added third, so alarm 3 goes while Dan's alarm 4 stays.
        Flow.pick("Birthday");
        deleteSecondCard(list);
        assertEquals(Arrays.asList("Anna", "Dan"), Flow.stored());
        assertNull(Flow.alarm(3));
        assertNotNull(Flow.alarm(4));
        list.findViewById(R.id.txtFilter).performClick();
        Flow.pick("All");
        assertEquals(2, Flow.cards(list).getChildCount());

        // A fresh start checks that the deletions were stored, with Dan now the second card.
        list = Flow.start(Flow.launcher());
        RecyclerView cards = Flow.cards(list);
        assertEquals(2, cards.getChildCount());
        assertEquals("Dan", Flow.text(cards.getChildAt(1), R.id.txtFromName));
    }
}
