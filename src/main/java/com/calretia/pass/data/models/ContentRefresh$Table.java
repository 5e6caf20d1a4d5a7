/*
 * Table and column names read by the ContentRefresh adapter and queries.
 */
package com.calretia.pass.data.models;

public final class ContentRefresh$Table {

  public static final String TABLE_NAME = "ContentRefresh";

  public static final String REFRESHTYPE = "refreshType";

  public static final String REFRESHDATE = "refreshDate";

}
