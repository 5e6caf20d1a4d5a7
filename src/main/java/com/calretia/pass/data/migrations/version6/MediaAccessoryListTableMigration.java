/*
 * Creates the MediaAccessoryList table, taking the create statement from the adapter generated for
 * that model rather than from hand-written SQL.
 */
package com.calretia.pass.data.migrations.version6;

import android.database.sqlite.SQLiteDatabase;

import com.calretia.pass.data.models.MediaAccessoryList$Adapter;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;

/**
 * MediaAccessoryList Table handling migration
 */
public class MediaAccessoryListTableMigration extends BaseMigration {
  @Override public void migrate(SQLiteDatabase database) {
    // The statement reflects the model's columns at build time, not at the time this step was
    // added.
    MediaAccessoryList$Adapter migration = new MediaAccessoryList$Adapter();
    //noinspection deprecation
    database.execSQL(migration.getCreationQuery());
  }
}
