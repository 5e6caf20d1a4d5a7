package com.calretia.pass.data.models;

/**
 * Column names of the `CodeRedemption` table; they must match CodeRedemption$Adapter's creation query.
 */
public final class CodeRedemption$Table {
  public static final String TABLE_NAME = "CodeRedemption";

  public static final String ID = "id";
}
