/*
 * Binds a list of RemiderItem reminders to reminder_item cards in a RecyclerView.
 * onCreateViewHolder inflates a card and looks up its views once. onBindViewHolder fills the
 * texts, picks a thumbnail from the item's path (video frame, PDF icon or Glide-loaded image),
 * then colors the card by the category in getForName. A card tap leaves the image in the static
 * Constant.commonBitmap and opens DetailActivity with the reminder id, while the delete and edit
 * icons call the list activity held in Constant.reminderListActivity. The context passed in must
 * be a ReminderListActivity, since the constructor casts it.
 */
package com.fenvelio.digitalinvitation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvelio.digitalinvitation.DetailActivity;
import com.fenvelio.digitalinvitation.R;
import com.fenvelio.digitalinvitation.ReminderListActivity;
import com.fenvelio.digitalinvitation.model.RemiderItem;
import com.fenvelio.digitalinvitation.utils.Constant;
import com.fenvelio.digitalinvitation.utils.MyTextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.CustomRecyclerViewHolder> {
    Context context;

    /**
     * The constructor's context, cast; it is Glide's lifecycle owner, the context for dp
     * conversion in thumbnails and the activity that starts DetailActivity.
     */
    ReminderListActivity activity;

    /**
     * Public and replaced by the constructor's list, so outside code and returnlist share one list
     * object with this adapter.
     */
    public ArrayList<RemiderItem> reminderList = new ArrayList<>();
    DecimalFormat df = new DecimalFormat();

    public ReminderAdapter(Context baseContext, ArrayList<RemiderItem> list) {
        this.context = baseContext;
        // Throws ClassCastException when the context is not a ReminderListActivity, for example an
        // application context.
        activity = ((ReminderListActivity) context);
        reminderList = list;
        df.setMaximumFractionDigits(2);


    }
    /**
     * Returns the same list object the adapter binds from, not a copy.
     */
    public  ArrayList<RemiderItem> returnlist()
    {
        return  reminderList;
    }

    @Override
    public CustomRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the card the RecyclerView's layout params
        // while leaving the attaching to the RecyclerView.
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_item, parent, false);

        return new CustomRecyclerViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(CustomRecyclerViewHolder holder, final int position) {
        // Declared final so the click listeners below can capture it.
        final RemiderItem viewItem = reminderList.get(position);

        // For a null item the texts, thumbnail and colors stay as the reused holder last showed
        // them; only the delete and edit listeners are set.
        if (viewItem != null) {
            // Appending an empty string turns a null name into the text "null" instead of passing
            // null to setText.
            holder.txtFromName.setText(viewItem.getFromName() + "");
            holder.txtForName.setText(viewItem.getForName() + "");
            // Date and time are shown as stored, with no formatting.
            holder.txtDate.setText(viewItem.getEventDate());
            holder.txtTime.setText(viewItem.getEventTime());

            holder.borderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the id goes in the intent; the item's image is left in the static
                    // Constant.commonBitmap, set before startActivity.
                    Constant.commonBitmap=viewItem.getImageUrl();

                    Intent intent=new Intent(activity,DetailActivity.class);
                    // The extra key must match the one the receiving activity reads.
                    intent.putExtra("Reminder_id",viewItem.reminderId);
                    activity.startActivity(intent);
                }
            });

            // A null path throws inside this try; the exception is printed and the card keeps
            // whatever image it had.
            try {
                // An empty path skips the thumbnail step, leaving imgEvent and videoPlay
                // unchanged.
                if (!viewItem.getImagePath().equalsIgnoreCase("")) {
                    // The extension test is a case-sensitive substring match anywhere in the path:
                    // "clip.mp4" counts as a video, while "clip.MP4" falls through to the
                    // still-image branch.
                    if (viewItem.getImagePath().toString().contains(".mp4")) {
                        // Builds a full-size frame from the local video file on the binding
                        // thread, then extractThumbnail center-crops and scales it to a 200 by 200
                        // dp square.
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(new File(viewItem.getImagePath()).getAbsolutePath(),
                                MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                                Constant.dpToPx(activity, 200),
                                Constant.dpToPx(activity, 200));
                        // The play overlay shows only for video cards; the other two branches hide
                        // it again on a recycled card.
                        holder.videoPlay.setVisibility(View.VISIBLE);
                        Glide.with(activity)
                                .load(bitmap)
                                .into(holder.imgEvent);
                    }else if(viewItem.getImagePath().contains(".pdf")){
                        // The PDF icon goes on as the view background; the play icon is hidden as
                        // for still images. A picture the reused card still shows is cleared, or it
                        // would cover the icon.
                        Glide.with(activity).clear(holder.imgEvent);
                        holder.imgEvent.setBackgroundResource(R.mipmap.pdf_icon);
                        holder.videoPlay.setVisibility(View.GONE);
                    }else {
                        // Still images load from getImageUrl, not from the path tested above; the
                        // path only decides the branch.
                        Glide.with(activity)
                                .load(viewItem.getImageUrl())
                                .into(holder.imgEvent);
                          // FIT_XY stretches the image to the view's width and height without
                          // keeping its aspect ratio.
                          holder.imgEvent.setScaleType(ImageView.ScaleType.FIT_XY);
                        holder.videoPlay.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The category chain runs outside the try, so a null getForName throws here. A name
            // matching no branch leaves the border, colors and eventName as the reused holder last
            // had them.
            if (viewItem.getForName().toString().equalsIgnoreCase("Birthday")) {

                // The cast needs the layout background to be a GradientDrawable; the holder
                // mutated it, so the stroke change stays on this card.
                GradientDrawable borderShape = (GradientDrawable) holder.borderLayout.getBackground();
                // Stroke 2 dp wide, drawn as dashes 7 dp long with 6 dp gaps, in the category's
                // border color.
                borderShape.setStroke(Constant.dpToPx(context, 2), context.getResources().getColor(R.color.magenta_border), Constant.dpToPx(context,7), Constant.dpToPx(context,6));


                // setColor replaces the date-time strip's fill and keeps its shape.
                GradientDrawable drawable= (GradientDrawable) holder.dateTimeLayout.getBackground();
                drawable.setColor(context.getResources().getColor(R.color.magenta_date_time));
                // Drawable.setTint exists only from API 21, so older devices keep eventLayout's
                // background color from the layout.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.eventLayout.getBackground().setTint(context.getResources().getColor(R.color.magenta));
                }
                // The label uses the fixed spelling, so a name stored as "BIRTHDAY" still shows
                // "Birthday".
                holder.eventName.setText("Birthday");
            } else if (viewItem.getForName().toString().equalsIgnoreCase("Exhibition")) {
                // Each branch below repeats the same three steps with its own border, date-time
                // and tint colors.
                GradientDrawable borderShape = (GradientDrawable) holder.borderLayout.getBackground();
                borderShape.setStroke(Constant.dpToPx(context, 2), context.getResources().getColor(R.color.yellow_border), Constant.dpToPx(context,7), Constant.dpToPx(context,6));


                GradientDrawable drawable= (GradientDrawable) holder.dateTimeLayout.getBackground();
                drawable.setColor(context.getResources().getColor(R.color.yellow_date_time));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.eventLayout.getBackground().setTint(context.getResources().getColor(R.color.yellow));
                }
                holder.eventName.setText("Exhibition");
            }else if (viewItem.getForName().toString().equalsIgnoreCase("Event")) {
                GradientDrawable borderShape = (GradientDrawable) holder.borderLayout.getBackground();
                borderShape.setStroke(Constant.dpToPx(context, 2), context.getResources().getColor(R.color.LightGreen_border), Constant.dpToPx(context,7), Constant.dpToPx(context,6));

                GradientDrawable drawable= (GradientDrawable) holder.dateTimeLayout.getBackground();
                drawable.setColor(context.getResources().getColor(R.color.LightGreen_date_time));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.eventLayout.getBackground().setTint(context.getResources().getColor(R.color.LightGreen));
                }
                holder.eventName.setText("Event");

            }else if (viewItem.getForName().toString().equalsIgnoreCase("Wedding")) {
                GradientDrawable borderShape = (GradientDrawable) holder.borderLayout.getBackground();
                borderShape.setStroke(Constant.dpToPx(context, 2), context.getResources().getColor(R.color.Gray_border), Constant.dpToPx(context,7), Constant.dpToPx(context,6));

                GradientDrawable drawable= (GradientDrawable) holder.dateTimeLayout.getBackground();
                drawable.setColor(context.getResources().getColor(R.color.Gray_date_time));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.eventLayout.getBackground().setTint(context.getResources().getColor(R.color.Gray));
                }
                holder.eventName.setText("Wedding");

            }else if (viewItem.getForName().toString().equalsIgnoreCase("Function")) {
                // Function and Baby Shower share the Red colors, so only the label tells them
                // apart.
                GradientDrawable borderShape = (GradientDrawable) holder.borderLayout.getBackground();
                borderShape.setStroke(Constant.dpToPx(context, 2), context.getResources().getColor(R.color.Red_border), Constant.dpToPx(context,7), Constant.dpToPx(context,6));

                GradientDrawable drawable= (GradientDrawable) holder.dateTimeLayout.getBackground();
                drawable.setColor(context.getResources().getColor(R.color.Red_date_time));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.eventLayout.getBackground().setTint(context.getResources().getColor(R.color.Red));
                }
                holder.eventName.setText("Function");

            }else if (viewItem.getForName().toString().contains("Baby Shower")
                    || viewItem.getForName().toString().contains("baby Shower")){

                // Unlike the other branches this test is a case-sensitive substring match on two
                // spellings: "Baby Shower Party" matches, "BABY SHOWER" does not.
                GradientDrawable borderShape = (GradientDrawable) holder.borderLayout.getBackground();
                borderShape.setStroke(Constant.dpToPx(context, 2), context.getResources().getColor(R.color.Red_border), Constant.dpToPx(context,7), Constant.dpToPx(context,6));

                GradientDrawable drawable= (GradientDrawable) holder.dateTimeLayout.getBackground();
                drawable.setColor(context.getResources().getColor(R.color.Red_date_time));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.eventLayout.getBackground().setTint(context.getResources().getColor(R.color.Red));
                }
                holder.eventName.setText("Baby Shower");

            }else if (viewItem.getForName().toString().equalsIgnoreCase("Engagement")) {

                GradientDrawable borderShape = (GradientDrawable) holder.borderLayout.getBackground();
                borderShape.setStroke(Constant.dpToPx(context, 2), context.getResources().getColor(R.color.Enga_border), Constant.dpToPx(context,7), Constant.dpToPx(context,6));
                GradientDrawable drawable= (GradientDrawable) holder.dateTimeLayout.getBackground();
                drawable.setColor(context.getResources().getColor(R.color.Enga_date_time));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.eventLayout.getBackground().setTint(context.getResources().getColor(R.color.Enga));
                }
                holder.eventName.setText("Engagement");

            }else if (viewItem.getForName().toString().equalsIgnoreCase("Other")) {
                GradientDrawable borderShape = (GradientDrawable) holder.borderLayout.getBackground();
                borderShape.setStroke(Constant.dpToPx(context, 2), context.getResources().getColor(R.color.Other_border), Constant.dpToPx(context,7), Constant.dpToPx(context,6));

                GradientDrawable drawable= (GradientDrawable) holder.dateTimeLayout.getBackground();
                drawable.setColor(context.getResources().getColor(R.color.Other_date_time));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.eventLayout.getBackground().setTint(context.getResources().getColor(R.color.Other));
                }
                holder.eventName.setText("Other");

            }
        }

        // These two listeners are set even when the item is null, and delete passes the position
        // captured at this bind.
        holder.txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the static Constant.reminderListActivity rather than the activity
                // field.
                Constant.reminderListActivity.deleteEvent(position);
            }
        });

        holder.txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item object itself, not its position.
                Constant.reminderListActivity.editEvent(viewItem);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != reminderList ? reminderList.size() : 0);
    }




    /**
     * Holds the card's views, looked up once per inflated card and reused by each bind.
     */
    public  class CustomRecyclerViewHolder extends RecyclerView.ViewHolder {
        MyTextView txtFromName;
        MyTextView txtForName, txtDate, eventName, txtTime;
        LinearLayout mainLayout;
        RelativeLayout borderLayout;
        LinearLayout eventLayout, dateTimeLayout;
        ImageView imgEvent,videoPlay, txtDelete, txtEdit;

        /**
         * Each id must exist in reminder_item, or the matching field stays null and this constructor
         * or a later binding throws.
         */
        public CustomRecyclerViewHolder(View convertView) {
            super(convertView);
            // A null view skips every lookup, leaving all fields null.
            if (convertView != null) {
                txtFromName = convertView.findViewById(R.id.txtFromName);
                txtForName = convertView.findViewById(R.id.txtForName);
                txtDate = convertView.findViewById(R.id.txtDate);
                txtTime = convertView.findViewById(R.id.txtTime);
                eventName = convertView.findViewById(R.id.eventName);
                imgEvent = convertView.findViewById(R.id.imgEvent);
                txtDelete = convertView.findViewById(R.id.txtDelete);
                txtEdit = convertView.findViewById(R.id.txtEdit);
                videoPlay = convertView.findViewById(R.id.videoPlay);
                mainLayout = convertView.findViewById(R.id.mainLayout);
                eventLayout = convertView.findViewById(R.id.eventLayout);
                borderLayout = convertView.findViewById(R.id.borderLayout);
                dateTimeLayout = convertView.findViewById(R.id.dateTimeLayout);

                // Cards inflate their backgrounds from the same drawables. Each card mutates its
                // own, so binding one card's colors leaves the other cards' colors as they were.
                borderLayout.getBackground().mutate();
                dateTimeLayout.getBackground().mutate();
                eventLayout.getBackground().mutate();
            }
        }
    }
}
