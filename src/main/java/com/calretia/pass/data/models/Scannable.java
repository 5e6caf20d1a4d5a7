package com.calretia.pass.data.models;

import com.google.gson.annotations.SerializedName;
import com.calretia.pass.managers.ResourceManager;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class Scannable extends BasePepsiModel implements Serializable{

    private static final String TAG = Scannable.class.getSimpleName();

    String          id;
    String          type;
    @SerializedName("activity_id")
    String          activityId;

    @SerializedName("media")
    MediaAsset      media;

    @SerializedName("feed_status_media")
    MediaAsset      feedStatusMedia;

    @SerializedName("num_points")
    int points;

    Long                    modified;

    @SerializedName("max_per_day")
    Integer                 maxPerDay;

    @SerializedName("begin_date")
    Long                    beginDate;

    @SerializedName("end_date")
    Long                    endDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public MediaAsset getMedia() {
        return media;
    }

    public void setMedia(MediaAsset media) {
        this.media = media;
    }

    public MediaAsset getFeedStatusMedia() {
        return feedStatusMedia;
    }

    public void setFeedStatusMedia(MediaAsset feedStatusMedia) {
        this.feedStatusMedia = feedStatusMedia;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public Long getModified() {
        return modified;
    }

    public void setModified(Long modified) {
        this.modified = modified;
    }

    public Integer getMaxPerDay() {
        return maxPerDay;
    }

    public void setMaxPerDay(Integer maxPerDay) {
        this.maxPerDay = maxPerDay;
    }

    public Long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Long beginDate) {
        this.beginDate = beginDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }


    public int countToday() {
        DateTime dateTime = DateTime.now();
        DateTime midnightToday = dateTime.withTimeAtStartOfDay();

        long custom_from = midnightToday.getMillis() / 1000;

        List<ActivityRecord> todayActs = ResourceManager.getMyActivities(custom_from);
        int counter = 0;

        for (ActivityRecord record: todayActs) {
            if (record.getActivityId().equalsIgnoreCase(getActivityId()) && getId().equalsIgnoreCase(record.getScannableId())) {
                counter++;
            }
        }
        return counter;
    }

    public int getTotalPointsEarnedToday() {
        DateTime dateTime = DateTime.now();
        DateTime midnightToday = dateTime.withTimeAtStartOfDay();

        long custom_from = midnightToday.getMillis() / 1000;

        List<ActivityRecord> todayActs = ResourceManager.getMyActivities(custom_from);
        int counter = 0;

        for (ActivityRecord record: todayActs) {
            if (record.getActivityId().equalsIgnoreCase(getActivityId()) && getId().equalsIgnoreCase(record.getScannableId())) {
                counter += record.getNumPoints();
            }
        }
        return counter;
    }

    public boolean canBeScannedToday() {
        return getMaxPerDay() == null || countToday() < getMaxPerDay();
    }

    public Boolean canBeCredited() {
        return isValidPublishAndExpiry() && canBeScannedToday();
    }

    public boolean isValidPublishAndExpiry() {
        Date date = new Date();

        return (beginDate == null || date.getTime() > beginDate) && (endDate == null || date.getTime() < endDate);
    }
}
