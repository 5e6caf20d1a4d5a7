/*
 * Names of the table and its columns, used by the adapter to bind values and to look up cursor
 * columns, so each string must match the column names in the table's CREATE statement.
 */
package com.calretia.pass.data.models;

public final class ActivityRecord$Table {

  public static final String TABLE_NAME = "ActivityRecord";

  public static final String ID = "id";

  public static final String ACTIVITYID = "activityId";

  public static final String NAME = "name";

  public static final String NUMPOINTS = "numPoints";

  public static final String DATECREATED = "dateCreated";

  public static final String FRIENDFBUID = "friendFBUid";

  public static final String SCANNABLEID = "scannableId";

  public static final String GENERATEDDATETIME = "generatedDateTime";

}
