/*
 * Runs the screen that creates or edits an invitation reminder. It collects a sender name, an
 * invitation type from a fixed list, an event date and time, and a picture, video or PDF
 * attachment, then saves a row through DatabaseHelper and arms an AlarmManager broadcast aimed at
 * MyBroadCastReceiver. onCreate binds views in setContent, then setListener fills the fields from
 * the launching intent's extras, wires every listener, and handles content shared through the
 * intent held on Constant.reminderListActivity. The date and time pickers write the shared fields
 * mYear, mMonth, mDay, hour and minutes, and manageTime derives the hour-ago and day-ago reminder
 * rows from them. SetAlarm reads those rows back as text to choose which alarm to set, while
 * onActivityResult copies each picked attachment into the app's external files directory and keeps
 * its path in FinalImagePath.
 */
package com.fenvelio.digitalinvitation;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvelio.digitalinvitation.adapter.InvitationForAdapter;
import com.fenvelio.digitalinvitation.adapter.RemindarTimeAdapter;
import com.fenvelio.digitalinvitation.service.MyBroadCastReceiver;
import com.fenvelio.digitalinvitation.utils.Constant;
import com.fenvelio.digitalinvitation.utils.DatabaseHelper;
import com.fenvelio.digitalinvitation.utils.MyTextView;
import com.fenvelio.digitalinvitation.utils.ProportionalImageView;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the whole form state in instance fields, so the listeners, manageTime, SetAlarm and the
 * media results all read and write the same values rather than passing them as arguments.
 */
