/*
 * Decides whether each kind of cached content must be fetched again. isStale reads the last
 * refresh time stored for a content type and compares it with that type's lifespan. updateTimeSync
 * stores the current time as the type's last refresh. FeedManager calls isStale on MY_ACTIVITIES
 * to decide whether to fetch activities before building the feed.
 */
package com.calretia.pass.managers;

import com.calretia.pass.data.models.ContentRefresh;
import com.calretia.pass.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

// Manages content refresh rates and freshness of all app content
public class RefreshManager {

    private static final Integer REWARDS_LIFESPAN = 15;
    private static final Integer REWARDS_CATEGORIES_LIFESPAN = 15;

    private static final Integer ACTIVITIES_LIFESPAN = 15;
    /**
     * Friends and friendship level use 24 * 60 = 1440, ninety-six times the 15 given to the other
     * types.
     */
    private static final Integer FRIENDS_LIFESPAN = 24 * 60;
    private static final Integer FRIENDS_LOCATION_LIFESPAN = 15;
    private static final Integer CODE_REDEMPTION_CAMPAIGN_LIFESPAN = 15;
    private static final Integer FRIENDSHIP_LEVEL_LIFESPAN = 24 * 60;
    private static final Integer USER_POINTS_LIFESPAN = 15;
    private static final Integer SCANNABLES_LIFESPAN = 15;

    /**
     * Filled once in the static block below and only read afterwards; ACTION_ITEMS has no entry
     * because isStale handles it by calendar day instead.
     */
    private static final Map<ContentRefresh.ContentTypeDef, Integer> mTypeLifespanMap = new HashMap<>();
    static {
        mTypeLifespanMap.put(ContentRefresh.ContentTypeDef.REWARDS, REWARDS_LIFESPAN);
        mTypeLifespanMap.put(ContentRefresh.ContentTypeDef.REWARDS_CATEGORIES, REWARDS_CATEGORIES_LIFESPAN);
        mTypeLifespanMap.put(ContentRefresh.ContentTypeDef.MY_ACTIVITIES, ACTIVITIES_LIFESPAN);
        // MY_ACTIVITIES and ACTIVITIES share one lifespan, so changing ACTIVITIES_LIFESPAN changes
        // both.
        mTypeLifespanMap.put(ContentRefresh.ContentTypeDef.ACTIVITIES, ACTIVITIES_LIFESPAN);
        mTypeLifespanMap.put(ContentRefresh.ContentTypeDef.FRIENDS, FRIENDS_LIFESPAN);
        mTypeLifespanMap.put(ContentRefresh.ContentTypeDef.FRIENDS_LOCATIONS, FRIENDS_LOCATION_LIFESPAN);
        mTypeLifespanMap.put(ContentRefresh.ContentTypeDef.CODE_REDEMPTION_CAMPAIGN, CODE_REDEMPTION_CAMPAIGN_LIFESPAN);
        mTypeLifespanMap.put(ContentRefresh.ContentTypeDef.FRIENDSHIP_LEVEL, FRIENDSHIP_LEVEL_LIFESPAN);
        mTypeLifespanMap.put(ContentRefresh.ContentTypeDef.USER_POINTS, USER_POINTS_LIFESPAN);
        mTypeLifespanMap.put(ContentRefresh.ContentTypeDef.SCANNABLES, SCANNABLES_LIFESPAN);
    }

    /**
     * A type with no stored refresh is always stale, so the first call for a type triggers a
     * fetch.
     */
    public static boolean isStale(ContentRefresh.ContentTypeDef contentType) {
        Long lastRefreshAt = ContentRefresh.getLastRefreshDateForType(contentType.name());
        boolean isStale = true;
        if(lastRefreshAt != null) {
            if(contentType == ContentRefresh.ContentTypeDef.ACTION_ITEMS) {
                // stale unless already refreshed today
                isStale = TimeUtils.isToday(lastRefreshAt)==true? false : true;
            } else {
                // get lifespan from the type
                isStale = TimeUtils.isPast(mTypeLifespanMap.get(contentType), lastRefreshAt);
            }
        } else {
            // no refresh yet, need to refresh
            isStale = true;
        }
        return isStale;
    }

    /**
     * The timestamp saved here is the one isStale reads back for this type, so a type stays stale
     * until this runs for it.
     */
    public static void updateTimeSync(final ContentRefresh.ContentTypeDef contentType) {
        ContentRefresh refreshTime = new ContentRefresh(contentType, Long.valueOf(TimeUtils.getCurrentDate()));
        refreshTime.save(true);
    }

}
