/*
 * Creates the Feature table from the create statement that its generated adapter builds.
 */
package com.calretia.pass.data.migrations.version8;

import android.database.sqlite.SQLiteDatabase;

import com.calretia.pass.data.models.Feature$Adapter;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;

/**
 * Feature Table migration
 */
public class FeatureTableMigration extends BaseMigration {

  @Override
  public void migrate(SQLiteDatabase database) {
    // The inspection comment below silences the deprecation warning on getCreationQuery.
    Feature$Adapter migration = new Feature$Adapter();
    //noinspection deprecation
    database.execSQL(migration.getCreationQuery());
  }
}
