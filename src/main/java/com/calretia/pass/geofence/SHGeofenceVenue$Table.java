/*
 * Column-name constants for the SHGeofenceVenue table, used by the adapter for cursor lookups,
 * content values and conditions.
 */
package com.calretia.pass.geofence;

public final class SHGeofenceVenue$Table {
   public static final String CAMPAIGN = "campaign";
   public static final String LATITUDE = "latitude";
   public static final String LONGITUDE = "longitude";
   public static final String TABLE_NAME = "SHGeofenceVenue";
   public static final String VENUEID = "venueId";
}
