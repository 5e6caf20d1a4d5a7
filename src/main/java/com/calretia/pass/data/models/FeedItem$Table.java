package com.calretia.pass.data.models;

/**
 * Column names of the `FeedItem` table; they must match FeedItem$Adapter's creation query.
 */
public final class FeedItem$Table {
  public static final String TABLE_NAME = "FeedItem";

  public static final String DATECREATED = "dateCreated";
  public static final String TYPE = "type";
  public static final String ACTIVITYTYPE = "activityType";
  public static final String ACTIVITYID = "activityId";
  public static final String POINTS = "points";
  public static final String FBUID = "fbUid";
  public static final String FEEDSTATUSID = "feedStatusId";
  public static final String SHAREMESSAGE = "shareMessage";
  public static final String TITLE = "title";
  public static final String SUBTITLE = "subTitle";
  public static final String DESCRIPTION = "description";
  public static final String IMAGEURL = "imageUrl";
}
