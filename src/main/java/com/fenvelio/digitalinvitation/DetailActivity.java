/*
 * Shows one stored reminder. onCreate publishes the activity through Constant.detailActivity.
 * setContent binds the views, then setListener sizes the preview box, requests a banner ad, reads
 * the "Reminder_id" extra and fills the screen from that database row through getdetails. The
 * row's media path picks the preview: a video thumbnail with a play button, a PDF icon, or a
 * decoded image cached in Constant.commonBitmap. Tapping the preview opens ImageActivity, and
 * "mark complete" updates the row and cancels the notification and alarm keyed by the same
 * reminder id.
 */
package com.fenvelio.digitalinvitation;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenvelio.digitalinvitation.service.MyBroadCastReceiver;
import com.fenvelio.digitalinvitation.utils.Constant;
import com.fenvelio.digitalinvitation.utils.DatabaseHelper;
import com.fenvelio.digitalinvitation.utils.GifMovieView;
import com.fenvelio.digitalinvitation.utils.RoundRectCornerImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DetailActivity extends AppCompatActivity {

    /**
     * reminderDate and reminderDate1 receive the formatted reminder times; txtreminderDate and
     * txtreminderDate1 are only shown or hidden together with them.
     */
    TextView FromName, ForName, txtEventDate, txtMarkComplete, txtOK, txtreminderDate, txtreminderDate1, reminderDate, reminderDate1;
    RoundRectCornerImageView txtEventImage;
    /**
     * Set only for PDF and image paths, so it stays null for videos and when no row is found, and
     * the preview tap then does nothing.
     */
    Uri uri;
    /**
     * Assigned only when the stored path contains ".mp4"; the play button is shown in that same
     * case.
     */
    String videoPath;
    MediaPlayer mediaPlayer;
    /**
     * Screen size in pixels, filled in setListener before getdetails uses width for the thumbnail;
     * id is 0 when the intent carries no "Reminder_id".
     */
    int height, width, id = 0;
    Context context;
    RelativeLayout txtHeader, imageLayout;
    ImageView btnBack, videoPlay;
    DatabaseHelper databaseHelper;
    private AdView mAdView;
    GifMovieView gifImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Lets other code reach the live instance; onDestroy clears it again.
        Constant.detailActivity = this;
        setContent();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compared first so that destroying an older instance does not null out a newer one that
        // has already replaced it.
        if (Constant.detailActivity == this) {
            Constant.detailActivity = null;
        }
    }

    private void setContent() {
        txtEventImage = findViewById(R.id.txtEventImage);
        videoPlay = findViewById(R.id.videoPlay);
        btnBack = findViewById(R.id.btnBack);
        FromName = findViewById(R.id.FromName);
        txtHeader = findViewById(R.id.txtHeader);
        ForName = findViewById(R.id.ForName);
        txtEventDate = findViewById(R.id.EventDate);
        reminderDate = findViewById(R.id.reminderDate);
        txtreminderDate = findViewById(R.id.txtreminderDate);
        txtreminderDate1 = findViewById(R.id.txtreminderDate1);
        reminderDate1 = findViewById(R.id.reminderDate1);
        imageLayout = findViewById(R.id.imageLayout);
        // setListener and its click handlers use this helper, so setContent must run before
        // setListener.
        databaseHelper = new DatabaseHelper(this);
        mAdView = findViewById(R.id.adView);
        gifImageView = findViewById(R.id.gifImage);
        txtMarkComplete = findViewById(R.id.txtMarkComplete);
        txtOK = findViewById(R.id.txtOK);
    }

    private void setListener() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        // Square box of 60% of the screen width using integer division; a 1080 px wide screen
        // gives 540 + 108 = 648 px per side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 2 + width / 10, width / 2 + width / 10);
        layoutParams.setMargins(Constant.dpToPx(this, 10), Constant.dpToPx(this, 10), Constant.dpToPx(this, 10), Constant.dpToPx(this, 10));
        imageLayout.setLayoutParams(layoutParams);

        loadBannerAd(this, mAdView);

        // Also used as the notification id and as the alarm's request code in the mark-complete
        // handler.
        id = getIntent().getIntExtra("Reminder_id", 0);
        context = this;

        // Any failure while reading the row is logged, leaving the views as inflated.
        try {
            getdetails(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        gifImageView.setMovieResource(R.drawable.image_gif);

        txtEventImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is passed as a string extra; ImageActivity chooses a PDF or image view
                // by its extension.
                if (uri != null) {
                    Intent intent = new Intent(getApplicationContext(), ImageActivity.class);
                    intent.putExtra("image", "" + uri.toString());
                    startActivity(intent);
                }
            }
        });

        txtMarkComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Three steps run in order: mark the row as played, remove its notification,
                    // then hide the button. A failure in the first step skips the rest.
                    databaseHelper.updateReminderPlayData(id);
                    clearNotification(id);
                    txtMarkComplete.setVisibility(View.GONE);
                    try {
                        // An intent with the same receiver class and the same request code id
                        // matches the alarm's PendingIntent, so AlarmManager.cancel removes that
                        // scheduled alarm.
                        Intent intent = new Intent(context, MyBroadCastReceiver.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, 0);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        alarmManager.cancel(pendingIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        videoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The "video/mp4" type lets any installed video player handle the stored path.
                intent.setDataAndType(Uri.parse(videoPath), "video/mp4");
                startActivity(intent);
            }
        });

        // KitKat only: turns on the translucent status bar flag, since setStatusBarColor needs
        // Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lays content out behind the status bar while keeping the inset behaviour stable.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and later clear the translucent flag and paint the status bar transparent.
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Below KitKat the header is reset to full width and wrap height.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            txtHeader.setLayoutParams(layoutParams1);
        }

    }

    /**
     * Reads the context field, which setListener assigns, so it must not be called before
     * setListener runs.
     */
    public void clearNotification(int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * Changes only the given bits of the window flags. With on false and FLAG_TRANSLUCENT_STATUS,
     * only that bit is cleared and the other flags keep their values.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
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
     * Reads the first row for the id and closes the cursor after copying out the columns. It then
     * fills the reminder times, the names and event date, the button visibility and the media
     * preview.
     */
    public void getdetails(int reminderid) {
        Cursor cursor = databaseHelper.SelectParticularData(reminderid);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                String imagePath = cursor.getString(cursor.getColumnIndex(DatabaseHelper.ImagePath));
                String fromName = cursor.getString(cursor.getColumnIndex(DatabaseHelper.FromName));
                String forName = cursor.getString(cursor.getColumnIndex(DatabaseHelper.ForName));
                String eventDate = cursor.getString(cursor.getColumnIndex(DatabaseHelper.EventDate));
                String eventTime = cursor.getString(cursor.getColumnIndex(DatabaseHelper.EventTime));
                String eventLongTime = cursor.getString(cursor.getColumnIndex(DatabaseHelper.EventLongTime));
                String reminderPlay = cursor.getString(cursor.getColumnIndex(DatabaseHelper.ReminderPlay));
                cursor.close();

                try {

                    // Everything is hidden first, so a value that fails to parse leaves all four
                    // reminder views hidden.
                    reminderDate.setVisibility(View.GONE);
                    txtreminderDate.setVisibility(View.GONE);
                    reminderDate1.setVisibility(View.GONE);
                    txtreminderDate1.setVisibility(View.GONE);

                    // EventLongTime holds one or two epoch-millisecond values separated by a
                    // comma. "A" shows one reminder row, "A,B" shows both, and any other count
                    // leaves both hidden.
                    String[] split = eventLongTime.split(",");

                    if (split.length == 1) {
                        // Pattern gives day-month-year, then a 12-hour clock time with an AM/PM
                        // marker.
                        String strdate = getDate(Long.parseLong(eventLongTime), "dd-MM-yyyy | hh:mm a");

                        reminderDate.setText("" + strdate);
                        reminderDate.setVisibility(View.VISIBLE);
                        txtreminderDate.setVisibility(View.VISIBLE);
                        reminderDate1.setVisibility(View.GONE);
                        txtreminderDate1.setVisibility(View.GONE);
                    } else if (split.length == 2) {
                        String strdate = getDate(Long.parseLong(split[0]), "dd-MM-yyyy | hh:mm a");

                        String strdate1 = getDate(Long.parseLong(split[1]), "dd-MM-yyyy | hh:mm a");

                        reminderDate.setVisibility(View.VISIBLE);
                        txtreminderDate.setVisibility(View.VISIBLE);
                        reminderDate1.setVisibility(View.VISIBLE);
                        txtreminderDate1.setVisibility(View.VISIBLE);
                        reminderDate.setText("" + strdate);
                        reminderDate1.setText("" + strdate1);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                FromName.setText("" + fromName);
                ForName.setText(forName);
                txtEventDate.setText(eventDate + " | " + eventTime);

                // Only the text "false", in any case, means the reminder is still pending and
                // shows both buttons. Any other value hides them.
                if (reminderPlay.equalsIgnoreCase("false")) {
                    txtMarkComplete.setVisibility(View.VISIBLE);
                    txtOK.setVisibility(View.VISIBLE);
                } else {
                    txtMarkComplete.setVisibility(View.GONE);
                    txtOK.setVisibility(View.GONE);
                }

                // contains, not endsWith, so ".mp4" anywhere in the path selects the video branch
                // ahead of the ".pdf" check.
                if (imagePath.contains(".mp4")) {
                    videoPath = imagePath;
                    // The full-screen video frame is cropped and scaled to a square of 75% of the
                    // width, for example 540 + 270 = 810 px on a 1080 px screen.
                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(new File(imagePath).getAbsolutePath(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND), width / 2 + width / 4, width / 2 + width / 4);
                    videoPlay.setVisibility(View.VISIBLE);
                    txtEventImage.setImageBitmap(bitmap);
                } else if (imagePath.contains(".pdf")) {
                    // Shown as a background, with no bitmap set. The uri lets a tap open the PDF
                    // in ImageActivity.
                    txtEventImage.setBackgroundResource(R.mipmap.pdf_icon);
                    uri = Uri.parse(imagePath);

                } else {
                    try {
                        // Once commonBitmap is set (a card tap sets it, the notification path
                        // clears it), it is shown without decoding imagePath. ImageActivity also
                        // reads it for ".png" paths.
                        if (Constant.commonBitmap == null) {
                            File imgFile = new File(imagePath);
                            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                            Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bmpFactoryOptions);

                            Bitmap bitmap = Constant.modifyOrientation(bmp, imagePath);
                            txtEventImage.setImageBitmap(bitmap);
                            Constant.commonBitmap = bitmap;

                        } else {
                            txtEventImage.setImageBitmap(Constant.commonBitmap);
                        }

                        // Set even when the cached bitmap was shown, so the tap always passes the
                        // row's own path.
                        uri = Uri.parse(imagePath);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The ad view is made visible only once an ad loads; failures and other events are only
     * logged.
     */
    public void loadBannerAd(Activity activity, AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("", "onAdLoaded: ");
                adView.setVisibility(View.VISIBLE);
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
     * Formats in the device's default time zone and locale.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // mediaPlayer is stopped only if it has been assigned.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }
}
