package com.calretia.pass.data.models;

/**
 * Column names of the `Manifest` table; they must match Manifest$Adapter's creation query.
 */
public final class Manifest$Table {
  public static final String TABLE_NAME = "Manifest";

  public static final String ID = "id";
}
