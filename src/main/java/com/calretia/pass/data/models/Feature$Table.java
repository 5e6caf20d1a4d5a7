/*
 * Column-name constants for the Feature table. They match the keys that bindToContentValues writes
 * and loadFromCursor reads, so queries can refer to columns without repeating literal strings.
 */
package com.calretia.pass.data.models;

public final class Feature$Table {
  /**
   * The name of this table
   */
  public static final String TABLE_NAME = "Feature";

  /**
   * Primary key.
   */
  public static final String ID = "id";

  public static final String LOCALE = "locale";

  public static final String TITLE = "title";

  public static final String URL = "url";

  /**
   * These three columns hold MediaAsset ids, not the asset data itself.
   */
  public static final String MEDIA_FEATUREMEDIAASSETID = "featureMediaAssetId";

  public static final String DRAWERMEDIA_FEATUREDRAWERMEDIAASSETID = "featureDrawerMediaAssetId";

  public static final String MAXMEDIA_FEATUREMAXMEDIAASSETID = "featureMaxMediaAssetId";

  public static final String ISENABLED = "isEnabled";

  public static final String MINVERSION = "minVersion";

  public static final String PRIORITY = "priority";

  public static final String MODIFIED = "modified";

  public static final String MANIFESTID = "manifestId";
}
