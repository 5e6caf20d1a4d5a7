/*
 * Rebuilds the ActionItem table: drops it if present, then recreates it from the generated
 * adapter's create statement, discarding every stored row.
 */
package com.calretia.pass.data.migrations.version7;

import android.database.sqlite.SQLiteDatabase;

import com.calretia.pass.data.models.ActionItem$Adapter;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;

/**
 * ActionItem Table migration
 */
public class ActionItemMigration extends BaseMigration {

  @Override public void migrate(SQLiteDatabase database) {
    ActionItem$Adapter migration = new ActionItem$Adapter();
    // Dropping first clears the old schema, and IF EXISTS avoids an error when no table is there.
    database.execSQL("DROP TABLE IF EXISTS " + migration.getTableName() + ";");
    //noinspection deprecation
    database.execSQL(migration.getCreationQuery());
  }
}
