/*
 * Creates the SHGeofenceVenue table by running the create statement that the generated adapter
 * builds from that model.
 */
package com.calretia.pass.data.migrations.version5;

import android.database.sqlite.SQLiteDatabase;

import com.calretia.pass.geofence.SHGeofenceVenue$Adapter;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;

/**
 * Add SHGeofenceVenue Table handling
 */
public class SHVenueTableMigration extends BaseMigration {

  @Override public void migrate(SQLiteDatabase database) {
    // The adapter is made here only to read its SQL, and no rows are written.
    SHGeofenceVenue$Adapter migration = new SHGeofenceVenue$Adapter();
    //noinspection deprecation
    database.execSQL(migration.getCreationQuery());
  }
}
