package com.calretia.pass.data.models;

/**
 * Column names of the `MediaAccessoryList` table; they must match MediaAccessoryList$Adapter's creation query.
 */
public final class MediaAccessoryList$Table {
  public static final String TABLE_NAME = "MediaAccessoryList";

  public static final String ID = "id";
  public static final String TYPE = "type";
}
