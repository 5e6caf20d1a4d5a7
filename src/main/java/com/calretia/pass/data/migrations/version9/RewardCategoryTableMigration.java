/*
 * Adds a text shareMessage column to the RewardCategory table through an ALTER TABLE step queued
 * in onPreMigrate.
 */
package com.calretia.pass.data.migrations.version9;

import com.calretia.pass.data.models.RewardCategory;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * RewardCategory Table migration
 */
public class RewardCategoryTableMigration extends AlterTableMigration<RewardCategory> {

  public RewardCategoryTableMigration() {
    super(RewardCategory.class);
  }

  @Override
  public void onPreMigrate() {
    super.onPreMigrate();
    // Categories saved earlier hold NULL here until they are rewritten.
    addColumn(String.class, "shareMessage");
  }
}
