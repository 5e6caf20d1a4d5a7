package com.calretia.pass.data.models;

/**
 * Column names of the `ManifestMessage` table; they must match ManifestMessage$Adapter's creation query.
 */
public final class ManifestMessage$Table {
  public static final String TABLE_NAME = "ManifestMessage";

  public static final String KEY = "key";
  public static final String MESSAGE = "message";
}
