package com.calretia.pass.data.models;

/**
 * Column names of the `CodeType` table; they must match CodeType$Adapter's creation query.
 */
public final class CodeType$Table {
  public static final String TABLE_NAME = "CodeType";

  public static final String SCANNING_METHOD = "scanning_method";
  public static final String ACTIVITYID = "activityId";
}
