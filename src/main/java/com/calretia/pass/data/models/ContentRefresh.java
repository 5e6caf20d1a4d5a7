/*
 * Records, for each content type, when that content was last refreshed, with one row per type
 * name. The constructor stores an enum constant's name as the key, and getLastRefreshDateForType
 * looks a date up by that name.
 */
package com.calretia.pass.data.models;

import com.calretia.pass.utils.StringUtils;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class ContentRefresh extends BaseModel {

    String refreshType;

    Long refreshDate;

    /**
     * Rows store name() strings, so renaming a constant leaves its old rows unmatched.
     */
    public enum ContentTypeDef {
        REWARDS,
        REWARDS_CATEGORIES,
        ACTIVITIES,
        MY_ACTIVITIES,
        FRIENDS,
        FRIENDS_LOCATIONS,
        CODE_REDEMPTION_CAMPAIGN,
        ACTION_ITEMS,
        FRIENDSHIP_LEVEL,
        USER_POINTS,
        MEDIA_ACCESSORIES,
        SCANNABLES
    }

    /**
     * Looks up the row for the escaped type name and returns its date, or null when no row exists.
     */
    public static Long getLastRefreshDateForType(String refreshType) {

        ContentRefresh contentRefresh = new Select()
                .from(ContentRefresh.class)
                .where(Condition.column("refreshType").eq(StringUtils.escapeSql(refreshType)))
                .querySingle();

        return contentRefresh != null ? contentRefresh.getRefreshDate() : null;
    }

    public ContentRefresh() {
        //default constructor
    }

    /**
     * Uses refreshType.name() as the key, so ContentTypeDef.FRIENDS is stored as "FRIENDS".
     */
    public ContentRefresh(ContentTypeDef refreshType, Long refreshDate) {
        setRefreshType(refreshType.name());
        setRefreshDate(refreshDate);
    }

    public void setRefreshType(String refreshType) {
        this.refreshType = refreshType;
    }

    public long getRefreshDate() {
        return refreshDate;
    }

    public void setRefreshDate(long refreshDate) {
        this.refreshDate = refreshDate;
    }
}
