/*
 * Adds a text shareMessage column to the ActivityFeedStatus table by queuing an ALTER TABLE step
 * before migrating.
 */
package com.calretia.pass.data.migrations.version9;

import com.calretia.pass.data.models.ActivityFeedStatus;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * ActivityFeedStatus migration
 */
public class ActivityFeedStatusTableMigration extends AlterTableMigration<ActivityFeedStatus> {

  public ActivityFeedStatusTableMigration() {
    super(ActivityFeedStatus.class);
  }

  @Override
  public void onPreMigrate() {
    super.onPreMigrate();
    // Existing feed statuses read NULL for this column.
    addColumn(String.class, "shareMessage");
  }
}
