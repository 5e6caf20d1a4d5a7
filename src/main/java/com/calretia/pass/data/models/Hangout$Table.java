/*
 * Column-name constants for the Hangout table, where dateCreated is the primary key.
 */
package com.calretia.pass.data.models;

public final class Hangout$Table {
  /**
   * The name of this table
   */
  public static final String TABLE_NAME = "Hangout";

  public static final String DATECREATED = "dateCreated";

  public static final String ACTIVITYID = "activityId";

  public static final String STATUSFORMATID = "statusFormatId";

  public static final String FRIENDFBUID = "friendFbUid";

  public static final String PENDING = "pending";
}
