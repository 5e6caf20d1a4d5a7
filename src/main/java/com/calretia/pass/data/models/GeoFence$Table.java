package com.calretia.pass.data.models;

/**
 * Column names of the `GeoFence` table; they must match GeoFence$Adapter's creation query.
 */
public final class GeoFence$Table {
  public static final String TABLE_NAME = "GeoFence";

  public static final String ID = "id";
}
