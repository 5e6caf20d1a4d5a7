/*
 * Adds a scannableId column to the ActivityRecord table through an ALTER TABLE step queued in
 * onPreMigrate.
 */
package com.calretia.pass.data.migrations.version8;

import com.calretia.pass.data.models.ActivityRecord;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * ActivityRecord Table migration
 */
public class ActivityRecordTableMigration extends AlterTableMigration<ActivityRecord> {

  public ActivityRecordTableMigration() {
    super(ActivityRecord.class);
  }

  @Override
  public void onPreMigrate() {
    super.onPreMigrate();
    // Stored as TEXT, and rows written before this step hold NULL.
    addColumn(String.class, "scannableId");
  }
}
