/*
 * Stores invitation reminders in one SQLite table and exposes insert, update, delete and query
 * helpers over it. The table is created with an id and seven text columns, while the reminderflag
 * and reminder_play columns are added afterwards by ALTER TABLE. The existsColumn checks decide
 * whether to run those ALTER methods, and the insertData methods then fill the new column on every
 * row. Inserts and updates write both flag columns, so those columns must exist before either is
 * called.
 */
package com.fenvelio.digitalinvitation.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name used both by SQLiteOpenHelper and by getDatabasePath in the constructor.
     */
    private static String DB_NAME = "InvitationRemindar.sqlite";
    public final static String TABLE_REMIDER = "tbl_remider_list";
    private static String CREATE_REMIDERLIST;
    private String DB_PATH;
    Context context;

    /**
     * Column-name constants shared by the schema, every ContentValues key and every where clause.
     */
    public static String RemiderId = "id";
    public static String FromName = "fromname";
    public static String ForName = "forname";
    public static String EventDate = "eventdate";
    public static String EventTime = "eventtime";
    public static String ImagePath = "path";
    public static String EventLongTime = "eventLongtime";
    public static String EventRemidarTime = "eventRemindartime";
    public static String ReminderFlag = "reminderflag";
    public static String ReminderPlay = "reminder_play";

    public DatabaseHelper(Context context) {
        // The version stays 1, so onUpgrade is not called; schema changes go through the ALTER
        // methods further down.
        super(context, DB_NAME, null, 1);
        this.DB_PATH = context.getDatabasePath(DB_NAME).getPath();
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Builds the base schema with id as an autoincrement primary key; reminderflag and
        // reminder_play are not part of it.
        CREATE_REMIDERLIST = "CREATE TABLE " + TABLE_REMIDER + "(" + RemiderId + " INTEGER PRIMARY KEY autoincrement, "
                + FromName + " TEXT, " + ForName + " TEXT, " + EventDate + " TEXT, "
                + EventTime + " TEXT, " + ImagePath + " TEXT, " + EventLongTime + " TEXT, " + EventRemidarTime + " TEXT)";

        sqLiteDatabase.execSQL(CREATE_REMIDERLIST);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Writes one new row with reminder_play starting as "false". It returns the new row id cast to
     * int, or -1 when SQLiteDatabase.insert fails.
     */
    public int insertRemiderItem(String fromname, String forname, String eventdate, String eventtime,
                                 String imagepath, String eventLongTime, String eventRemidaeTime, String reminderFlag) {
        SQLiteDatabase myWritableDb = this.getWritableDatabase();

        ContentValues myContentVal = new ContentValues();
        myContentVal.put(FromName, fromname);
        myContentVal.put(ForName, forname);
        myContentVal.put(EventDate, eventdate);
        myContentVal.put(EventTime, eventtime);
        myContentVal.put(ImagePath, imagepath);
        myContentVal.put(EventLongTime, eventLongTime);
        myContentVal.put(ReminderFlag, reminderFlag);
        myContentVal.put(EventRemidarTime, eventRemidaeTime);
        myContentVal.put(ReminderPlay, "false");
        long reminderId = myWritableDb.insert(TABLE_REMIDER, null, myContentVal);

        // Closing here means the next helper call reopens the database through
        // getWritableDatabase.
        myWritableDb.close();
        return (int) reminderId;
    }

    /**
     * Overwrites every editable column of the row whose id matches and resets reminder_play to
     * "false", as a fresh insert does. Because id is the primary key, the returned count is 1 when
     * the row exists and 0 otherwise.
     */
    public int updateRemiderItem(int remiderid, String fromname, String forname, String eventdate,
                                 String eventtime, String imagepath, String eventLongTime, String eventRemidaeTime, String reminderFlag) {
        SQLiteDatabase myWritableDb = this.getWritableDatabase();

        ContentValues myContentVal = new ContentValues();
        myContentVal.put(FromName, fromname);
        myContentVal.put(ForName, forname);
        myContentVal.put(EventDate, eventdate);
        myContentVal.put(EventTime, eventtime);
        myContentVal.put(ImagePath, imagepath);
        myContentVal.put(EventLongTime, eventLongTime);
        myContentVal.put(ReminderFlag, reminderFlag);
        myContentVal.put(EventRemidarTime, eventRemidaeTime);
        myContentVal.put(ReminderPlay, "false");
        int updatedRows = myWritableDb.update(TABLE_REMIDER, myContentVal, RemiderId + " = " + remiderid, null);
        myWritableDb.close();
        return updatedRows;
    }

    /**
     * Removes the row by id. Any exception is printed and swallowed, so the caller gets no sign of
     * failure.
     */
    public void deleteEvent(int deleteId) {
        SQLiteDatabase myWritableDb = this.getWritableDatabase();
        try {
            myWritableDb.delete(DatabaseHelper.TABLE_REMIDER, DatabaseHelper.RemiderId + " = " + deleteId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a cursor over all rows and columns. The database is left open because the cursor
     * reads from it, and the caller must close the cursor.
     */
    public Cursor SelectData() {
        SQLiteDatabase myDatabase = this.getReadableDatabase();
        return myDatabase.rawQuery("select * from " + TABLE_REMIDER, null);
    }

    /**
     * Same as SelectData but filtered by id, so the cursor holds zero or one row.
     */
    public Cursor SelectParticularData(int id) {
        SQLiteDatabase myDatabase = this.getReadableDatabase();
        return myDatabase.rawQuery("select * from " + TABLE_REMIDER + " where "+RemiderId+" = "+id, null);
    }

    /**
     * Sets reminderflag to "false" on the one row whose id matches. Exceptions are printed and
     * ignored.
     */
    public void UpdateReminderIdFlag(int deleteId) {
        SQLiteDatabase myWritableDb = this.getWritableDatabase();
        try {
            ContentValues myContentVal = new ContentValues();
            myContentVal.put(ReminderFlag, "false");
            myWritableDb.update(DatabaseHelper.TABLE_REMIDER, myContentVal, DatabaseHelper.RemiderId + " = " + deleteId, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A LIMIT 0 query returns no rows, but the cursor still carries the column names.
     * getColumnIndex returning -1 therefore means reminderflag is absent. Any exception, such as a
     * missing table, also yields false, and the finally block closes the cursor on every path.
     */
    public boolean existsColumnInTable() {
        SQLiteDatabase mDatabase = this.getReadableDatabase();
        Cursor mCursor = null;
        int columnIndex = 0;
        try {
            mCursor = mDatabase.rawQuery("SELECT * FROM tbl_remider_list LIMIT 0", null);
            columnIndex = mCursor.getColumnIndex(ReminderFlag);
            if (columnIndex != -1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (mCursor != null) mCursor.close();
        }
    }

    /**
     * Same column probe as existsColumnInTable, but for reminder_play.
     */
    public boolean existsColumnInReminderPlayTable() {
        SQLiteDatabase mDatabase = this.getReadableDatabase();
        Cursor mCursor = null;
        int columnIndex = 0;
        try {
            mCursor = mDatabase.rawQuery("SELECT * FROM tbl_remider_list LIMIT 0", null);
            columnIndex = mCursor.getColumnIndex(ReminderPlay);
            if (columnIndex != -1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (mCursor != null) mCursor.close();
        }
    }

    /**
     * Adds the reminderflag column. If SQLite rejects the ALTER, for example because the column
     * already exists, the SQLException is caught and only logged.
     */
    public void update_Table() {
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
            db.execSQL("ALTER TABLE " + TABLE_REMIDER + " ADD COLUMN reminderflag TEXT");
            Log.v("Database Upgrade", "sucessfully added chat_type COLUMN");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.v("Database Upgrade", "not sucessfully added chat_type COLUMN");
        }

    }

    /**
     * Adds the reminder_play column, with the same catch-and-log handling as update_Table.
     */
    public void update_ReminderPlay_Table() {
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
            db.execSQL("ALTER TABLE " + TABLE_REMIDER + " ADD COLUMN reminder_play TEXT");
            Log.v("Database Upgrade", "sucessfully added chat_type COLUMN");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.v("Database Upgrade", "not sucessfully added chat_type COLUMN");
        }

    }

    /**
     * With no where clause, this sets reminderflag to "false" on every row. Rows that existed
     * before the ALTER hold NULL in the new column until this runs.
     */
    public void insertData() {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updatedValues = new ContentValues();
        updatedValues.put(ReminderFlag, "false");
        db.update(DatabaseHelper.TABLE_REMIDER, updatedValues, null, null);
        db.close();
    }

    /**
     * Sets reminder_play to "true" on every row, filling the column right after
     * update_ReminderPlay_Table adds it.
     */
    public void insertReminderPlayData() {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updatedValues = new ContentValues();
        updatedValues.put(ReminderPlay, "true");
        db.update(DatabaseHelper.TABLE_REMIDER, updatedValues, null, null);
        db.close();
    }

    /**
     * Sets reminder_play to "true" on the single row whose id matches.
     */
    public void updateReminderPlayData(int rowId) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues updatedValues = new ContentValues();
        updatedValues.put(ReminderPlay, "true");
        db.update(DatabaseHelper.TABLE_REMIDER, updatedValues, RemiderId+" = "+rowId, null);
        db.close();
    }
}
