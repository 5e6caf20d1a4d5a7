package com.calretia.pass.data.models;

/**
 * Column names of the `FacebookFriend` table; they must match FacebookFriend$Adapter's creation query.
 */
public final class FacebookFriend$Table {
  public static final String TABLE_NAME = "FacebookFriend";

  public static final String ID = "id";
  public static final String NAME = "name";
  public static final String PICTURE = "picture";
  public static final String SHOWN = "shown";
}
