/*
 * Holds the table name and the column-name constants for MediaAccessory, so query code can refer
 * to columns without repeating string literals. The values are the same lower-case names the
 * adapter uses as ContentValues keys and cursor lookups. Each foreign-key constant joins the field
 * name with its id column name.
 */
package com.calretia.pass.data.models;

/**
 * This is generated code. Please do not modify
 */
public final class MediaAccessory$Table {

  public static final String TABLE_NAME = "MediaAccessory";

  /**
   * Primary key
   */
  public static final String ID = "id";

  public static final String LOCALE = "locale";

  public static final String TITLE = "title";

  public static final String TYPE = "type";

  public static final String THUMBNAIL_THUMBNAILMEDIAASSETID = "thumbnailMediaAssetId";

  public static final String MEDIA_MEDIAASSETID = "mediaAssetId";

  public static final String PUBLISHDATE = "publishDate";

  public static final String EXPIRYDATE = "expiryDate";

  public static final String PRIORITY = "priority";

  public static final String MODIFIED = "modified";

  public static final String MEDIAACCESSORYLISTID = "mediaAccessoryListId";

  public static final String TEASERTEXT = "teaserText";

  public static final String TEASERMEDIA_TEASERMEDIAASSETID = "teaserMediaAssetId";
}
