package com.calretia.pass.data.models;

/**
 * Column names of the `Friend` table; they must match Friend$Adapter's creation query.
 */
public final class Friend$Table {
  public static final String TABLE_NAME = "Friend";

  public static final String ID = "id";
}
