/*
 * Table and column names for the BubblePop adapter.
 */
package com.calretia.pass.data.models;

public final class BubblePop$Table {
  public static final String TABLE_NAME = "BubblePop";

  public static final String DATECREATED = "dateCreated";

}
