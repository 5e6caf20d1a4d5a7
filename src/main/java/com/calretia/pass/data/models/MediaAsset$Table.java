package com.calretia.pass.data.models;

/**
 * Column names of the `MediaAsset` table; they must match MediaAsset$Adapter's creation query.
 */
public final class MediaAsset$Table {
  public static final String TABLE_NAME = "MediaAsset";

  public static final String ID = "id";
  public static final String LOCALE = "locale";
  public static final String TITLE = "title";
  public static final String TYPE = "type";
  public static final String COLOR = "color";
  public static final String URL = "url";
  public static final String URL2X = "url2x";
  public static final String URL3X = "url3x";
  public static final String URL4X = "url4x";
}
