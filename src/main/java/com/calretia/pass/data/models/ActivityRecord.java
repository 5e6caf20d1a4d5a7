/*
 * A stored activity entry with its points, timestamps and scannable id, which also holds the ids
 * of linked Facebook friends as one comma-separated string. addFriend builds that string, while
 * getFriendsCount, getFirstFBFriendId and getFirstFBFriend parse it back, and replaceTokensInText
 * puts the first friend's name into display text.
 */
package com.calretia.pass.data.models;

import com.calretia.pass.managers.FacebookManager;
import com.calretia.pass.utils.StringUtils;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class ActivityRecord extends BaseModel implements Serializable {

    Long id;

    String activityId;

    String name;

    Integer numPoints;

    long dateCreated;

    /**
     * Comma-separated friend ids, for example "111,222"; null or empty means no friend.
     */
    String friendFBUid;

    String scannableId;

    long generatedDateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNumPoints() {
        return numPoints;
    }

    public void setNumPoints(Integer numPoints) {
        this.numPoints = numPoints;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getFriendFBUid() {
        return friendFBUid;
    }

    public void setFriendFBUid(String friendFBUid) {
        this.friendFBUid = friendFBUid;
    }

    public long getGeneratedDateTime() {
        return generatedDateTime;
    }

    public void setGeneratedDateTime(Long generatedDateTime) {
        this.generatedDateTime = generatedDateTime;
    }

    public String getScannableId() {
        return scannableId;
    }

    public void setScannableId(String scannableId) {
        this.scannableId = scannableId;
    }

    /**
     * The first call stores the id alone and later calls append ",id", so null then "111" then
     * "111,222".
     */
    public void addFriend(String fbId) {

        if (friendFBUid == null) {
            friendFBUid = fbId;
        }
        else {
            friendFBUid += "," + fbId;
        }
    }

    /**
     * Counts the ids by splitting on commas, so "111,222" gives 2 and a single id with no comma
     * gives 1.
     */
    public int getFriendsCount() {

        if (friendFBUid == null || friendFBUid.length() == 0) {
            return 0;
        }

        if (friendFBUid.contains(",")) {
            return friendFBUid.split(",").length;
        }

        return 1;
    }

    /**
     * Takes the text before the first comma as the first id and resolves it through
     * FacebookManager; the result is null when no id is stored.
     */
    public FacebookFriend getFirstFBFriend() {

        String fbId = friendFBUid;

        if (fbId != null && fbId.contains(",")) {
            fbId = fbId.split(",")[0];
        }

        FacebookFriend fbFriend = null;

        if (fbId != null) {
            fbFriend = FacebookManager.getFriend(fbId);
        }

        return fbFriend;
    }

    public String getFirstFBFriendId() {

        String fbId = friendFBUid;

        if (fbId != null && fbId.contains(",")) {
            fbId = fbId.split(",")[0];
        }

        return fbId;
    }

    /**
     * Every "{FRIEND}" in text becomes the first friend's name, or an empty string when there is
     * no friend.
     */
    public String replaceTokensInText(String text) {

        FacebookFriend fbFriend = getFirstFBFriend();
        return text.replace("{FRIEND}", fbFriend != null ? fbFriend.getName() : "");
    }

    /**
     * Compares friendFBUid with the whole stored string, so a record holding "111,222" is not
     * found by friendId "111".
     */
    public static ActivityRecord findByActivityIdAndFriendId(String activityId, String friendId) {

        return new Select()
                .from(ActivityRecord.class)
                .where(Condition.column("activityId").eq(StringUtils.escapeSql(activityId)))
                .and(Condition.column("friendFBUid").eq(StringUtils.escapeSql(friendId)))
                .querySingle();
    }
}
