/*
 * Adds publishDate and expiryDate columns to the Activity table, each queued as an ALTER TABLE
 * step before migrating.
 */
package com.calretia.pass.data.migrations.version3;

import com.calretia.pass.data.models.Activity;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Alter table and add publishDate and expiryDate table fields
 */
public class ActivityDateFieldsMigration extends AlterTableMigration<Activity> {

  public ActivityDateFieldsMigration() {
    super(Activity.class);
  }

  @Override public void onPreMigrate() {
    super.onPreMigrate();
    // Long maps to an INTEGER column, and rows already stored read NULL here.
    addColumn(Long.class, "publishDate");
    addColumn(Long.class, "expiryDate");
  }
}
