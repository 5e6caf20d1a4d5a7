package com.calretia.pass.data.models;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

/**
 * A friendship level, reached after minCheckins hangouts with one friend; reaching it posts the
 * level's own activity.
 */
public class FriendshipLevel extends BaseModel {

    @SerializedName("activity_id")
    String activityId;

    String title;

    @SerializedName("min_checkins")
    int minCheckins;

    /**
     * The levels whose minCheckins is at or below checkins.
     */
    public static List<FriendshipLevel> getFriendShipLevelsUpTo(Integer checkins) {
        return new Select().from(FriendshipLevel.class)
                .where(Condition.column("minCheckins").eq(checkins))
                .or(Condition.column("minCheckins").lessThan(checkins))
                .queryList();
    }

    public String getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public int getMinCheckins() {
        return minCheckins;
    }
}
