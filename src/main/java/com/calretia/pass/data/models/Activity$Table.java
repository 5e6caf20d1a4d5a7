/*
 * Holds the `Activity` table name and its column names as constants. Activity$Adapter uses them as
 * ContentValues keys, so writes land in the columns that its creation query defines.
 */
package com.calretia.pass.data.models;

public final class Activity$Table {
  public static final String TABLE_NAME = "Activity";

  public static final String ID = "id";

  public static final String LOCALE = "locale";

  public static final String TITLE = "title";

  public static final String TYPE = "type";

  public static final String DESCRIPTION = "description";

  public static final String POINTS = "points";

  /**
   * Column for the linked MediaAsset's id, not for the asset itself.
   */
  public static final String MEDIA_MEDIAASSETID = "mediaAssetId";

  public static final String GEOFENCENAME = "geofenceName";

  public static final String GEOFENCERADIUS = "geofenceRadius";

  public static final String MODIFIED = "modified";

  public static final String MAXPERDAY = "maxPerDay";

  public static final String ALERTTEXT = "alertText";

  public static final String PUBLISHDATE = "publishDate";

  public static final String EXPIRYDATE = "expiryDate";

  public static final String MAXPOINTSPERDAY = "maxPointsPerDay";
}
