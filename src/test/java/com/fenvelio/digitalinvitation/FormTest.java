/*
 * Checks the add and edit form end to end: field validation, which reminder rows appear for a
 * given event time, the alarms armed on save, how each kind of attachment is copied into the app's
 * files, the permission prompt, and files shared in from other apps. Each test starts the app from
 * the launcher or a share intent. It reads results back through Flow.stored, Flow.column and the
 * scheduled alarms. Times come from Flow.inDays, with seconds and millis zeroed, so they equal the
 * millisecond values the form arms.
 */
package com.fenvelio.digitalinvitation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvelio.digitalinvitation.utils.DatabaseHelper;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FormTest {

    private static String stamp(Calendar when) {
        // Formats a time the way the form prints its reminder rows, passing the millisecond string
        // to MainActivity.convertDate; 13:05 becomes dd-MM-yyyy 01:05 PM.
        return MainActivity.convertDate(String.valueOf(when.getTimeInMillis()), "dd-MM-yyyy hh:mm a");
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void addRefusesAnEmptyFieldThenSavesArmsAndCloses() throws Exception {
        ReminderListActivity list = Flow.start(Flow.launcher());
        Calendar when = Flow.inDays(3, 14, 5);
        // Only the from-name is empty, so the refusal below can come only from that field.
        MainActivity form = Flow.fill(list, "", "Birthday", when);
        Flow.attach(form, Flow.PDF, Flow.file("card.pdf", "%PDF-1.4".getBytes()));
        form.findViewById(R.id.txtSave).performClick();
        assertEquals("Please enter invitation from name", ShadowToast.getTextOfLatestToast());
        // A refused save stores no row.
        assertTrue(Flow.stored().isEmpty());

        // The banners and the save's interstitial run on the ads stand-in, which serves no ad.
        assertTrue(form.findViewById(R.id.adView) instanceof AdView);
        ((EditText) form.findViewById(R.id.txtFromName)).setText("Anna");
        form.findViewById(R.id.txtSave).performClick();
        assertEquals(Arrays.asList("Anna"), Flow.stored());
        assertTrue(form.isFinishing());
        // The list shows the new card without being restarted.
        assertEquals(1, Flow.cards(list).getChildCount());
        // Day before at 9:00 AM, with the hour before carried to the second stage.
        Calendar dayBefore = Flow.inDays(2, 9, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = Flow.alarm(1);
        assertEquals(dayBefore.getTimeInMillis(), alarm.triggerAtTime);
        // With the event at 14:05, the second stage is 3600000 ms, one hour, earlier: 13:05 on the
        // event day.
        assertEquals(when.getTimeInMillis() - 3600000L, Flow.extras(alarm).getLongExtra("longTime", 0));
        assertEquals("Anna", Flow.extras(alarm).getStringExtra("FromName"));
    }

    @Test
    public void aPastTimeIsRefused() {
        ReminderListActivity list = Flow.start(Flow.launcher());
        // inDays(0, 0, 0) is midnight at the start of today, already past. The form is expected to
        // reject the pick, leave the date field empty and open a dialog with a yes button.
        MainActivity form = Flow.fill(list, "Anna", "Birthday", Flow.inDays(0, 0, 0));
        assertEquals("", Flow.text(form, R.id.txtEventDate));
        assertNotNull(Flow.dialog().findViewById(R.id.tv_yes));
    }

    @Test
    public void aCloserEventGetsFewerReminderRowsAndOneAlarmStage() throws Exception {
        ReminderListActivity list = Flow.start(Flow.launcher());
        // Thirty minutes ahead is under an hour, so neither the hour-before row nor the day-before
        // row is expected to show.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 30);
        MainActivity form = Flow.fill(list, "Anna", "Birthday", soon);
        assertEquals(View.GONE, form.findViewById(R.id.layHourAgo).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.layDayAgo).getVisibility());

        Calendar later = Calendar.getInstance();
        // Five hours ahead leaves room for an hour-before reminder but not for a day-before one.
        later.add(Calendar.HOUR_OF_DAY, 5);
        // Seconds and millis are zeroed because the pickers carry only minutes, so the picked time
        // equals this value.
        later.set(Calendar.SECOND, 0);
        later.set(Calendar.MILLISECOND, 0);
        Flow.pickDateAndTime(form, R.id.txtEventDate, later);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layHourAgo).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.layDayAgo).getVisibility());
        // later now holds the expected hour-before time, four hours from now.
        later.add(Calendar.HOUR_OF_DAY, -1);
        assertEquals(stamp(later), Flow.text(form, R.id.txtEventReminderHourAgo));

        Flow.attach(form, Flow.PDF, Flow.file("card.pdf", "%PDF-1.4".getBytes()));
        form.findViewById(R.id.txtSave).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = Flow.alarm(1);
        // With no day-before row, the hour-before time is the first and only stage, so there is no
        // longTime to chain.
        assertEquals(later.getTimeInMillis(), alarm.triggerAtTime);
        assertFalse(Flow.extras(alarm).hasExtra("longTime"));
        assertEquals(1, Flow.alarms().getScheduledAlarms().size());
    }

    @Test
    public void reminderRowsTakeAFutureDateAndTimePickedByHand() throws Exception {
        ReminderListActivity list = Flow.start(Flow.launcher());
        // Event at 00:59 four days ahead. The hand-picked 23:59 times fall one hour before it and
        // one day and one hour before it.
        MainActivity form = Flow.fill(list, "Anna", "Birthday", Flow.inDays(4, 0, 59));
        Calendar hourBefore = Flow.inDays(3, 23, 59), dayBefore = Flow.inDays(2, 23, 59);
        Flow.pickDateAndTime(form, R.id.txtEventReminderHourAgo, hourBefore);
        Flow.pickDateAndTime(form, R.id.txtEventReminderDayago, dayBefore);
        // Rows print d-M-yyyy with a 12-hour clock, so 23:59 reads 11:59 PM.
        assertEquals(Flow.date(hourBefore) + " 11:59 PM", Flow.text(form, R.id.txtEventReminderHourAgo));
        assertEquals(Flow.date(dayBefore) + " 11:59 PM", Flow.text(form, R.id.txtEventReminderDayago));

        Flow.attach(form, Flow.PDF, Flow.file("card.pdf", "%PDF-1.4".getBytes()));
        form.findViewById(R.id.txtSave).performClick();
        // The earlier day-before time arms first, and the hour-before time rides along as
        // longTime.
        assertEquals(dayBefore.getTimeInMillis(), Flow.alarm(1).triggerAtTime);
        assertEquals(hourBefore.getTimeInMillis(), Flow.extras(Flow.alarm(1)).getLongExtra("longTime", 0));
    }

    @Test
    public void reminderTimeListsLeadTimesForTheDateAndArmsThePickedOne() throws Exception {
        ReminderListActivity list = Flow.start(Flow.launcher());
        Calendar when = Flow.inDays(3, 14, 5);
        MainActivity form = Flow.fill(list, "Anna", "Birthday", when);
        form.findViewById(R.id.txtEventReminder).performClick();
        assertEquals("Reminder Time", Flow.text(Flow.dialog().getWindow().getDecorView(), R.id.title));
        ListView times = Flow.dialog().findViewById(R.id.makeLstView);
        String[] shown = new String[times.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = (String) times.getAdapter().getItem(i);
        }
        // The lead-time choices for an event three days away, in the order the dialog lists them.
        assertArrayEquals(new String[]{"1 minute ago", "5 minute ago", "1 hour ago", "1 day ago", "Selected date & time"}, shown);
        Flow.pick("1 day ago");
        assertEquals("1 day ago", Flow.text(form, R.id.txtEventReminder));
        // Choosing one lead time hides the day-before row.
        assertEquals(View.GONE, form.findViewById(R.id.layDayAgo).getVisibility());

        Flow.attach(form, Flow.PDF, Flow.file("card.pdf", "%PDF-1.4".getBytes()));
        form.findViewById(R.id.txtSave).performClick();
        assertTrue(form.isFinishing());
        // 24 * 3600000 ms is one day before the 14:05 event. A single alarm is armed with no
        // second stage, and EventLongTime stores just that one time.
        long dayBefore = when.getTimeInMillis() - 24 * 3600000L;
        assertEquals(1, Flow.alarms().getScheduledAlarms().size());
        assertEquals(dayBefore, Flow.alarm(1).triggerAtTime);
        assertEquals(String.valueOf(dayBefore), Flow.column(1, DatabaseHelper.EventLongTime));
    }

    @Test
    public void attachCopiesEachKindOfFileIntoTheApp() throws Exception {
        ReminderListActivity list = Flow.start(Flow.launcher());
        list.findViewById(R.id.btnAdd).performClick();
        MainActivity form = Flow.next(list, MainActivity.class);
        // The app's external files directory, into which every attachment is expected to be
        // copied.
        String files = form.getExternalFilesDir(null).getAbsolutePath();

        Flow.attach(form, Flow.GALLERY, Flow.file("photo.png", Flow.picture()));
        // FinalImagePath holds the copy's path, not the picked URI, and ends with the picked
        // file's extension.
        assertTrue(form.FinalImagePath.startsWith(files) && form.FinalImagePath.endsWith(".png"));
        assertArrayEquals(Flow.picture(), read(form.FinalImagePath));
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgPng).getVisibility());
        // Once a picture is attached, the add icon gives way to the preview.
        assertEquals(View.GONE, form.findViewById(R.id.imgGallery).getVisibility());

        Flow.attach(form, Flow.PDF, Flow.file("card.pdf", "%PDF-1.4".getBytes()));
        assertTrue(form.FinalImagePath.startsWith(files) && form.FinalImagePath.endsWith(".pdf"));
        assertArrayEquals("%PDF-1.4".getBytes(), read(form.FinalImagePath));

        // Each later attach replaces FinalImagePath with the path of its own copy.
        Flow.attach(form, Flow.VIDEO, Flow.file("clip.mp4", "video".getBytes()));
        assertTrue(form.FinalImagePath.startsWith(files) && form.FinalImagePath.endsWith(".mp4"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.videoPlay).getVisibility());

        // Registers a made-up camera activity so that ACTION_IMAGE_CAPTURE resolves and the camera
        // option can start it.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(form.getPackageManager()).addResolveInfoForIntent(capture, camera);
        form.findViewById(R.id.imgPng).performClick();
        Flow.dialog().findViewById(Flow.CAMERA).performClick();
        // The camera returns a Bitmap in the data extra, and the form is expected to pass it on to
        // uCrop's crop screen.
        Flow.answer(form, new Intent().putExtra("data", Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888)));
        assertEquals("com.yalantis.ucrop.UCropActivity", shadowOf(form).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void thePermissionPromptResumesTheChosenAction() {
        ReminderListActivity list = Flow.start(Flow.launcher());
        list.findViewById(R.id.btnAdd).performClick();
        MainActivity form = Flow.next(list, MainActivity.class);
        form.findViewById(R.id.imgGallery).performClick();
        Flow.dialog().findViewById(Flow.GALLERY).performClick();
        // Without granted permissions, choosing the gallery first starts the system permission
        // request for camera and storage.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(form).getNextStartedActivityForResult().intent.getAction());
        String[] asked = shadowOf(form).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));

        Flow.grantStorageAndCamera();
        // Delivering both grants for request code 1 resumes the gallery choice, so a GET_CONTENT
        // for images starts next.
        form.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
    }

    private static MainActivity share(String type, Uri uri, byte[] content) {
        // Makes the content resolver return these bytes for the URI, as a sharing app's provider
        // would.
        shadowOf(Flow.app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
        Intent send = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
                .setClassName(Flow.app(), SplashActivity.class.getName());
        // The share intent goes to the splash like a launch, and the list is expected to open the
        // form with the file attached.
        return Flow.next(Flow.start(send), MainActivity.class);
    }

    @Test
    public void aSharedPictureOrPdfOpensTheFormWithItAttached() throws Exception {
        MainActivity form = share("image/png", Uri.parse("content://gallery/photo/7"), Flow.picture());
        assertTrue(form.FinalImagePath.endsWith(".png"));
        assertArrayEquals(Flow.picture(), read(form.FinalImagePath));
        // The shared picture is decoded into the preview.
        assertNotNull(((ImageView) form.findViewById(R.id.imgPng)).getDrawable());
        form.findViewById(R.id.btnBack).performClick();

        form = share("application/pdf", Uri.parse("content://files/card/8"), "%PDF-1.4".getBytes());
        String first = form.FinalImagePath;
        assertTrue(first.endsWith(".pdf"));
        assertArrayEquals("%PDF-1.4".getBytes(), read(first));
        form.findViewById(R.id.btnBack).performClick();
        // A second shared PDF gets its own file and leaves the first one as it was.
        share("application/pdf", Uri.parse("content://files/card/9"), "%PDF-1.5".getBytes());
        assertArrayEquals("%PDF-1.4".getBytes(), read(first));
    }

    @Test
    public void editKeepsTheAfternoonAndReArmsInPlace() throws Exception {
        ReminderListActivity list = Flow.start(Flow.launcher());
        Calendar when = Flow.inDays(3, 14, 5);
        Flow.add(list, "Anna", "Birthday", when);
        // The card's edit link opens the form filled from the stored row.
        Flow.cards(list).getChildAt(0).findViewById(R.id.txtEdit).performClick();
        MainActivity form = Flow.next(list, MainActivity.class);
        assertEquals("Anna", Flow.text(form, R.id.txtFromName));
        Calendar hourBefore = Flow.inDays(3, 13, 5);
        assertEquals(stamp(hourBefore), Flow.text(form, R.id.txtEventReminderHourAgo));

        // A save refused for an empty field leaves the reminder's alarm armed.
        ((EditText) form.findViewById(R.id.txtFromName)).setText("");
        form.findViewById(R.id.txtSave).performClick();
        assertEquals("Please enter invitation from name", ShadowToast.getTextOfLatestToast());
        assertNotNull(Flow.alarm(1));

        ((EditText) form.findViewById(R.id.txtFromName)).setText("Anna and Tom");
        form.findViewById(R.id.txtSave).performClick();
        assertEquals(Arrays.asList("Anna and Tom"), Flow.stored());
        // Re-saving replaces the alarm under the same request code rather than adding one, so only
        // one stays scheduled.
        assertEquals(1, Flow.alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = Flow.alarm(1);
        assertEquals(Flow.inDays(2, 9, 0).getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(hourBefore.getTimeInMillis(), Flow.extras(alarm).getLongExtra("longTime", 0));
        assertEquals("Anna and Tom", Flow.extras(alarm).getStringExtra("FromName"));
        // EventLongTime is expected to hold both stage times in ms, comma-separated, hour-before
        // first and then day-before.
        assertEquals(String.valueOf(hourBefore.getTimeInMillis()) + "," + Flow.inDays(2, 9, 0).getTimeInMillis(),
                Flow.column(1, DatabaseHelper.EventLongTime));
    }
}
