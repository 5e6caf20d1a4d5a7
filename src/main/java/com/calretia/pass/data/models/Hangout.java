/*
 * Records a hangout made up of an activity, a status format, friends' uids joined into one
 * comma-separated string, and a pending flag. Rows are stored through Hangout$Adapter, keyed by
 * dateCreated.
 */
package com.calretia.pass.data.models;

import com.calretia.pass.utils.TimeUtils;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class Hangout extends BaseModel {
    Long dateCreated;
    String activityId;
    String statusFormatId;
    String friendFbUid;
    boolean pending;
    /**
     * A new instance starts out pending, with no friends, and with dateCreated taken from
     * TimeUtils. Because dateCreated is the primary key, two hangouts with the same value share
     * one key.
     */
    public Hangout() {
        super();

        // Starts as an empty string rather than null so that addFriendFbUid can call isEmpty on
        // it.
        this.friendFbUid = "";
        this.pending = true;
        this.dateCreated = TimeUtils.getCurrentDate();
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
    public Long getDateCreated() {
        return dateCreated;
    }
    public void setDateCreated(Long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getStatusFormatId() {
        return statusFormatId;
    }

    public void setStatusFormatId(String statusFormatId) {
        this.statusFormatId = statusFormatId;
    }

    public String getFriendFbUid() { return friendFbUid; }

    public void setFriendFbUid(String fbId) { this.friendFbUid = fbId; }

    /**
     * Appends with a comma separator. Starting from "" and adding "a" then "b" yields "a,b". No
     * check is made for an uid that is already in the list.
     */
    public void addFriendFbUid(String fbId) {
        if (friendFbUid.isEmpty()) {
            friendFbUid = fbId;
        } else {
            StringBuilder string = new StringBuilder(friendFbUid);
            string.append(",");
            string.append(fbId);
            friendFbUid = string.toString();
        }
    }

    public boolean isPending() { return pending; }

    public void setPending(boolean pending) { this.pending = pending; }
}
