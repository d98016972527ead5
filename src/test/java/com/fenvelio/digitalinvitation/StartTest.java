/*
 * Robolectric tests for app start and the database upgrade. The first test checks that the
 * launcher intent resolves to SplashActivity, which starts ReminderListActivity and finishes.
 * Opening the list is then expected to leave DatabaseHelper reporting both extra columns. The
 * second test seeds a reminder row before the list opens and checks that the new columns get
 * values while the reminder still shows.
 */
package com.fenvelio.digitalinvitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.fenvelio.digitalinvitation.utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheListAndAddsTheColumns() {
        Application app = RuntimeEnvironment.getApplication();
        // Limiting the intent to the app's own package keeps resolution within this app's
        // activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                launcher.setClassName(app, info.activityInfo.name)).setup().get();
        // This is the intent the splash started during setup.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ReminderListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The columns are checked only after the list screen has been set up.
        Robolectric.buildActivity(ReminderListActivity.class, next).setup();
        DatabaseHelper db = new DatabaseHelper(app);
        assertTrue(db.existsColumnInTable());
        assertTrue(db.existsColumnInReminderPlayTable());
    }

    @Test
    public void anOlderDatabaseGetsTheColumnsAndKeepsItsReminders() {
        DatabaseHelper db = new DatabaseHelper(Flow.app());
        ContentValues row = new ContentValues();
        row.put(DatabaseHelper.FromName, "Anna");
        row.put(DatabaseHelper.ForName, "Birthday");
        row.put(DatabaseHelper.EventDate, "5-3-2027");
        row.put(DatabaseHelper.EventTime, "02:05 PM");
        row.put(DatabaseHelper.ImagePath, "");
        row.put(DatabaseHelper.EventLongTime, "0");
        // The row sets only the older fields, and existsColumnInTable is false before the list
        // screen runs.
        db.getWritableDatabase().insert(DatabaseHelper.TABLE_REMIDER, null, row);
        assertFalse(db.existsColumnInTable());

        ReminderListActivity list = Flow.start(Flow.launcher());
        // Row 1 is the seeded reminder. It must read "false" for ReminderFlag and "true" for
        // ReminderPlay.
        assertEquals("false", Flow.column(1, DatabaseHelper.ReminderFlag));
        assertEquals("true", Flow.column(1, DatabaseHelper.ReminderPlay));
        assertEquals("Anna", Flow.text(Flow.cards(list).getChildAt(0), R.id.txtFromName));
    }
}
