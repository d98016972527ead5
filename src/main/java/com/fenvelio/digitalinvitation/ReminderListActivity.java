/*
 * Shows the event reminders stored in the local database as cards in a RecyclerView, and lets the
 * user filter them by category, add a new one, edit one or delete one. onCreate runs setContent to
 * find the views and create the DatabaseHelper, then setListener to wire the buttons and post a
 * delayed load. If the launching intent carries a reminder id, onCreate forwards to
 * DetailActivity, and it then brings two tables up to date. setDataOnRecycleView fills
 * responseArrayList from the database, ApplyFiltering builds filteredArrayList and a new adapter
 * from it, and deleteEvent works on whichever list the current adapter holds.
 */
package com.fenvelio.digitalinvitation;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenvelio.digitalinvitation.adapter.InvitationForAdapter;
import com.fenvelio.digitalinvitation.adapter.ReminderAdapter;
import com.fenvelio.digitalinvitation.model.RemiderItem;
import com.fenvelio.digitalinvitation.service.MyBroadCastReceiver;
import com.fenvelio.digitalinvitation.utils.Constant;
import com.fenvelio.digitalinvitation.utils.DatabaseHelper;
import com.fenvelio.digitalinvitation.utils.MyTextView;

import java.io.File;
import java.util.ArrayList;

/**
 * The screen registers itself in Constant.reminderListActivity so that other code can reach the
 * running instance, including the adapter that calls editEvent and deleteEvent.
 */
public class ReminderListActivity extends AppCompatActivity {
    Context context;
    RecyclerView reminder_list;
    ReminderAdapter reminderAdapter;
    MyTextView txtData;
    ImageView btnAdd;

    ImageView txtFilter;

    RelativeLayout txtHeader;

    DatabaseHelper databaseHelper;
    /**
     * Every reminder read by the last setDataOnRecycleView; it is the unfiltered source that
     * ApplyFiltering copies from, and deleteEvent removes the deleted item from it.
     */
    ArrayList<RemiderItem> responseArrayList = new ArrayList<RemiderItem>();
    /**
     * The current category subset; ApplyFiltering replaces it with a new list on every call.
     */
    ArrayList<RemiderItem> filteredArrayList = new ArrayList<RemiderItem>();
    /**
     * Category labels for the filter dialog, in display order; a tapped row's position indexes
     * straight into this list.
     */
    ArrayList<String> invitationList = new ArrayList<String>();

    private AdView mAdView;
     /**
      * Shown only when a category filter matches nothing; tapping it resets the list to "All".
      */
     MyTextView txtDataClick;

    /**
     * Holds the intent the splash activity kept, if that activity could be reached through
     * Constant; otherwise it stays null.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remiderlist);

        // setContent must come first: setListener attaches click handlers to the views it finds
        // and posts a load that uses its databaseHelper.
        setContent();
        setListener();
        try {
            // 0 is the default for a missing extra, so a reminder whose id is 0 never opens
            // DetailActivity. The last tapped card's bitmap is cleared, so the detail shows this
            // reminder's own picture.
            if (getIntent().getIntExtra("Reminder_id", 0) != 0) {
                Constant.commonBitmap = null;
                Intent intent = new Intent(ReminderListActivity.this, DetailActivity.class);
                intent.putExtra("Reminder_id", getIntent().getIntExtra("Reminder_id",0));
                intent.putExtra("Alarm", getIntent().getStringExtra("Alarm"));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only on API 19 and 20 is the translucent status flag switched on, because there is no
        // status bar colour to set on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ReminderListActivity.setWindowFlag(ReminderListActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        // From KitKat up, content is laid out behind the status bar, so the header can sit beneath
        // a see-through bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = ReminderListActivity.this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // From Lollipop on, the translucent flag is cleared and the status bar colour is made
        // transparent instead; on older versions the header only gets match-parent width and
        // wrap-content height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ReminderListActivity.setWindowFlag(ReminderListActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            ReminderListActivity.this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            txtHeader.setLayoutParams(params);
        }

        try {
            // When existsColumnInTable reports false, the table is changed and then filled by
            // insertData. A failure in update_Table is swallowed without a trace and skips
            // insertData, while an insertData failure is only printed.
            if (databaseHelper.existsColumnInTable() == false) {

                try {
                databaseHelper.update_Table();
                try {
                    databaseHelper.insertData();
                }catch (Exception e){
                    e.printStackTrace();
                }
                }catch (Exception e){}

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The same two-step pattern, applied to the reminder-play table: alter first, then
            // insert. Each step's exception is caught on its own, so neither can stop the activity
            // from starting.
            if (databaseHelper.existsColumnInReminderPlayTable() == false) {

                try {
                    databaseHelper.update_ReminderPlay_Table();
                    try {
                        databaseHelper.insertReminderPlayData();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }catch (Exception e){}

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setContent() {
        reminder_list = findViewById(R.id.reminder_list);
        txtData = findViewById(R.id.txtData);
        txtDataClick = findViewById(R.id.txtDataClick);
        btnAdd = findViewById(R.id.btnAdd);
        txtHeader = findViewById(R.id.txtHeader);
        txtFilter = findViewById(R.id.txtFilter);

        databaseHelper = new DatabaseHelper(this);

        mAdView = findViewById(R.id.adView);

    }


    /**
     * Turns the given bits on or off in the window's flags and leaves the other bits alone. For
     * example, flags 1010 with bits 0010 and on=false gives 1000, and on=true gives 1010 again.
     */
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

