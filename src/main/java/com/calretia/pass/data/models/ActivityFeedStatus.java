package com.calretia.pass.data.models;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A feed text format of an activity, built by ActivityFeedStatusDeserializer and stored with its
 * activity's id. Times of day and days of week are kept as comma-joined names.
 */
public class ActivityFeedStatus extends BaseModel {

    String id;

    String locale;

    String title;

    String subtitle;

    String description;

    String shareMessage;

    int priority;

    String scannableType;

    MediaAsset media;

    int minFriends;

    String beginDate;

    String endDate;

    String timeOfDay;

    String daysOfWeek;

    long modified;

    String activityId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getScannableType() {
        return scannableType;
    }

    public void setScannableType(String scannableType) {
        this.scannableType = scannableType;
    }

    public MediaAsset getMedia() {
        return media;
    }

    public void setMedia(MediaAsset media) {
        this.media = media;
    }

    public int getMinFriends() {
        return minFriends;
    }

    public void setMinFriends(int minFriends) {
        this.minFriends = minFriends;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTimeOfDay() {
        return timeOfDay;
    }

    public void setTimeOfDay(String timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    /**
     * Null when no time of day is set or the list was empty, meaning no restriction.
     */
    public String[] getTimeOfDayArray() {
        return TextUtils.isEmpty(timeOfDay) ? null : timeOfDay.split(",");
    }

    public void setDaysOfWeek(String daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    /**
     * Null when no day is set or the list was empty, meaning no restriction.
     */
    public String[] getDaysOfWeekArray() {
        return TextUtils.isEmpty(daysOfWeek) ? null : daysOfWeek.split(",");
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
