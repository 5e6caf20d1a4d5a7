package com.calretia.pass.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.calretia.pass.utils.DLog;

/**
 * Receives the location updates broadcast by the fused location provider and
 * passes each new location on to the LocationManager.
 */
public class LocationReceiver extends BroadcastReceiver

    {

        @Override
        public void onReceive(Context context, Intent intent) {


            Bundle extras = intent.getExtras();
            //get the location from the intent
            Location location =  (Location)extras.get(FusedLocationProviderApi.KEY_LOCATION_CHANGED);

            DLog.d(LocationReceiver.class.getSimpleName(), " Got location: " + (location != null ? location.getLatitude() + " - " + location.getLongitude() : "null"));

            if (location != null) {
                //Ensure all the location dependent managers are created
                LocationManager.getInstance().ensureProximityManagerIsCreated();
                // After stop() or a fresh process, both managers may be null. The service is
                // sticky and can keep delivering updates, so they are created here before the
                // update is passed on.
                LocationManager.getInstance().ensureGeofenceManagerIsCreated();

                LocationManager.getInstance().onLocationChanged(location);
            }

        }

    }
