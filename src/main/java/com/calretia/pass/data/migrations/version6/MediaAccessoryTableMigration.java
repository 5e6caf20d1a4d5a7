/*
 * Creates the MediaAccessory table by executing the creation SQL of its generated adapter.
 */
package com.calretia.pass.data.migrations.version6;

import android.database.sqlite.SQLiteDatabase;

import com.calretia.pass.data.models.MediaAccessory$Adapter;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;

/**
 * MediaAccessory Table handling migration
 */
public class MediaAccessoryTableMigration extends BaseMigration {

  @Override public void migrate(SQLiteDatabase database) {
    // Because the SQL comes from the current model, later column additions to that model appear
    // here too.
    MediaAccessory$Adapter migration = new MediaAccessory$Adapter();
    //noinspection deprecation
    database.execSQL(migration.getCreationQuery());
  }
}