    private void setListener() {
        // Kept as a static reference so code outside this class can call back into the live
        // screen.
        Constant.reminderListActivity = this;
        context = this;

        try {
            // If the splash activity was never stored in Constant, the exception is caught here
            // and intent stays null.
            intent = Constant.splashActivity.intent;
        }catch (Exception e){
            e.printStackTrace();
        }

        loadBannerAd(this, mAdView);

        invitationList = new ArrayList<>();
        // "All" is the one label ApplyFiltering treats as "no filter". Every other label is
        // compared, ignoring case, against each reminder's forName.
        invitationList.add("All");
        invitationList.add("Birthday");
        invitationList.add("Exhibition");
        invitationList.add("Function");
        invitationList.add("Wedding");
        invitationList.add("Engagement");
        invitationList.add("Event");
        invitationList.add("Baby Shower");
        invitationList.add("Other");

        String action = null;
        String type = null;

        // The action and type are read from the splash activity's intent; if that activity cannot
        // be reached, both stay null and no share is forwarded.
        try {
            action = Constant.splashActivity.intent.getAction();
            type = Constant.splashActivity.intent.getType();
        }catch (Exception e){
            e.printStackTrace();
        }

        Log.d("action", "action" + action);
        Log.d("type", "type" + type);


        // Only a share (ACTION_SEND) that has a MIME type is passed on. The EXTRA_STREAM Uri
        // becomes a string, so a share with no stream arrives in MainActivity as the text "null".
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            String imageUrl = String.valueOf((Uri) Constant.splashActivity.intent.getParcelableExtra(Intent.EXTRA_STREAM));

            Intent intent = new Intent(ReminderListActivity.this, MainActivity.class);
            intent.putExtra("action", action);
            intent.putExtra("type", type);
            intent.putExtra("imageUrl", imageUrl);
            startActivity(intent);
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReminderListActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        txtFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvitationForDialog();
            }
        });
        txtDataClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDataClick.setVisibility(View.GONE);
                ApplyFiltering("All"); 
            }
        });


        // The list is loaded 400 ms later on this thread's Handler, so setDataOnRecycleView runs
        // after onCreate has returned and after the table updates have been tried.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setDataOnRecycleView();
            }
        }, 400);

    }

    /**
     * The ad view stays in whatever visibility the layout gives it until onAdLoaded makes it
     * visible. The other callbacks only log.
     */
    public void loadBannerAd(Activity activity, final AdView finalAdView) {
        AdRequest request = new AdRequest.Builder().build();
        finalAdView.loadAd(request);
        finalAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.e("", "onAdLoaded: ");
                finalAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e("", "onAdFailedToLoad: ");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Log.e("", "onAdOpened: ");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when an ad leaves the app (when the
                // user clicks on an ad that launches a new app, for example).
                Log.e("", "onAdLeftApplication: ");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                Log.e("", "onAdClosed: ");
            }
        });
    }

    /**
     * Opens a list of the categories; tapping a row filters the reminder list by that label and
     * closes the dialog.
     */
    public void InvitationForDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.invitatiion_for_dialog);


        final ListView makeLstView = dialog.findViewById(R.id.makeLstView);
        final TextView title = dialog.findViewById(R.id.title);
        title.setText("Category");
        InvitationForAdapter invitationForAdapter = new InvitationForAdapter(context, invitationList);
        makeLstView.setAdapter(invitationForAdapter);
        makeLstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter was built from invitationList, so position maps straight to its
                // label, e.g. position 4 gives "Wedding".
                ApplyFiltering(invitationList.get(position).toString());
                dialog.dismiss();
            }

        });
        // show() is guarded, so a failure to attach the dialog window only prints a stack trace.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens MainActivity in edit mode with this reminder's fields. dateTime joins the event date
     * and the event time with a single space.
     */
    public void editEvent(RemiderItem remiderItem) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("imagePath", remiderItem.getImagePath());
        intent.putExtra("fromName", remiderItem.getFromName());
        intent.putExtra("forName", remiderItem.getForName());
        intent.putExtra("reminderId", remiderItem.getReminderId());
        intent.putExtra("dateTime", remiderItem.getEventDate() + " " + remiderItem.getEventTime());
        intent.putExtra("editFlag", true);
        startActivity(intent);
    }

    /**
     * position is an index into the current adapter's reminderList, which holds responseArrayList
     * before any filter is applied and filteredArrayList afterwards.
     */
    public void deleteEvent(final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.item_confirmation_dialog);

        TextView tv_message = dialog.findViewById(R.id.tv_message);
        TextView tv_yes = dialog.findViewById(R.id.tv_yes);
        TextView tv_no = dialog.findViewById(R.id.tv_no);


        tv_message.setText("Are you sure you want to delete event?");
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tapped reminder is read from the adapter's own list before its card is
                // removed; the database delete and the alarm cancel below both use its id.
                final RemiderItem remiderItem = reminderAdapter.reminderList.get(position);
                try {
                    // The card is removed from the adapter's list and from the full list.
                    // notifyItemRangeChanged rebinds the cards below it, so their stored positions
                    // shift down by one and later deletes hit the right item.
                    reminderAdapter.reminderList.remove(position);
                    responseArrayList.remove(remiderItem);
                    reminderAdapter.notifyItemRemoved(position);
                    reminderAdapter.notifyItemRangeChanged(position, reminderAdapter.getItemCount());


                    // The row is deleted by reminder id, not by position, so the database stays
                    // correct whichever list is currently shown.
                    databaseHelper.deleteEvent(remiderItem.getReminderId());

                    // Once the last card is gone, the empty message is shown. The reset link is
                    // hidden here even if a category filter is still active.
                    if (reminderAdapter.reminderList.size() == 0) {
                        txtData.setText("No data available");
                        txtData.setVisibility(View.VISIBLE);
                        txtDataClick.setVisibility(View.GONE);
                        reminder_list.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Cancel the scheduled alarm for this reminder
                try {
                    // Request code and target receiver are rebuilt from the reminder id.
                    // AlarmManager.cancel drops only an alarm whose PendingIntent matches, so the
                    // alarm must have been scheduled with the same id and receiver.
                    Intent myIntent = new Intent(context, MyBroadCastReceiver.class);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, remiderItem.getReminderId(), myIntent, 0);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }


                dialog.dismiss();
            }
        });
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Always builds a new filteredArrayList and a new adapter, so deleteEvent positions refer
     * to the current filtered list.
     */
    public void ApplyFiltering(String s) {
        // With "All" every reminder is copied; otherwise only items whose forName equals the
        // label, ignoring case, are kept. For example, "Wedding" keeps a reminder whose forName is
        // "wedding".
        if (s.equalsIgnoreCase("All")) {
            filteredArrayList = new ArrayList<RemiderItem>();
            filteredArrayList.addAll(responseArrayList);
        } else {
            filteredArrayList = new ArrayList<RemiderItem>();

            for (int i = 0; i < responseArrayList.size(); i++) {
                if (responseArrayList.get(i).getForName().toString().equalsIgnoreCase(s)) {
                    filteredArrayList.add(responseArrayList.get(i));
                }
            }
        }

        // Visibility is set to the non-empty state first and corrected after the adapter is built,
        // once the list size is known.
        reminder_list.setVisibility(View.VISIBLE);
        txtData.setVisibility(View.GONE);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ReminderListActivity.this, LinearLayoutManager.VERTICAL, false);
        reminder_list.setLayoutManager(mLayoutManager);


        reminderAdapter = new ReminderAdapter(ReminderListActivity.this, filteredArrayList);
        reminder_list.setAdapter(reminderAdapter);

        if (filteredArrayList.size() > 0) {
            reminder_list.setVisibility(View.VISIBLE);
            txtData.setVisibility(View.GONE);
        } else {
            reminder_list.setVisibility(View.GONE);
            txtData.setVisibility(View.VISIBLE);
            // An empty result under "All" means there is nothing to reset to, so the link stays
            // hidden. An empty category shows the link so the user can go back to every reminder.
            if (s.equalsIgnoreCase("All")) {
                txtData.setText("No data available");
                txtDataClick.setVisibility(View.GONE);
            } else {
                txtData.setText("No data available for " + s);
                txtDataClick.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Rebuilds responseArrayList from every row that SelectData returns, decoding each reminder's
     * image along the way. With no rows, the list and the filter button are hidden and the empty
     * message is shown.
     */
    public void setDataOnRecycleView() {
        Cursor cursor = databaseHelper.SelectData();
        responseArrayList = new ArrayList<RemiderItem>();

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Column positions are looked up by the names defined in DatabaseHelper, so
                    // the SELECT's column order does not matter.
                    int reminderId = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.RemiderId));
                    String FromName = cursor.getString(cursor.getColumnIndex(DatabaseHelper.FromName));
                    String ForName = cursor.getString(cursor.getColumnIndex(DatabaseHelper.ForName));
                    String EventDate = cursor.getString(cursor.getColumnIndex(DatabaseHelper.EventDate));
                    String EventTime = cursor.getString(cursor.getColumnIndex(DatabaseHelper.EventTime));
                    String EventLongTime = cursor.getString(cursor.getColumnIndex(DatabaseHelper.EventLongTime));
                    String ImagePath = cursor.getString(cursor.getColumnIndex(DatabaseHelper.ImagePath));
                    String EventRemidarTime = cursor.getString(cursor.getColumnIndex(DatabaseHelper.EventRemidarTime));
                    String ReminderPlay = cursor.getString(cursor.getColumnIndex(DatabaseHelper.ReminderPlay));

                    RemiderItem remiderItem = new RemiderItem();
                    remiderItem.setReminderId(reminderId);
                    remiderItem.setFromName(FromName);
                    remiderItem.setForName(ForName);
                    remiderItem.setEventDate(EventDate);
                    remiderItem.setEventTime(EventTime);
                    remiderItem.setEventLongTime(EventLongTime);
                    remiderItem.setImagePath(ImagePath);
                    remiderItem.setEventRemidarTime(EventRemidarTime);
                    remiderItem.setReminderPlayFlag(ReminderPlay);
                    try {
                        // The stored image file is decoded and passed through
                        // Constant.modifyOrientation. If this throws, for example on a null path,
                        // the reminder is still added, just without a bitmap.
                        File imgFile = new File(ImagePath);
                        BitmapFactory.Options op = new BitmapFactory.Options();
                        remiderItem.setImageUrl(Constant.modifyOrientation(BitmapFactory.decodeFile(imgFile.getAbsolutePath(), op), ImagePath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseArrayList.add(remiderItem);

                } while (cursor.moveToNext());
                // Appends to whatever filteredArrayList already holds rather than replacing it.
                filteredArrayList.addAll(responseArrayList);
                reminder_list.setVisibility(View.VISIBLE);
                txtData.setVisibility(View.GONE);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ReminderListActivity.this, LinearLayoutManager.VERTICAL, false);
                reminder_list.setLayoutManager(mLayoutManager);
                txtFilter.setVisibility(View.VISIBLE);
                // The adapter here gets responseArrayList, not filteredArrayList, so the two
                // lists are separate objects until ApplyFiltering runs.
                reminderAdapter = new ReminderAdapter(ReminderListActivity.this, responseArrayList);
                reminder_list.setAdapter(reminderAdapter);
            }
        } else {
            reminder_list.setVisibility(View.GONE);
            txtData.setVisibility(View.VISIBLE);
            txtFilter.setVisibility(View.GONE);
        }
        // The cursor is closed on both the empty and the filled path.
        cursor.close();
    }

    /**
     * Nothing is reloaded here, so returning from MainActivity does not by itself refresh the
     * list; the load happens only through the delayed call posted in setListener.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
