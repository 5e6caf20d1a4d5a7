package com.calretia.pass.data.models;

/**
 * Column names of the `ActivityFeedStatus` table; they must match ActivityFeedStatus$Adapter's creation query.
 */
public final class ActivityFeedStatus$Table {
  public static final String TABLE_NAME = "ActivityFeedStatus";

  public static final String ID = "id";
  public static final String LOCALE = "locale";
  public static final String TITLE = "title";
  public static final String SUBTITLE = "subtitle";
  public static final String DESCRIPTION = "description";
  public static final String SHAREMESSAGE = "shareMessage";
  public static final String PRIORITY = "priority";
  public static final String SCANNABLETYPE = "scannableType";
  public static final String MEDIA_MEDIAASSETID = "mediaAssetId";
  public static final String MINFRIENDS = "minFriends";
  public static final String BEGINDATE = "beginDate";
  public static final String ENDDATE = "endDate";
  public static final String TIMEOFDAY = "timeOfDay";
  public static final String DAYSOFWEEK = "daysOfWeek";
  public static final String MODIFIED = "modified";
  public static final String ACTIVITYID = "activityId";
}
