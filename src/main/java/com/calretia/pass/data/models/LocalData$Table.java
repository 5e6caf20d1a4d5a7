package com.calretia.pass.data.models;

/**
 * Column names of the `LocalData` table; they must match LocalData$Adapter's creation query.
 */
public final class LocalData$Table {
  public static final String TABLE_NAME = "LocalData";

  public static final String ID = "id";
}
