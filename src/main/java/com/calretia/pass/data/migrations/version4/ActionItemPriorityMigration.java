/*
 * Adds a priority column to the ActionItem table through a queued ALTER TABLE step.
 */
package com.calretia.pass.data.migrations.version4;

import com.calretia.pass.data.models.ActionItem;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class ActionItemPriorityMigration extends AlterTableMigration<ActionItem> {

  public ActionItemPriorityMigration() {
    super(ActionItem.class);
  }

  @Override public void onPreMigrate() {
    super.onPreMigrate();
    // Stored as INTEGER, and existing rows start as NULL.
    addColumn(Long.class, "priority");
  }
}
