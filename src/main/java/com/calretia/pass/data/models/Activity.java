/*
 * Describes an activity with its points, daily limits, geofence, media asset, and publish and
 * expiry times. It is filled from JSON through the Gson names and stored through Activity$Adapter.
 * canBeCredited combines the date window from isValidPublishAndExpiry with a count of today's
 * records from ResourceManager, compared against the daily limit. countToday and
 * getTotalPointsEarnedToday each fetch today's records again, so every call does a fresh lookup.
 */
package com.calretia.pass.data.models;

import com.google.gson.annotations.SerializedName;
import com.calretia.pass.annotations.ColumnTableList;
import com.calretia.pass.managers.ResourceManager;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class Activity extends BasePepsiModel {

    public final static String TYPE_CODE_REDEMPTION = "code_redemption";

    String id;

    String locale;

    String title;

    String type;

    String description;

    /**
     * Primitive, so when num_points is missing from the JSON the field keeps 0.
     */
    @SerializedName("num_points")
    int points;

    @SerializedName("media")
    MediaAsset media;

    /**
     * Not a column of the Activity table: the adapter neither writes nor reads it.
     */
    @SerializedName("status_formats")
    @ColumnTableList
    List<ActivityFeedStatus> statusFormats;

    @SerializedName("geofence_name")
    String geofenceName;

    @SerializedName("geofence_radius")
    Double geofenceRadius;

    /**
     * Has no SerializedName, so Gson reads it from the JSON key "modified".
     */
    Long modified;

    @SerializedName("max_per_day")
    Integer maxPerDay;

    @SerializedName("alert_text")
    String alertText;

    /**
     * isValidPublishAndExpiry compares this field and expiryDate against Date.getTime(), so both
     * are treated as epoch milliseconds; null means no bound.
     */
    @SerializedName("publish_date")
    Long publishDate;

    @SerializedName("expiry_date")
    Long expiryDate;

    @SerializedName("max_points_per_day")
    Integer maxPointsPerDay;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Never returns null: a missing title reads as an empty string.
     */
    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public List<ActivityFeedStatus> getStatusFormats() {
        return statusFormats;
    }

    public void setStatusFormats(List<ActivityFeedStatus> statusFormats) {
        this.statusFormats = statusFormats;
    }

    public String getGeofenceName() {
        return geofenceName;
    }

    public void setGeofenceName(String geofenceName) {
        this.geofenceName = geofenceName;
    }

    public Double getGeofenceRadius() {
        return geofenceRadius;
    }

    public void setGeofenceRadius(Double geofenceRadius) {
        this.geofenceRadius = geofenceRadius;
    }

    public Long getModified() {
        return modified;
    }

    public void setModified(Long modified) {
        this.modified = modified;
    }

    public MediaAsset getMedia() {
        return media;
    }

    public void setMedia(MediaAsset media) {
        this.media = media;
    }

    public Integer getMaxPerDay() {
        // A null limit reads as Integer.MAX_VALUE, which makes the countToday comparison in
        // canBeCredited always pass.
        return maxPerDay == null ? Integer.MAX_VALUE : maxPerDay;
    }

    public void setMaxPerDay(Integer maxPerDay) {
        this.maxPerDay = maxPerDay;
    }

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public Long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Long publishDate) {
        this.publishDate = publishDate;
    }

    public Long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Integer getMaxPointsPerDay() {
        return maxPointsPerDay;
    }

    public void setMaxPointsPerDay(Integer maxPointsPerDay) {
        this.maxPointsPerDay = maxPointsPerDay;
    }

    public int countToday() {
        // Records since local midnight are requested with the cutoff in seconds (milliseconds
        // divided by 1000). Matching ignores the case of the activity id, so "ABC" matches "abc".
        DateTime midnightToday = DateTime.now().withTimeAtStartOfDay();
        List<ActivityRecord> todayActs = ResourceManager.getMyActivities(midnightToday.getMillis() / 1000);
        int counter = 0;
        for (ActivityRecord record : todayActs) {
            if (record.getActivityId().equalsIgnoreCase(this.getId())) {
                counter++;
            }
        }
        return counter;
    }

    public int getTotalPointsEarnedToday(){
        DateTime midnightToday = DateTime.now().withTimeAtStartOfDay();
        List<ActivityRecord> todayActs = ResourceManager.getMyActivities(midnightToday.getMillis() / 1000);
        int counter = 0;
        for (ActivityRecord record : todayActs) {
            if (record.getActivityId().equalsIgnoreCase(this.getId())) {
                // Sums each matching record's points instead of counting the records, over the
                // same records that countToday uses.
                counter += record.getNumPoints();
            }
        }
        return counter;
    }

    public Boolean canBeCredited() {
        // Short-circuits, so the records lookup in countToday runs only when the date window is
        // open. For example, with maxPerDay 3 this returns true after 2 records today and false
        // after 3.
        return isValidPublishAndExpiry() && this.countToday() < this.getMaxPerDay();
    }

    public boolean isValidPublishAndExpiry() {

        Date now = new Date();
        boolean publishDateValid = false;
        boolean expireDateValid = false;

        // Both bounds are strict, so at the exact publish or expiry millisecond the activity is
        // not valid; a null bound never blocks it.
        if (publishDate == null) {
            publishDateValid = true;
        } else if (now.getTime() > publishDate) {
            publishDateValid = true;
        }

        if (expiryDate == null) {
            expireDateValid = true;
        } else if (now.getTime() < expiryDate) {
            expireDateValid = true;
        }

        return publishDateValid && expireDateValid;
    }
}
