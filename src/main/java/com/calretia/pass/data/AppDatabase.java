package com.calretia.pass.data;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * Database definition. VERSION has to be raised whenever a migration is added.
 */
@Database(name = AppDatabase.DATABASE_NAME, version = AppDatabase.VERSION)
public class AppDatabase {
  public static final String DATABASE_NAME = "PepsiPassDB";

  /**
   * Installed databases below this version run their pending migrations when opened.
   */
  public static final int VERSION = 9;
}
