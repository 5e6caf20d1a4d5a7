/*
 * Adds a text scannableType column to the ActivityFeedStatus table, queued as an ALTER TABLE step
 * before migrating.
 */
package com.calretia.pass.data.migrations.version8;

import com.calretia.pass.data.models.ActivityFeedStatus;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * ActivityFeedStatus Table migration
 */
public class ActivityFeedStatusTableMigration extends AlterTableMigration<ActivityFeedStatus> {

  public ActivityFeedStatusTableMigration() {
    super(ActivityFeedStatus.class);
  }

  @Override
  public void onPreMigrate() {
    super.onPreMigrate();
    // String maps to TEXT, and existing rows read NULL.
    addColumn(String.class, "scannableType");
  }
}
