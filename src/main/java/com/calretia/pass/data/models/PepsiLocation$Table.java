package com.calretia.pass.data.models;

/**
 * Column names of the `PepsiLocation` table; they must match PepsiLocation$Adapter's creation query.
 */
public final class PepsiLocation$Table {
  public static final String TABLE_NAME = "PepsiLocation";

  public static final String ID = "id";
}
