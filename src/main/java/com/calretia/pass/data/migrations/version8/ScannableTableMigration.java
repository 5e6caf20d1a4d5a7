/*
 * Creates the Scannable table from the SQL that its generated adapter builds for that model.
 */
package com.calretia.pass.data.migrations.version8;

import android.database.sqlite.SQLiteDatabase;

import com.calretia.pass.data.models.Scannable$Adapter;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;

/**
 * Scannable Table migration
 */
public class ScannableTableMigration extends BaseMigration {
  @Override
  public void migrate(SQLiteDatabase database) {
    // A new adapter instance is enough, since the statement is produced without any database
    // access.
    Scannable$Adapter migration = new Scannable$Adapter();
    //noinspection deprecation
    database.execSQL(migration.getCreationQuery());
  }
}
