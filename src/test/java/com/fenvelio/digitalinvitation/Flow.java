/*
 * Builds each screen from the intent the previous screen started, so helpers must be called in the
 * order a user would go. Most helpers click real views, answer the date and time pickers and list
 * dialogs, and return RESULT_OK for file picks and crops. Results are read back from the database,
 * the shadow alarm manager and the views. Main-looper work runs only where a helper calls idle.
 */
package com.fenvelio.digitalinvitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.digitalinvitation.utils.DatabaseHelper;

import com.yalantis.ucrop.UCrop;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Drives the app as a user does, from its launcher: taps, pickers and returned results. */
final class Flow {
    /**
     * View ids of the attach dialog's four options; attach clicks the one a test passes.
     */
    static final int CAMERA = R.id.txtCamera, GALLERY = R.id.txtGallery, PDF = R.id.txtDocument, VIDEO = R.id.txtVideo;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(long millis) {
        // Runs main-looper work due within millis of simulated time; idle(0) runs only work that
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), SplashActivity.class.getName());
    }

    /** Starts the app from this intent and returns the list once its rows are loaded. */
    static ReminderListActivity start(Intent intent) {
        // setup() runs create, start and resume. The splash starts the list and finishes inside
        // onCreate.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ReminderListActivity list = next(splash, ReminderListActivity.class);
        // Advancing 400 ms runs work the list posts with up to that much delay, so callers can
        // read its rows.
        idle(400);
        return list;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each start can be followed only
        // once. When nothing is pending, the next line throws on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row of the open list dialog that reads text. */
    static void pick(String text) {
        // Matches rows whose adapter item equals text and clicks the first match.
        ListView list = dialog().findViewById(R.id.makeLstView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        fail("no row " + text);
    }

    static Calendar inDays(int days, int hourOfDay, int minute) {
        // Adds whole days to now, then sets the time and zeroes seconds and millis. So inDays(3,
        // 14, 5) is 14:05:00.000 three days from today, which equals times built from picker
        // values.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, days);
        when.set(Calendar.HOUR_OF_DAY, hourOfDay);
        when.set(Calendar.MINUTE, minute);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        return when;
    }

    /** The date as the form's date picker writes it: d-M-yyyy. */
    static String date(Calendar when) {
        // Calendar months start at zero, hence the +1. Nothing is zero-padded, so day 5 of month
        // index 2 gives 5-3-<year>.
        return when.get(Calendar.DAY_OF_MONTH) + "-" + (when.get(Calendar.MONTH) + 1) + "-" + when.get(Calendar.YEAR);
    }

    /** Taps the event date or a reminder row, then answers the date picker and the time picker that follows it. */
    static void pickDateAndTime(MainActivity form, int row, Calendar when) {
        form.findViewById(row).performClick();
        DatePickerDialog date = (DatePickerDialog) dialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date opens the time picker through the looper, so this must run before
        // dialog() is read again.
        idle(0);
        TimePickerDialog time = (TimePickerDialog) dialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    static Uri file(String name, byte[] content) throws IOException {
        // Written to the app's cache directory and handed back as a file URI, which the form reads
        // like a picked document.
        File file = new File(app().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        return Uri.fromFile(file);
    }

    static byte[] picture() throws IOException {
        InputStream in = app().getResources().openRawResource(R.drawable.btn_add);
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        return bytes;
    }

    static void grantStorageAndCamera() {
        // Granting both permissions up front lets the attach options go straight to their pickers
        // without a permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the activity that the form started for a result. */
    static ShadowActivity.IntentForResult answer(Activity form, Intent data) {
        // getNextStartedActivityForResult removes the start it returns, so each answer matches
        // exactly one start.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started;
    }

    /** Picture dialog, then the chosen option; a gallery picture then goes through uCrop. */
    static void attach(MainActivity form, int option, Uri picked) throws IOException {
        grantStorageAndCamera();
        form.findViewById(R.id.imgGallery).performClick();
        dialog().findViewById(option).performClick();
        answer(form, new Intent().setData(picked));
        if (option == GALLERY) {
            // peek leaves uCrop's start queued, so the answer below consumes it.
            Intent crop = shadowOf(form).peekNextStartedActivityForResult().intent;
            Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            // Puts the picked bytes in a cache file named after the output URI's last segment, so
            // the crop result returned below leads to readable picture data.
            file(output.getLastPathSegment(), Files.readAllBytes(new File(picked.getPath()).toPath()));
            answer(form, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        }
    }

    /** Opens the form from the list and fills it: from-name, category, event date and time. */
    static MainActivity fill(ReminderListActivity list, String from, String category, Calendar when) {
        list.findViewById(R.id.btnAdd).performClick();
        MainActivity form = next(list, MainActivity.class);
        ((EditText) form.findViewById(R.id.txtFromName)).setText(from);
        // The category comes from the list dialog that the For field opens.
        form.findViewById(R.id.txtForName).performClick();
        pick(category);
        pickDateAndTime(form, R.id.txtEventDate, when);
        return form;
    }

    /** Adds a reminder through the form, with a PDF unless another file is given, and saves it. */
    static MainActivity add(ReminderListActivity list, String from, String category, Calendar when) throws IOException {
        // A PDF header is the default attachment, so callers that don't care about the file still
        // go through the attach step.
        return add(list, from, category, when, PDF, file("invitation.pdf", "%PDF-1.4".getBytes()));
    }

    static MainActivity add(ReminderListActivity list, String from, String category, Calendar when, int option, Uri picked) throws IOException {
        MainActivity form = fill(list, from, category, when);
        attach(form, option, picked);
        form.findViewById(R.id.txtSave).performClick();
        return form;
    }

    /** The list's cards, laid out as the screen shows them. */
    static RecyclerView cards(ReminderListActivity list) {
        RecyclerView cards = list.findViewById(R.id.reminder_list);
        // Measuring and laying out at a fixed 1080x5000 makes the RecyclerView bind its cards as
        // child views that tests can click.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 5000);
        return cards;
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The from-names of the stored reminders, in their order. */
    static List<String> stored() {
        List<String> names = new ArrayList<>();
        Cursor cursor = new DatabaseHelper(app()).SelectData();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex(DatabaseHelper.FromName)));
        }
        cursor.close();
        return names;
    }

    static String column(int id, String column) {
        Cursor cursor = new DatabaseHelper(app()).SelectParticularData(id);
        // Expects the row to exist. With no row, moveToFirst returns false and getString throws.
        cursor.moveToFirst();
        String value = cursor.getString(cursor.getColumnIndex(column));
        cursor.close();
        return value;
    }

    /** The armed alarm with this request code (the reminder id), or null. */
    static ShadowAlarmManager.ScheduledAlarm alarm(int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Request codes are reminder ids; if two alarms share one, the first in the list is
            // returned.
            if (shadowOf(alarm.operation).getRequestCode() == id) {
                return alarm;
            }
        }
        return null;
    }

    static Intent extras(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The intent saved in the alarm's PendingIntent; its extras are what the receiver reads
        // when the alarm fires.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private Flow() {
    }
}
