/*
 * Column-name constants for the Reward table, used by the adapter as ContentValues keys, as cursor
 * lookup names and in id conditions. Each value has to match the column name in the adapter's
 * creation query, or loadFromCursor gets -1 for that column and skips the field.
 */
package com.calretia.pass.data.models;

public final class Reward$Table {
  public static final String TABLE_NAME = "Reward";

  public static final String FAVORITE = "favorite";

  public static final String TITLEESUS = "titleEsUS";

  public static final String DESCRIPTIONESUS = "descriptionEsUS";

  public static final String PRIORITY = "priority";

  /**
   * Primary key column; every id condition in the adapter is built from this name.
   */
  public static final String ID = "id";
  public static final String TITLE = "title";
  public static final String DESCRIPTION = "description";
  public static final String NUMPOINTS = "numPoints";
  public static final String IMAGE = "image";
  public static final String ISENABLED = "isEnabled";
  public static final String CATEGORYID = "categoryId";
  public static final String DATESTART = "dateStart";
  public static final String DATEEND = "dateEnd";
  public static final String DATEENDREDEEMABLE = "dateEndRedeemable";
  public static final String EXPIRES = "expires";
  public static final String TOTALQUANTITY = "totalQuantity";
  public static final String CURRENTQUANTITY = "currentQuantity";
  public static final String REWARDTYPE = "rewardType";
  public static final String PARENTREWARDID = "parentRewardId";
  public static final String SHOWN = "shown";
}
