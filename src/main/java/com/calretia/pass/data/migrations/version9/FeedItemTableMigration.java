/*
 * Adds shareMessage, activityId and feedStatusId text columns to the FeedItem table, each as its
 * own queued ALTER TABLE step.
 */
package com.calretia.pass.data.migrations.version9;

import com.calretia.pass.data.models.FeedItem;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * FeedItem Table migration
 */
public class FeedItemTableMigration extends AlterTableMigration<FeedItem> {

  public FeedItemTableMigration() {
    super(FeedItem.class);
  }

  @Override
  public void onPreMigrate() {
    super.onPreMigrate();
    // Rows already stored get NULL in all three columns.
    addColumn(String.class, "shareMessage");
    addColumn(String.class, "activityId");
    addColumn(String.class, "feedStatusId");
  }
}
