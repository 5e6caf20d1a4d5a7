package com.calretia.pass.data.models;

/**
 * Column names of the `ActionItemList` table; they must match ActionItemList$Adapter's creation query.
 */
public final class ActionItemList$Table {
  public static final String TABLE_NAME = "ActionItemList";

  public static final String TYPE = "type";
}
