/*
 * Holds one reminder as the list uses it: its id, the names, the event date and time as text, the
 * stored file's path and that file's decoded bitmap, plus three text fields that only have setters
 * here. Values pass through the getters and setters unchecked, so null or empty text is stored as
 * given.
 */
package com.fenvelio.digitalinvitation.model;

import android.graphics.Bitmap;

/**
 * One stored reminder as the list shows it. imageUrl is the decoded picture of imagePath.
 */
public class RemiderItem {
    /**
     * Public as well as having a setter, so callers may write the id directly.
     */
    public int reminderId;
    String fromName, forName, eventDate, eventTime, imagePath;
    String eventLongTime, eventRemidarTime, reminderPlayFlag;
    /**
     * A Bitmap rather than text; setImagePath never touches it, so a caller that changes the path
     * must set this again.
     */
    Bitmap imageUrl;

    public int getReminderId() {
        return reminderId;
    }

    public void setReminderId(int reminderId) {
        this.reminderId = reminderId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getForName() {
        return forName;
    }

    public void setForName(String forName) {
        this.forName = forName;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setEventLongTime(String eventLongTime) {
        this.eventLongTime = eventLongTime;
    }

    public void setEventRemidarTime(String eventRemidarTime) {
        this.eventRemidarTime = eventRemidarTime;
    }

    public void setReminderPlayFlag(String reminderPlayFlag) {
        this.reminderPlayFlag = reminderPlayFlag;
    }

    public Bitmap getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(Bitmap imageUrl) {
        this.imageUrl = imageUrl;
    }
}
