/*
 * Creates the Manifest table using the create statement of its generated adapter.
 */
package com.calretia.pass.data.migrations.version8;

import android.database.sqlite.SQLiteDatabase;

import com.calretia.pass.data.models.Manifest$Adapter;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;

/**
 * Manifest Table migration
 */
public class ManifestTableMigration extends BaseMigration {
  @Override
  public void migrate(SQLiteDatabase database) {
    // execSQL runs one statement and returns nothing; an SQL error surfaces as an exception that
    // propagates out of migrate.
    Manifest$Adapter migration = new Manifest$Adapter();
    //noinspection deprecation
    database.execSQL(migration.getCreationQuery());
  }
}
