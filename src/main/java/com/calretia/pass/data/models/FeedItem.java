package com.calretia.pass.data.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One entry of the points feed, built by FeedManager from an activity record and its status.
 */
public class FeedItem extends BaseModel implements Comparable<FeedItem> {

    long dateCreated;

    String type;

    String activityType;

    String activityId;

    Integer points;

    String fbUid;

    String feedStatusId;

    String shareMessage;

    String title;

    String subTitle;

    String description;

    String imageUrl;

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public String getFbUid() {
        return fbUid;
    }

    public void setFbUid(String fbUid) {
        this.fbUid = fbUid;
    }

    public void setFeedStatusId(String feedStatusId) {
        this.feedStatusId = feedStatusId;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Oldest first, by creation time.
     */
    @Override
    public int compareTo(FeedItem another) {
        return Long.compare(dateCreated, another.dateCreated);
    }
}
