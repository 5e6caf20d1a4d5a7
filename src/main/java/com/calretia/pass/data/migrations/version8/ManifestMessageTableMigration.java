/*
 * Creates the ManifestMessage table by executing the creation SQL produced by its generated
 * adapter, with no data copied in.
 */
package com.calretia.pass.data.migrations.version8;

import android.database.sqlite.SQLiteDatabase;

import com.calretia.pass.data.models.ManifestMessage$Adapter;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;

/**
 * ManifestMessage Table migration
 */
public class ManifestMessageTableMigration extends BaseMigration {

  @Override
  public void migrate(SQLiteDatabase database) {
    // The columns come from the model as it is currently compiled.
    ManifestMessage$Adapter migration = new ManifestMessage$Adapter();
    //noinspection deprecation
    database.execSQL(migration.getCreationQuery());
  }
}
