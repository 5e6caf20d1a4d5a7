/*
 * Adds a maxPointsPerDay column to the Activity table through a queued ALTER TABLE step.
 */
package com.calretia.pass.data.migrations.version6;

import com.calretia.pass.data.models.Activity;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Activity Table migration
 */
public class ActivityMigration extends AlterTableMigration<Activity> {

  public ActivityMigration() {
    super(Activity.class);
  }

  @Override public void onPreMigrate() {
    super.onPreMigrate();
    // Integer maps to INTEGER, and earlier rows hold NULL until they are rewritten.
    addColumn(Integer.class, "maxPointsPerDay");
  }
}
