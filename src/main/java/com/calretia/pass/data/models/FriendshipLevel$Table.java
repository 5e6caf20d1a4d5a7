package com.calretia.pass.data.models;

/**
 * Column names of the `FriendshipLevel` table; they must match FriendshipLevel$Adapter's creation query.
 */
public final class FriendshipLevel$Table {
  public static final String TABLE_NAME = "FriendshipLevel";

  public static final String ACTIVITYID = "activityId";
  public static final String TITLE = "title";
  public static final String MINCHECKINS = "minCheckins";
}