public class MainActivity extends AppCompatActivity {
    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    ImageView btnBack;
    EditText txtFromName;
    MyTextView txtForName;
    MyTextView txtEventDate,txtEventReminderDayago,txtEventReminderHourAgo;
    MyTextView txtEventReminder,txtSave,txtEventTime;
    ProportionalImageView imgPng;
    RelativeLayout txtHeader;
    /**
     * An empty FinalImagePath means no attachment yet, and the save button refuses to continue
     * while it is empty. An empty selectedTiming means no lead time was picked in
     * ReminderTimeDialog; once it is non-empty, SetAlarm uses it in place of the two checkboxes.
     * clearField resets it to empty.
     */
    String FinalImagePath = "", selectedTiming = "";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. Crop
     * results come back under UCrop.REQUEST_CROP, which is handled in the same method.
     */
    protected static final int GALLERY_REQUEST = 1;
    protected static final int CAMERA_REQUEST = 0;
    protected static final int DOCUMENT_REQUEST = 2;
    protected static final int VIDEO_REQUEST = 3;
    protected static final int VIDEO_CAMERA_REQUEST = 4;
    String ImagePath;
    ImageView imgGallery,videoPlay;
    /**
     * mMonth is zero-based, as Calendar and DatePicker expect, which is why setListener subtracts
     * one after reading a 1-based month. These three fields describe the event day and are shared
     * by the pickers, manageTime and the save handler.
     */
    private int mYear, mMonth, mDay;
    /**
     * hour is on the 24-hour clock (HOUR_OF_DAY); minutes is 0 to 59. Together with the date
     * fields they give the event moment that manageTime builds its reminder times from.
     */
    private int hour,minutes;
    /**
     * eventDate and eventTime are stored as separate columns in every inserted or updated row.
     * eventTime always has the "hh:mm a" form produced by GetTimeWithAMPMFromTime or by splitting
     * the edit-mode dateTime extra.
     */
    String _finalUrl,eventDate,eventTime;
    /**
     * The order matters: onRequestPermissionsResult reads grantResults[0] as the CAMERA result.
     * PERMISSION_ALL is the request code that method checks.
     */
    String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    int PERMISSION_ALL = 1;
    /**
     * Filled with the fixed invitation types in setListener and shown by InvitationForDialog,
     * which indexes it by list position.
     */
    ArrayList<String> invitationList = new ArrayList<>();
    /**
     * Rebuilt on each tap of the reminder field with only the lead times that fit before the
     * event. ReminderTimeDialog shows it and reads the picked entry back by position.
     */
    ArrayList<String> remindarTime = new ArrayList<>();
    Context context;
    DatabaseHelper databaseHelper;
    File selectedImagePath;
    Bitmap selectedBitmap;
    String fromName,forName,dateTime,imageUrl;
    LinearLayout layDayAgo,layHourAgo;
    CheckBox chkAgreeDay,chkAgreeHour;
    /**
     * Comes from the "editFlag" extra. When true the save handler cancels the alarm stored under
     * reminderid and SetAlarm updates that row; when false SetAlarm inserts a new row.
     */
    Boolean editFlag = false;
    /**
     * Row id of the reminder being edited. It also serves as the PendingIntent request code, so an
     * alarm is matched to its row by this id.
     */
    int reminderid = 0;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContent must run before setListener, because the prefill and every listener use the
        // views it binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setContent();
        setListener();

    }

    private void setListener() {
        // Prefills the form in edit mode. When the launching intent carries no dateTime extra,
        // dateTime is null and split throws; the catch then skips the prefill while the rest of
        // setListener still runs.
        try{
            imageUrl = getIntent().getStringExtra("imagePath");
            fromName = getIntent().getStringExtra("fromName");
            forName  = getIntent().getStringExtra("forName");
            dateTime = getIntent().getStringExtra("dateTime");
            reminderid = getIntent().getIntExtra("reminderId",0);
            editFlag = getIntent().getBooleanExtra("editFlag",false);

            // dateTime has the form "dd-MM-yyyy hh:mm a", so splitting on spaces gives three
            // tokens: the date, a clock time such as 06:30, and a marker such as PM. eventTime
            // joins the last two again.
            String[] splitDate =  dateTime.split(" ");
            eventDate = splitDate[0];
            eventTime = splitDate[1]+" "+splitDate[2];
            txtFromName.setText(""+fromName);
            txtForName.setText(""+forName);
            txtEventDate.setText(""+dateTime);
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            Date date = df.parse(dateTime);
            // Each field is read by formatting the parsed Date with a one-field pattern and
            // parsing the text back to an int. "HH" gives the 24-hour value, so 06:30 PM yields
            // hour 18 and minutes 30.
            mDay = Integer.parseInt((String) DateFormat.format("dd",date));
            mMonth = Integer.parseInt((String) DateFormat.format("MM",date));
            hour = Integer.parseInt((String) DateFormat.format("HH", date));
            minutes = Integer.parseInt((String) DateFormat.format("mm",date));
            mYear = Integer.parseInt((String) DateFormat.format("yyyy",date));
            // The "MM" pattern is 1-based while Calendar months are 0-based, so a month shown as
            // 03 becomes 2 here.
            mMonth = mMonth-1;
            // manageTime parses txtEventDate and reads the fields set just above, so it has to
            // follow both of them.
            manageTime();
            // If no file exists at the stored path, an empty one is created there; the path is
            // then taken as the current attachment either way.
            File f = new File(imageUrl);
                if(!f.exists()){
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            // Edit mode treats the stored path as the attachment already chosen, so the save check
            // on FinalImagePath passes without picking again.
            FinalImagePath = imageUrl;
            imgGallery.setVisibility(View.GONE);
            imgPng.setVisibility(View.VISIBLE);
            Uri myUri = Uri.parse(imageUrl);
            imgPng.setImageURI(myUri);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The save interstitial is created and requested once here. SetAlarm calls isLoaded on it
        // and shows it only if loading has finished by the time the user saves.
        mInterstitialAdSave = new InterstitialAd(this);
        mInterstitialAdSave.setAdUnitId(getResources().getString(R.string.save_at_ia_id));
        mInterstitialAdSave.loadAd(new AdRequest.Builder().build());

        invitationList = new ArrayList<>();
        invitationList.add("Birthday");
        invitationList.add("Exhibition");
        invitationList.add("Function");
        invitationList.add("Wedding");
        invitationList.add("Engagement");
        invitationList.add("Event");
        invitationList.add("Baby Shower");
        invitationList.add("Other");
        // mAdView was bound in setContent; loadBannerAd makes it visible only once an ad has
        // loaded.
        loadBannerAd(MainActivity.this, mAdView);
        // context is assigned only here, after the prefill block. The dialogs and toasts read it,
        // so none of them may run before this line.
        context = this;
        // The field copy is the AlarmManager that SetAlarm arms alarms on.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        databaseHelper = new DatabaseHelper(MainActivity.this);
        txtForName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvitationForDialog();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                // Both branches check the same four inputs in the same order and show a toast only
                // for the first one that is missing. Setting Addflag to true lets SetAlarm show
                // the interstitial if it has loaded.
                if(editFlag){
                    Addflag = true;
                    if(txtFromName.getText().toString().equalsIgnoreCase("")){
                        Toast.makeText(MainActivity.this.context,"Please enter invitation from name",Toast.LENGTH_SHORT).show();
                    }else if(txtForName.getText().toString().equalsIgnoreCase("")){
                        Toast.makeText(MainActivity.this.context,"Please enter invitation Type name",Toast.LENGTH_SHORT).show();
                    }
                    else if(txtEventDate.getText().toString().equalsIgnoreCase("")){
                        Toast.makeText(MainActivity.this.context,"Please select event date & time",Toast.LENGTH_SHORT).show();
                    }
                    else if(FinalImagePath.equalsIgnoreCase("")){
                        Toast.makeText(MainActivity.this.context,"Please select image",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        try {
                            Intent myIntent = new Intent(MainActivity.this.context, MyBroadCastReceiver.class);
                            // For an edit, the previous alarm is cancelled once the fields pass, so
                            // a refused save leaves it armed. The Intent needs no extras because
                            // PendingIntent matching ignores them. The PendingIntent is cancelled
                            // too, or SetAlarm would get it back with the old extras. A failed
                            // cancel is logged and the save still goes on.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this.context, reminderid, myIntent, 0);
                            AlarmManager alarmManager = (AlarmManager) MainActivity.this.context.getSystemService(ALARM_SERVICE);
                            alarmManager.cancel(pendingIntent);
                            pendingIntent.cancel();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Shows the progress dialog held by Constant. SetAlarm closes it with
                        // Constant.dismissDialog once the row and alarm are written.
                        Constant.showDialog(MainActivity.this);
                        Calendar cal = Calendar.getInstance();
                        // Builds the event moment from the shared fields with seconds set to zero,
                        // and hands it to SetAlarm.
                        cal.set(mYear, mMonth, mDay, hour, minutes,0);
                        SetAlarm(cal);
                    }
                }else {
                    Addflag = true;
                    if(txtFromName.getText().toString().equalsIgnoreCase("")){
                        Toast.makeText(MainActivity.this.context,"Please enter invitation from name",Toast.LENGTH_SHORT).show();
                    }else if(txtForName.getText().toString().equalsIgnoreCase("")){
                        Toast.makeText(MainActivity.this.context,"Please enter invitation Type name",Toast.LENGTH_SHORT).show();
                    }
                    else if(txtEventDate.getText().toString().equalsIgnoreCase("")){
                        Toast.makeText(MainActivity.this.context,"Please select event date & time",Toast.LENGTH_SHORT).show();
                    }
                    else if(FinalImagePath.equalsIgnoreCase("")){
                        Toast.makeText(MainActivity.this.context,"Please select image",Toast.LENGTH_SHORT).show();
                    }else{
                        Constant.showDialog(MainActivity.this);
                        Calendar cal = Calendar.getInstance();
                        cal.set(mYear, mMonth, mDay, hour, minutes,0);
                        SetAlarm(cal);
                    }
                }
            }
        });
        imgGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoosePicDialog();
            }
        });

        imgPng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoosePicDialog();
            }
        });
        remindarTime = new ArrayList<>();
        // Offers only lead times that are shorter than the time left before the event. Nothing
        // happens while the event date field is empty.
        txtEventReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!txtEventDate.getText().toString().equalsIgnoreCase("")){
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                    Calendar cal = Calendar.getInstance();
                    Date currentLocalTime = cal.getTime();
                    String currentDate = txtEventDate.getText().toString();
                    String currentTime = new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(currentLocalTime);

                    Date dateCompareOne;
                    Date dateCompareTwo;

                    try {
                        dateCompareOne = dateFormat.parse(currentDate);
                        dateCompareTwo = dateFormat.parse(currentTime);
                        // difference is the event moment minus now, in milliseconds, so it is
                        // positive for a future event.
                        long difference = printDifference(dateCompareOne, dateCompareTwo);
                        long secondsUntilEvent = difference/1000;
                        remindarTime = new ArrayList<>();
                        // The bounds are 120 s (2 min), 360 s (6 min), 90000 s (25 h) and 691200 s
                        // (8 days). For example, an event 3 hours away gives 10800 s, which falls
                        // in the third band, so the list offers 1 minute, 5 minute and 1 hour. A
                        // past event gives a negative value and lands in the first band.
                        if (secondsUntilEvent < 120) {
                            remindarTime.add("1 minute ago");
                        } else if (secondsUntilEvent >= 120 && secondsUntilEvent < 360) {
                            remindarTime.add("1 minute ago");
                            remindarTime.add("5 minute ago");
                        } else if (secondsUntilEvent >= 360 && secondsUntilEvent < 90000) {
                            remindarTime.add("1 minute ago");
                            remindarTime.add("5 minute ago");
                            remindarTime.add("1 hour ago");
                        } else if (secondsUntilEvent >= 90000 && secondsUntilEvent < 691200) {
                            remindarTime.add("1 minute ago");
                            remindarTime.add("5 minute ago");
                            remindarTime.add("1 hour ago");
                            remindarTime.add("1 day ago");
                        } else if (secondsUntilEvent >= 691200) {
                            remindarTime.add("1 minute ago");
                            remindarTime.add("5 minute ago");
                            remindarTime.add("1 hour ago");
                            remindarTime.add("1 day ago");
                            remindarTime.add("1 week ago");
                        }
                        // Always the last entry. SetAlarm finds no unit word in it, so that choice
                        // keeps the alarm at the event moment itself.
                        remindarTime.add("Selected date & time");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    ReminderTimeDialog();
                }

            }
        });
        // Opens a date picker that starts on today and unchecks both automatic reminders. The
        // chosen date replaces the whole field text, and performClick on txtEventTime then chains
        // straight into the time picker, which appends the time.
        txtEventDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                chkAgreeDay.setChecked(false);
                chkAgreeHour.setChecked(false);
                DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The date is written without zero padding, so day 5 of month 3
                                // becomes "5-3-" followed by the year. SimpleDateFormat still
                                // parses this with "dd-MM-yyyy", because the dashes separate the
                                // numbers.
                                txtEventDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                eventDate = (dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                txtEventTime.performClick();
                            }
                        }, mYear, mMonth, mDay);
                // A minimum one second before now stops any past day from being picked; a past
                // time on today is caught later by the time picker.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });
        // Lets the user replace the automatic hour-ago reminder with a date and time of their own.
        // Tapping the row also writes today's date into mYear, mMonth and mDay, and choosing a
        // date writes the current clock into hour and minutes; the save handler builds its
        // Calendar from these shared fields.
        txtEventReminderHourAgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                txtEventReminderHourAgo.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                final Calendar c3 = Calendar.getInstance();
                                hour = c3.get(Calendar.HOUR_OF_DAY);
                                minutes = c3.get(Calendar.MINUTE);
                                TimePickerDialog timePickerDialog = new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        Calendar datetime = Calendar.getInstance();
                                        Calendar now = Calendar.getInstance();
                                        // set(year, month, day) leaves the hour, minute and
                                        // seconds from getInstance in place, and the next two
                                        // lines then set hour and minute. A moment earlier than
                                        // now clears the field and shows invalidTiming, while a
                                        // moment equal to now is accepted.
                                        datetime.set(year, monthOfYear, dayOfMonth);
                                        datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                        datetime.set(Calendar.MINUTE, minute);
                                        if (datetime.getTimeInMillis() < now.getTimeInMillis()) {
                                            txtEventReminderHourAgo.setText("");
                                            invalidTiming();
                                        } else {
                                            // Appending the time gives the "d-M-yyyy hh:mm a" text
                                            // that SetAlarm parses to get oneHourAGo.
                                            txtEventReminderHourAgo.append(" " + GetTimeWithAMPMFromTime(hourOfDay + ":" + minute));
                                        }

                                    }
                                }, hour, minutes, false);
                                timePickerDialog.show();
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        // Same flow as the hour-ago row, but for the day-ago reminder, whose text SetAlarm parses
        // into dayago. It also overwrites the shared date and clock fields in the same way.
        txtEventReminderDayago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                txtEventReminderDayago.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                final Calendar c3 = Calendar.getInstance();
                                hour = c3.get(Calendar.HOUR_OF_DAY);
                                minutes = c3.get(Calendar.MINUTE);
                                TimePickerDialog timePickerDialog = new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                            Calendar datetime = Calendar.getInstance();
                                            Calendar now = Calendar.getInstance();
                                            datetime.set(year, monthOfYear, dayOfMonth);
                                            datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                            datetime.set(Calendar.MINUTE, minute);
                                            if (datetime.getTimeInMillis() < now.getTimeInMillis()) {
                                                txtEventReminderDayago.setText("");
                                                invalidTiming();
                                            } else {
                                                txtEventReminderDayago.append(" " + GetTimeWithAMPMFromTime(hourOfDay + ":" + minute));
                                            }
                                    }
                                }, hour, minutes, false);
                                timePickerDialog.show();
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        // Second half of the date-then-time flow. The picker opens on the current time, and the
        // result is checked against the date chosen before it.
        txtEventTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Addflag = true;
                final Calendar c = Calendar.getInstance();
                hour = c.get(Calendar.HOUR_OF_DAY);
                minutes = c.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar datetime = Calendar.getInstance();
                        Calendar now = Calendar.getInstance();
                       datetime.set(mYear, mMonth, mDay);
                       datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                       datetime.set(Calendar.MINUTE, minute);
                       // An accepted time is appended, so the field holds the full "d-M-yyyy hh:mm
                       // a" text. Both rows are hidden first, and manageTime then shows the ones
                       // that fit. A rejected time clears the whole field, so the user must pick
                       // the date again.
                       if (datetime.getTimeInMillis() >= now.getTimeInMillis()) {
                           txtEventDate.append(" " + GetTimeWithAMPMFromTime(hourOfDay + ":" + minute));
                           // For example, 18:5 is parsed with "HH:mm" and formatted as 06:05 PM;
                           // that text is stored as eventTime.
                           eventTime = GetTimeWithAMPMFromTime(hourOfDay + ":" + minute);
                           hour = hourOfDay;
                           minutes = minute;
                           layHourAgo.setVisibility(View.GONE);
                           layDayAgo.setVisibility(View.GONE);
                           manageTime();
                       } else {
                           txtEventDate.setText("");
                           invalidTiming();
                       }


                    }
                }, hour, minutes, false);
                timePickerDialog.show();
            }
        });
        // From API 19 to 20 the status bar is made translucent. From 19 the layout is drawn behind
        // the status bar. From 21 the translucent flag is removed again and the status bar colour
        // is set to transparent. Below 21 the header instead gets plain match-parent by
        // wrap-content LinearLayout params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(MainActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(MainActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtHeader.setLayoutParams(layoutParams);
        }


        // Shared content arrives through the intent held on Constant.reminderListActivity, not
        // through this activity's own intent. Any exception while reading it leaves both values
        // null, so control falls to the branch that shows the gallery button.
        String action=null;
        String type=null;
        try {
             action = Constant.reminderListActivity.intent.getAction();
             type = Constant.reminderListActivity.intent.getType();
        } catch (Exception e) {
            e.printStackTrace();
        }

        videoPlay.setVisibility(View.GONE);
        // Dispatches on the MIME type. Single images, videos and PDFs are copied into app storage
        // and set FinalImagePath, while text and multiple images are only read.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(Constant.reminderListActivity.intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSendImage(Constant.reminderListActivity.intent); // Handle single image being sent
            }else if (type.startsWith("video/")) {
                handleSendvideo(Constant.reminderListActivity.intent);
            }else if (type.startsWith("application/pdf")) {
                handleSendPdf(Constant.reminderListActivity.intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(Constant.reminderListActivity.intent); // Handle multiple images being sent
            }
        } else {
            imgGallery.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the automatic reminder rows from the time left before the event in txtEventDate.
     * Under 1 hour it hides and unchecks both. From 1 h up to 25 h it shows and checks only the
     * hour row. From 25 h on it shows and checks both rows, and the 25 h to 8 day band and the 8
     * day and longer band do the same thing. SetAlarm turns these checkbox states into its timings
     * code.
     */
    public void manageTime(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        String currentDate = txtEventDate.getText().toString();
        String currentTime = new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(currentLocalTime);

        Date dateCompareOne;
        Date dateCompareTwo;

        try {
            dateCompareOne = dateFormat.parse(currentDate);
            dateCompareTwo = dateFormat.parse(currentTime);
            // printDifference returns event minus now in milliseconds, so secondsUntilEvent is
            // negative for a past event.
            long difference = printDifference(dateCompareOne, dateCompareTwo);
            long secondsUntilEvent = difference/1000;
            remindarTime = new ArrayList<>();
            if (secondsUntilEvent < 3600) {
                chkAgreeHour.setChecked(false);
                chkAgreeDay.setChecked(false);
                layHourAgo.setVisibility(View.GONE);
                layDayAgo.setVisibility(View.GONE);
            } else if(secondsUntilEvent >= 3600 && secondsUntilEvent < 90000) {
                layHourAgo.setVisibility(View.VISIBLE);
                Calendar cal2 = Calendar.getInstance();
                // The reminder is computed from the shared fields, not from the parsed text;
                // milliseconds keep the current clock's value. For an event at 18:30 the hour row
                // becomes the same day at 05:30 PM, in the "dd-MM-yyyy hh:mm a" form SetAlarm
                // parses back.
                cal2.set(mYear, mMonth, mDay,hour,minutes,0);
                cal2.add(Calendar.HOUR_OF_DAY,-1);
                long mTimeInMiliSec = cal2.getTimeInMillis();
                chkAgreeHour.setChecked(true);
                chkAgreeDay.setChecked(false);
                txtEventReminderHourAgo.setText(convertDate(String.valueOf(mTimeInMiliSec),"dd-MM-yyyy hh:mm a"));

            }else if (secondsUntilEvent >= 90000 && secondsUntilEvent < 691200) {
                layHourAgo.setVisibility(View.VISIBLE);
                layDayAgo.setVisibility(View.VISIBLE);
                chkAgreeHour.setChecked(true);
                chkAgreeDay.setChecked(true);
                try {
                    Calendar cal2 = Calendar.getInstance();
                    cal2.set(mYear, mMonth, mDay,hour,minutes,0);
                    cal2.add(Calendar.HOUR_OF_DAY,-1);
                    long mTimeInMiliSec = cal2.getTimeInMillis();
                    txtEventReminderHourAgo.setText(convertDate(String.valueOf(mTimeInMiliSec),"dd-MM-yyyy hh:mm a"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    Calendar cal2 = Calendar.getInstance();
                    cal2.set(mYear, mMonth, mDay,hour,minutes,0);
                    cal2.add(Calendar.DAY_OF_MONTH,-1);
                    // Moves the day-ago reminder to 9:00 AM on the day before the event. HOUR is
                    // the 12-hour field and AM_PM is set to AM, so an event at 6:30 PM on day D
                    // gives 09:00 AM on day D-1. Setting all three fields is needed: leaving AM_PM
                    // alone would keep the event's half of the day.
                    cal2.set(Calendar.HOUR,9);
                    cal2.set(Calendar.MINUTE,0);
                    cal2.set(Calendar.AM_PM,Calendar.AM);
                    long mTimeInMiliSec = cal2.getTimeInMillis();
                    txtEventReminderDayago.setText(convertDate(String.valueOf(mTimeInMiliSec),"dd-MM-yyyy hh:mm a"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if (secondsUntilEvent >= 691200) {
                layDayAgo.setVisibility(View.VISIBLE);
                layHourAgo.setVisibility(View.VISIBLE);
                chkAgreeHour.setChecked(true);
                chkAgreeDay.setChecked(true);
                try {
                    Calendar cal2 = Calendar.getInstance();
                    cal2.set(mYear, mMonth, mDay,hour,minutes,0);
                    cal2.add(Calendar.HOUR_OF_DAY,-1);
                    long mTimeInMiliSec = cal2.getTimeInMillis();
                    txtEventReminderHourAgo.setText(convertDate(String.valueOf(mTimeInMiliSec),"dd-MM-yyyy hh:mm a"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    Calendar cal2 = Calendar.getInstance();
                    cal2.set(mYear, mMonth, mDay,hour,minutes,0);
                    cal2.add(Calendar.DAY_OF_MONTH,-1);
                    cal2.set(Calendar.HOUR,9);
                    cal2.set(Calendar.MINUTE,0);
                    cal2.set(Calendar.AM_PM,Calendar.AM);
                    long mTimeInMiliSec = cal2.getTimeInMillis();
                    txtEventReminderDayago.setText(convertDate(String.valueOf(mTimeInMiliSec),"dd-MM-yyyy hh:mm a"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


    /**
     * Takes epoch milliseconds as decimal text and formats them with the given pattern. Text that
     * is not a number throws NumberFormatException from Long.parseLong.
     */
    public static String convertDate(String dateInMilliseconds,String dateFormat) {
        return DateFormat.format(dateFormat, Long.parseLong(dateInMilliseconds)).toString();
    }

    /**
     * Requests a banner into the given view, then attaches a listener that makes the view visible
     * on load. The other callbacks only log.
     */
    public void loadBannerAd(Activity activity, AdView finalAdView) {
        finalAdView.loadAd(new AdRequest.Builder().build());

        finalAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("", "onAdLoaded: ");
                finalAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("", "onAdFailedToLoad: ");
            }

            @Override
            public void onAdOpened() {
                Log.e("", "onAdOpened: ");
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("", "onAdLeftApplication: ");
            }

            @Override
            public void onAdClosed() {
                Log.e("", "onAdClosed: ");
            }
        });
    }

    /**
     * Returns startDate minus endDate in milliseconds, after printing all three values to standard
     * output. Callers pass the event first and now second.
     */
    public long printDifference(Date startDate, Date endDate) {

        //milliseconds
        long different = startDate.getTime() - endDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        return different;
    }

    /**
     * Reads the window attributes, then either sets the given bits or clears only those bits,
     * leaving the other flags as they were, and writes the attributes back.
     */
    public static final void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Shows remindarTime as a list in an untitled dialog with a transparent background. It depends
     * on the context field, so it can only open after setListener has run.
     */
    public void ReminderTimeDialog() {
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.remindar_time_dialog);

        MyTextView title = dialog.findViewById(R.id.title);
        ListView lstView = dialog.findViewById(R.id.makeLstView);
        title.setText("Reminder Time");

        lstView.setAdapter(new RemindarTimeAdapter(context, remindarTime));
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    txtEventReminder.setText( ""+remindarTime.get(position).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Picking any list entry hides both automatic reminder rows. It also makes
                // selectedTiming non-empty, and SetAlarm then arms that one lead time instead.
                layDayAgo.setVisibility(View.GONE);
                layHourAgo.setVisibility(View.GONE);
                // The picked text is parsed later by SetAlarm, which splits it on spaces; for
                // example, "5 minute ago" gives the amount 5 and the unit word "minute".
                selectedTiming=remindarTime.get(position).toString();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Binds every view field from the layout. The target type is inferred from each field, so a
     * layout id pointing to a different view class fails with a ClassCastException here.
     */
    private void setContent() {
        txtFromName = findViewById(R.id.txtFromName);
        txtForName = findViewById(R.id.txtForName);
        txtEventDate = findViewById(R.id.txtEventDate);
        txtEventReminder = findViewById(R.id.txtEventReminder);
        txtEventReminderDayago = findViewById(R.id.txtEventReminderDayago);
        txtEventReminderHourAgo = findViewById(R.id.txtEventReminderHourAgo);
        txtEventTime = findViewById(R.id.txtEventTime);
        imgPng = findViewById(R.id.imgPng);
        videoPlay = findViewById(R.id.videoPlay);
        txtSave = findViewById(R.id.txtSave);
        btnBack = findViewById(R.id.btnBack);
        txtHeader = findViewById(R.id.txtHeader);
        imgGallery = findViewById(R.id.imgGallery);
        layDayAgo = findViewById(R.id.layDayAgo);
        layHourAgo = findViewById(R.id.layHourAgo);
        chkAgreeHour = findViewById(R.id.chkAgreeHour);
        chkAgreeDay = findViewById(R.id.chkAgreeDay);
        mAdView = findViewById(R.id.adView);
    }


    void handleSendText(Intent intent) {
        // Shared text is read but not used
        intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Turns 24-hour "H:m" text into 12-hour text with a marker; for example, "9:5" becomes 09:05
     * AM. Text that does not parse returns an empty string.
     */
    public String GetTimeWithAMPMFromTime(String strTime) {
        String mCurrentTime = "";
        try {
            SimpleDateFormat mSDFTime = new SimpleDateFormat("HH:mm");
            Date mDate = mSDFTime.parse(strTime);
            SimpleDateFormat mSDFTime1 = new SimpleDateFormat("hh:mm a");
            mCurrentTime = mSDFTime1.format(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mCurrentTime;
    }

    /**
     * Copies a shared image into a file named after the current millisecond in the app's external
     * files directory, records that path as the attachment, then decodes the file and applies
     * Constant.modifyOrientation before showing it. Below API 19 the copy step is skipped.
     */
    void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            try {
                long currentdate = Calendar.getInstance().getTimeInMillis();
                String path = getExternalFilesDir(null).getAbsolutePath()  + "/"+currentdate+".png";
                File f = new File(path);
                if(!f.exists()){
                   f.createNewFile();
                }

                InputStream in = getContentResolver().openInputStream(imageUri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    copyInputStreamToFile(in,f);
                }
                FinalImagePath = path;

                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                Bitmap myBitmap = Constant.modifyOrientation(BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions), path);
                imgPng.setImageBitmap(myBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Lists the fixed invitation types; tapping one writes it into txtForName and closes the
     * dialog. Failures in show are caught and logged.
     */
    public void InvitationForDialog() {
        Dialog dialog = new Dialog(context);

        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.invitatiion_for_dialog);


        ListView lstView = dialog.findViewById(R.id.makeLstView);


        lstView.setAdapter(new InvitationForAdapter(context, invitationList));
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                txtForName.setText( ""+invitationList.get(position).toString() );
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies a shared video to a timestamped .mp4 file, builds a full-screen thumbnail and reduces
     * it to 1000 by 1000 with extractThumbnail, then shows it stretched with the play overlay
     * visible. FinalImagePath is set only after all of that succeeds.
     */
    void handleSendvideo(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            try {
                long currentdate = Calendar.getInstance().getTimeInMillis();
                String path = getExternalFilesDir(null).getAbsolutePath()  + "/"+currentdate+".mp4";
                File f = new File(path);
                if(!f.exists()){
                    f.createNewFile();
                }

                InputStream in = getContentResolver().openInputStream(imageUri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    copyInputStreamToFile(in,f);
                }
                Bitmap bMap = ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                bMap = ThumbnailUtils.extractThumbnail(bMap, 1000, 1000);

                videoPlay.setVisibility(View.VISIBLE);
                imgPng.setImageBitmap(bMap);

                imgPng.setScaleType(ImageView.ScaleType.FIT_XY);

                FinalImagePath = path;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Try-with-resources needs API 19, which is why every caller tests SDK_INT >= 19 first. The
     * file is written through a 1 KB buffer until read returns -1, and both streams are closed
     * even if a read or write throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static void copyInputStreamToFile( InputStream in, File file ) throws IOException {
        try (InputStream source = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = source.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Copies a shared PDF to a timestamped .pdf file and records its path; no preview is set.
     */
    void handleSendPdf(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            try {
                long currentdate = Calendar.getInstance().getTimeInMillis();
                String path = getExternalFilesDir(null).getAbsolutePath() + "/"+currentdate+".pdf";
                File f = new File(path);
                if(!f.exists()){
                    f.createNewFile();
                }

                InputStream in = getContentResolver().openInputStream(imageUri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    copyInputStreamToFile(in,f);
                }
                FinalImagePath = path;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    void handleSendMultipleImages(Intent intent) {
        // Multiple shared images are read but not used
        intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }



    /**
     * Writes the reminder and arms its alarm. Checkbox states become a timings code, the three
     * texts are parsed to epoch milliseconds, and a picked lead time forces the single-alarm path.
     * The chosen branch then inserts or updates the row and sets one RTC_WAKEUP alarm. Afterwards
     * it refreshes the list screen, clears the form, closes the progress dialog and leaves the
     * screen.
     */
    public void SetAlarm(Calendar targetCal) {

        // Addflag is cleared only when the ad had loaded, and the save click sets it to true again
        // each time.
        if (mInterstitialAdSave.isLoaded()) {
            if (Addflag) {
                mInterstitialAdSave.show();
            }
            Addflag = false;

        }


        String timings;

        // Both checked gives "2", day only gives "1", hour only gives "0", and neither gives "-1",
        // which arms one alarm at reminderMoment.
        if (chkAgreeDay.isChecked() && chkAgreeHour.isChecked()) {
            timings = "2";
        }else if (chkAgreeDay.isChecked() ) {
            timings = "1";
        }else if(chkAgreeHour.isChecked()) {
            timings = "0";
        }else{
            timings = "-1";
        }




                    // Each time stays 0 when its text field does not parse. reminderMoment starts
                    // as the event moment read from txtEventDate. oneHourAGo and dayago come from
                    // the two reminder rows.
                    long oneHourAGo = 0,dayago=0,reminderMoment=0;
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                        Date mDate = sdf.parse(txtEventReminderHourAgo.getText().toString());
                        oneHourAGo = mDate.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                        Date mDate = sdf.parse(txtEventReminderDayago.getText().toString());
                        dayago = mDate.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                        Date mDate = sdf.parse(txtEventDate.getText().toString());
                        reminderMoment = mDate.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    // A picked reminder time arms one alarm that long before the event, through
                    // the single-alarm "-1" path; "Selected date & time" is the event moment.
                    if (!selectedTiming.equalsIgnoreCase("")) {
                        timings = "-1";
                        String[] lead = selectedTiming.split(" ");
                        if (lead[1].startsWith("minute")) {
                            // Long.parseLong makes the product a long, so large leads cannot
                            // overflow int. For example, "5 minute ago" subtracts 300000 ms, and
                            // "1 week ago" subtracts 604800000 ms.
                            reminderMoment -= Long.parseLong(lead[0]) * 60 * 1000;
                        } else if (lead[1].startsWith("hour")) {
                            reminderMoment -= Long.parseLong(lead[0]) * 60 * 60 * 1000;
                        } else if (lead[1].startsWith("day")) {
                            reminderMoment -= Long.parseLong(lead[0]) * 24 * 60 * 60 * 1000;
                        } else if (lead[1].startsWith("week")) {
                            reminderMoment -= Long.parseLong(lead[0]) * 7 * 24 * 60 * 60 * 1000;
                        }
                    }

                    // On insert, the long row id is cast to int. That id becomes both the
                    // PendingIntent request code and the Reminder_id extra, tying the alarm to its
                    // row.
                    int id = 0;
                    if (timings.equalsIgnoreCase("-1")) {

                        if(editFlag){
                            id = reminderid;
                            databaseHelper.updateRemiderItem(id, txtFromName.getText().toString(),
                                    txtForName.getText().toString(), eventDate, eventTime, FinalImagePath, String.valueOf(reminderMoment),"","false");

                        }else {
                            // The stored time is the moment this branch arms, written as decimal
                            // milliseconds; the last argument is "false" because only one alarm
                            // exists.
                            id = (int) databaseHelper.insertRemiderItem(txtFromName.getText().toString(),
                                    txtForName.getText().toString(), eventDate, eventTime, FinalImagePath, String.valueOf(reminderMoment),"","false");
                        }


                        try {
                            Intent myIntent = new Intent(MainActivity.this, MyBroadCastReceiver.class);
                            myIntent.putExtra("Reminder_id", id);
                            myIntent.putExtra("FinalImagePath", FinalImagePath);
                            myIntent.putExtra("Title", txtForName.getText().toString());
                            myIntent.putExtra("FromName", txtFromName.getText().toString());
                            myIntent.putExtra("dateTime", txtEventDate.getText().toString());


                            pendingIntent = PendingIntent.getBroadcast(MainActivity.this, id, myIntent,0);

                            // From API 19 set() may be delivered late in a batch, so setExact is
                            // used there. RTC_WAKEUP counts wall-clock milliseconds and wakes the
                            // device.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                                        reminderMoment, pendingIntent);
                            } else {
                                alarmManager.set(AlarmManager.RTC_WAKEUP,
                                        reminderMoment, pendingIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (timings.equalsIgnoreCase("0")) {
                        if(editFlag){
                            id = reminderid;
                            databaseHelper.updateRemiderItem(id, txtFromName.getText().toString(),
                                    txtForName.getText().toString(), eventDate, eventTime, FinalImagePath, String.valueOf(oneHourAGo),"","false");
                        }else {
                            id = (int) databaseHelper.insertRemiderItem(txtFromName.getText().toString(),
                                    txtForName.getText().toString(), eventDate, eventTime, FinalImagePath, String.valueOf(oneHourAGo),"","false");
                        }

                        try {
                            Intent myIntent = new Intent(MainActivity.this, MyBroadCastReceiver.class);
                            myIntent.putExtra("Reminder_id", id);
                            myIntent.putExtra("FinalImagePath", FinalImagePath);
                            myIntent.putExtra("Title", txtForName.getText().toString());
                            myIntent.putExtra("FromName", txtFromName.getText().toString());
                            myIntent.putExtra("dateTime", txtEventDate.getText().toString());


                            pendingIntent = PendingIntent.getBroadcast(MainActivity.this, id, myIntent,0);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                                        oneHourAGo, pendingIntent);
                            } else {
                                alarmManager.set(AlarmManager.RTC_WAKEUP,
                                        oneHourAGo, pendingIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (timings.equalsIgnoreCase("1")) {
                        if(editFlag){
                            id = reminderid;
                            databaseHelper.updateRemiderItem(id, txtFromName.getText().toString(),
                                    txtForName.getText().toString(), eventDate, eventTime, FinalImagePath, String.valueOf(dayago),"","false");
                        }else {
                            id = (int) databaseHelper.insertRemiderItem(txtFromName.getText().toString(),
                                    txtForName.getText().toString(), eventDate, eventTime, FinalImagePath, String.valueOf(dayago),"","false");
                        }
                        try {
                            Intent myIntent = new Intent(MainActivity.this, MyBroadCastReceiver.class);
                            myIntent.putExtra("Reminder_id",id);
                            myIntent.putExtra("FinalImagePath", FinalImagePath);
                            myIntent.putExtra("Title", txtForName.getText().toString());
                            myIntent.putExtra("FromName", txtFromName.getText().toString());
                            myIntent.putExtra("dateTime", txtEventDate.getText().toString());
                            pendingIntent = PendingIntent.getBroadcast(MainActivity.this, id, myIntent,0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                alarmManager.setExact(AlarmManager.RTC_WAKEUP, dayago, pendingIntent);
                            }else {
                                alarmManager.set(AlarmManager.RTC_WAKEUP, dayago, pendingIntent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (timings.equalsIgnoreCase("2")) {

                        // Stores both moments as "hourMillis,dayMillis" with the flag "true".
                        if(editFlag){
                            id = reminderid;
                            databaseHelper.updateRemiderItem(id, txtFromName.getText().toString(),
                                    txtForName.getText().toString(), eventDate, eventTime, FinalImagePath, String.valueOf(oneHourAGo)+","+String.valueOf(dayago),"","true");
                        }else {
                            id = (int) databaseHelper.insertRemiderItem(txtFromName.getText().toString(),
                                    txtForName.getText().toString(), eventDate, eventTime, FinalImagePath, String.valueOf(oneHourAGo)+","+String.valueOf(dayago),"","true");
                        }
                        try {
                            Intent myIntent = new Intent(MainActivity.this, MyBroadCastReceiver.class);
                            myIntent.putExtra("Reminder_id",id);
                            myIntent.putExtra("FinalImagePath", FinalImagePath);
                            myIntent.putExtra("Title", txtForName.getText().toString());
                            myIntent.putExtra("FromName", txtFromName.getText().toString());
                            myIntent.putExtra("dateTime", txtEventDate.getText().toString());
                            // Only the day-ago moment is armed here. The hour-ago moment travels
                            // in the longTime extra for the receiver.
                            myIntent.putExtra("longTime",oneHourAGo);
                            pendingIntent = PendingIntent.getBroadcast(MainActivity.this,id, myIntent,0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                alarmManager.setExact(AlarmManager.RTC_WAKEUP, dayago, pendingIntent);
                            }else {
                                alarmManager.set(AlarmManager.RTC_WAKEUP, dayago, pendingIntent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("id","id"+id);
                    try {
                        // Refreshes the list screen that Constant holds; if that call throws, it
                        // is logged and the save still completes.
                        Constant.reminderListActivity.setDataOnRecycleView();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // The form is cleared and the progress dialog closed before onBackPressed
                    // finishes this activity.
                    clearField();
                    Constant.dismissDialog();
                    Toast.makeText(MainActivity.this, "Your invitation reminder saved successfully, You will be notified", Toast.LENGTH_SHORT).show();
                    onBackPressed();
    }



    /**
     * Empties the text inputs and selectedTiming. FinalImagePath, the checkboxes and the date and
     * clock fields keep their values.
     */
    public void clearField() {

        txtEventDate.setText("");
        txtEventReminder.setText("");
        selectedTiming = "";
        txtFromName.getText().clear();
        txtForName.setText("");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the shared intent after super keeps setListener from handling the same shared
        // item again the next time this screen opens.
        Constant.reminderListActivity.intent = null;
    }

    /**
     * Full-screen translucent chooser dimmed to 20 percent. Camera and gallery check PERMISSIONS
     * first, while document, video pick and video capture launch straight away. Each button
     * dismisses the dialog and records pickedSource before acting.
     */
    private void showChoosePicDialog() {

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setContentView(R.layout.custom_dialog_picture);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        TextView txtCamera = dialog.findViewById(R.id.txtCamera);
        TextView txtGallery = dialog.findViewById(R.id.txtGallery);
        TextView txtDocument = dialog.findViewById(R.id.txtDocument);
        TextView txtVideo = dialog.findViewById(R.id.txtVideo);
        TextView txtVideoCamera = dialog.findViewById(R.id.txtVideoCamera);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // pickedSource is set before the permission check so onRequestPermissionsResult
                // can resume this action after the prompt.
                pickedSource = 1;
                if (!hasPermissions(getApplicationContext(), PERMISSIONS)) {
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    openCameraApp();
                }
            }
        });

        txtGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pickedSource = 2;

                if (!hasPermissions(getApplicationContext(), PERMISSIONS)) {
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, PERMISSION_ALL);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    intent.putExtra("return_data", true);
                    startActivityForResult(intent, GALLERY_REQUEST);
                }
            }
        });
        txtDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pickedSource = 3;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/pdf");
                startActivityForResult(intent, DOCUMENT_REQUEST);
            }
        });

        txtVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pickedSource = 4;
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, VIDEO_REQUEST);
            }
        });

        txtVideoCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pickedSource = 5;
                openVideoCameraApp();
            }
        });

        // Showing is skipped if the dialog is already up or the activity is finishing, since a
        // dialog on a finishing activity would fail to attach its window.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Below API 23 permissions are granted at install, so this returns true; it also returns true
     * for a null context or array. Otherwise a single missing permission returns false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Starts the camera only if some app can handle the intent. Without EXTRA_OUTPUT, the camera
     * returns a small bitmap in the "data" extra, which onActivityResult reads.
     */
    private void openCameraApp() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(pictureIntent, CAMERA_REQUEST);
        }
    }


    private void openVideoCameraApp() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (pictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(pictureIntent, VIDEO_CAMERA_REQUEST);
        }
    }


    /**
     * Which picker button was tapped last; stays 0 until one is tapped.
     */
    int pickedSource = 0;



    /**
     * Gallery and camera images are sent through startCrop, so the final image arrives under
     * UCrop.REQUEST_CROP. Videos and PDFs are copied directly. Any other request code shows a
     * "Cancel" toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == GALLERY_REQUEST)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (intent != null)
                {
                    try
                    {
                            Uri imageUri = intent.getData();

                            startCrop(imageUri);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(context, "Cancel", Toast.LENGTH_SHORT).show();
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                Toast.makeText(context, "Cancel", Toast.LENGTH_SHORT).show();

            }
        }else if (requestCode == CAMERA_REQUEST) {

            if (resultCode == Activity.RESULT_OK) {

                // The camera thumbnail is scaled to 1000 by 800, without keeping its aspect ratio,
                // and saved through Constant.saveBitmap. It is then decoded, scaled again, and
                // inserted into MediaStore to get a content Uri that UCrop can open.
                if (intent.hasExtra("data")) {
                    Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                    bitmap=Bitmap.createScaledBitmap(bitmap, 1000, 800, true);

                    selectedImagePath = Constant.saveBitmap(context, bitmap);

                    selectedBitmap= Bitmap.createScaledBitmap(Constant.decodeFile(selectedImagePath.getAbsolutePath()), 1000, 800, true);
                    Uri imageUri = getImageUri(context,selectedBitmap);
                    startCrop(imageUri);
                }

                else {
                    // When the result has no extras, the file at the returned Uri's path is shown
                    // directly, with no crop and no change to FinalImagePath.
                    if(intent.getExtras()==null){
                        Toast.makeText(context, "Cancel", Toast.LENGTH_SHORT).show();
                        Uri resultUri = intent.getData();
                        BitmapDrawable d = new BitmapDrawable(this.getResources(),resultUri.getPath());
                        imgGallery.setVisibility(View.GONE);
                        imgPng.setVisibility(View.VISIBLE);
                        imgPng.setImageDrawable(d);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(context, "Cancel", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == VIDEO_CAMERA_REQUEST) {

            if (resultCode == Activity.RESULT_OK) {
                Uri selectedvideo = intent.getData();

                // The capture is copied into a timestamped .mp4 file in app storage, and its
                // thumbnail is shown with the play overlay.
                long currentdate = Calendar.getInstance().getTimeInMillis();
                String destinationPath = getExternalFilesDir(null).getAbsolutePath() + "/"+currentdate+".mp4";
                File destinationFile = new File(destinationPath);
                try {
                    if(!destinationFile.exists()){
                        destinationFile.createNewFile();
                    }

                    InputStream in = getContentResolver().openInputStream(selectedvideo);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        copyInputStreamToFile(in,destinationFile);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                FinalImagePath = destinationPath;
                Bitmap bMap = ThumbnailUtils.createVideoThumbnail(destinationFile.getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                bMap = ThumbnailUtils.extractThumbnail(bMap, 1000, 1000);

                videoPlay.setVisibility(View.VISIBLE);
                imgPng.setImageBitmap(bMap);
                imgGallery.setVisibility(View.GONE);
                imgPng.setVisibility(View.VISIBLE);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(context, "Cancel", Toast.LENGTH_SHORT).show();
            }

        }else if (requestCode == DOCUMENT_REQUEST) {

            if (resultCode == Activity.RESULT_OK) {

                Uri selectedFile = intent.getData();

                try{
                    long currentdate = Calendar.getInstance().getTimeInMillis();
                    String destinationPath = getExternalFilesDir(null).getAbsolutePath() + "/"+currentdate+".pdf";
                    File destinationFile = new File(destinationPath);
                    if(!destinationFile.exists()){
                        destinationFile.createNewFile();
                    }
                    InputStream in = getContentResolver().openInputStream(selectedFile);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        copyInputStreamToFile(in,destinationFile);
                    }
                    FinalImagePath = destinationPath;
                    imgGallery.setVisibility(View.GONE);
                    imgPng.setVisibility(View.VISIBLE);
                    // A PDF has no preview, so a fixed icon is set as the background.
                    imgPng.setBackgroundResource(R.mipmap.pdf_icon);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }


        }else if (requestCode == VIDEO_REQUEST) {
            // No result code is checked here. The whole step sits in a try, so a missing intent or
            // Uri ends in the catch before FinalImagePath changes.
            try {
                Uri selectedImage = intent.getData();
                long currentdate = Calendar.getInstance().getTimeInMillis();
                String destinationPath= getExternalFilesDir(null).getAbsolutePath() + "/"+currentdate+".mp4";
                File destinationFile = new File(destinationPath);

                if(!destinationFile.exists()){
                    destinationFile.createNewFile();
                }
                InputStream in = getContentResolver().openInputStream(selectedImage);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    copyInputStreamToFile(in,destinationFile);
                }

                FinalImagePath = destinationPath;

                Bitmap bMap = ThumbnailUtils.createVideoThumbnail(destinationFile.getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                bMap = ThumbnailUtils.extractThumbnail(bMap, 1000, 1000);

                videoPlay.setVisibility(View.VISIBLE);
                imgPng.setImageBitmap(bMap);

            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(requestCode == UCrop.REQUEST_CROP){
            try{
                handleCropResult(intent);

            }catch (Exception e){
                e.printStackTrace();
            }

        }
        else {
            Toast.makeText(context, "Cancel", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every crop writes to this one file name in the cache directory. handleCropResult copies the
     * output to a unique file, so a later crop does not replace an attachment already chosen.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    private static final int REQUEST_SELECT_PICTURE_FOR_FRAGMENT = 2;
    /**
     * Launches the UCrop activity for the given image; its result comes back to onActivityResult
     * with UCrop.REQUEST_CROP.
     */
    private void startCrop(@NonNull Uri uri) {

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME)));

        uCrop.start(MainActivity.this);

    }
    /**
     * Reads the crop output Uri, copies it to a timestamped .png in app storage, records that path
     * as the attachment and shows it. IOException reaches the caller, which logs it.
     */
    private void handleCropResult(@NonNull Intent result) throws IOException {
        final Uri resultUri = UCrop.getOutput(result);
        long currentDate = Calendar.getInstance().getTimeInMillis();
        String path = getExternalFilesDir(null).getAbsolutePath() + "/"+currentDate+".png";

        File f = new File(path);
        if(!f.exists()){
            f.createNewFile();
        }
        InputStream in = getContentResolver().openInputStream(resultUri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            copyInputStreamToFile(in,f);
        }
        FinalImagePath = path;
        imgGallery.setVisibility(View.GONE);
        imgPng.setVisibility(View.VISIBLE);

        Uri myUri = Uri.parse(path);
        imgPng.setImageURI(myUri);

    }


    /**
     * Inserts the bitmap into the shared MediaStore image collection with the title "Title" and
     * returns the content Uri given back, for startCrop to read.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults[0] is CAMERA, following the order in PERMISSIONS, and storage is checked
        // again separately. Both must be granted before the pending action resumes.
        if (requestCode == PERMISSION_ALL && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // pickedSource records which picker was tapped before the permission prompt: 1
            // camera, 2 gallery, 3 PDF, 4 video pick, 5 video capture. The same action is resumed
            // once permission is granted.
            if (pickedSource == 1) {
                openCameraApp();
            } else if (pickedSource == 2) {

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setType("image/*");
                intent.putExtra("return_data", true);
                startActivityForResult(intent, GALLERY_REQUEST);

            } else if (pickedSource == 3) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/pdf");
                startActivityForResult(intent, DOCUMENT_REQUEST);
            } else if (pickedSource == 4) {
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, VIDEO_REQUEST);
            } else if (pickedSource == 5) {
                openVideoCameraApp();
            }
        }
    }

    /**
     * Plain notice for a reminder time earlier than now, closed by its one button. Callers clear
     * the rejected text before showing it.
     */
    public  void invalidTiming() {
        Dialog dialog = new Dialog(context);

        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.item_invalidtime_dialog);

        TextView tvyes = dialog.findViewById(R.id.tv_yes);


        tvyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in setListener. SetAlarm calls isLoaded on it, so saving requires setListener to
     * have run first.
     */
    private InterstitialAd mInterstitialAdSave;
    private AdListener adListenerSaveVideo = new AdListener() {
        @Override
        public void onAdLoaded() {
            Log.e("", "onAdLoaded: ");
        }

        @Override
        public void onAdFailedToLoad(int i) {
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdClosed() {
            mInterstitialAdSave.loadAd(new AdRequest.Builder().build());
        }
    };
    /**
     * Starts true. The save click and the event time picker set it again, and SetAlarm clears it
     * after showing a loaded interstitial.
     */
    boolean Addflag=true;

}
