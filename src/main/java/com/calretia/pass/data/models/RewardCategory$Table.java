package com.calretia.pass.data.models;

/**
 * Column names of the `RewardCategory` table; they must match RewardCategory$Adapter's creation query.
 */
public final class RewardCategory$Table {
  public static final String TABLE_NAME = "RewardCategory";

  public static final String ID = "id";
  public static final String TITLE = "title";
  public static final String PRIORITY = "priority";
  public static final String SHAREMESSAGE = "shareMessage";
  public static final String MEDIA_MEDIAASSETID = "mediaAssetId";
  public static final String BACKGROUND_BACKGROUNDMEDIAASSETID = "backgroundMediaAssetId";
}
