/*
 * Adds a geofenceRadius column to the Activity table through an ALTER TABLE step queued before
 * migrating.
 */
package com.calretia.pass.data.migrations.version2;

import com.calretia.pass.data.models.Activity;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Add geofenceRadius migration
 */
public class ActivityGeofenceRadiusMigration extends AlterTableMigration<Activity> {

  public ActivityGeofenceRadiusMigration() {
    super(Activity.class);
  }

  @Override public void onPreMigrate() {
    super.onPreMigrate();
    // Double maps to a REAL column, and rows already stored get NULL.
    addColumn(Double.class, "geofenceRadius");
  }
}
