package com.calretia.pass.geofence;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.utils.DLog;

/**
 * This service requests location updates which are broadcast to the LocationReceiver.
 * The update interval depends on the location use preference saved in PepsiSettings.
 */
public class LocationService extends Service
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{

    private GoogleApiClient mGoogleApiClient;// Stores the current instantiation of the location client in this object
    private LocationRequest mLocationRequest; //Holds parameters for requests to the FusedLocationProviderApi
    private boolean mRunning;
    private PendingIntent mPendingIntent;// Defines a request to send a broadcast Intent

    /**
     * Binder given to clients
     */
    IBinder mBinder = new LocalBinder();

    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        LocationService getService() {
            // Return this instance of LocalService so clients can call public methods
            return LocationService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }

    /**
     * Does nothing without a client, and is called from onConnected. The interval is 900000 ms (15
     * min), or 60000 ms (1 min) for the in-app preference.
     */
    private void startLocationUpdates() {

        if (mGoogleApiClient != null) {

            PepsiSettings.LocationUsePreference pref = PepsiSettings.getLocationUsePreference(this);
            long interval = 900000L;

            // Based on how we are using the app use different update intervals
            // 15 minute intervals by default and 1 minute for in app
            if (PepsiSettings.LocationUsePreference.USE_LOCATION_IN_APP.equals(pref))
            {
                interval = 60000L;
            }

            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(interval);// Use an explicit value, particularly suited to our app
            // With the fastest interval equal to the interval, locations requested by other apps
            // are not delivered to this app more often than that.
            mLocationRequest.setFastestInterval(interval); // Set the fastest update interval to the same value
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); // Set the priority of the request

            Intent intent = new Intent(this, LocationReceiver.class);
            // FLAG_CANCEL_CURRENT cancels any earlier broadcast intent with this request code
            // before creating a new one. mPendingIntent keeps the new one so onDestroy can remove
            // the same registration.
            mPendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 14872, intent, PendingIntent.FLAG_CANCEL_CURRENT);


            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,mLocationRequest,mPendingIntent);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first so that a later start command can build and connect a new client.
        mRunning = false;
        if (servicesConnected()) {
            if (mGoogleApiClient != null) {
                // If the client is connected
                if (mGoogleApiClient.isConnected()) {
                    // Removal uses the same PendingIntent that was registered, and is only
                    // attempted while the client is connected.
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mPendingIntent);
                }

                mGoogleApiClient.disconnect();
                mGoogleApiClient = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Connects at most once while running, so repeated startService calls from
     * LocationManager.start do not reconnect. START_STICKY asks the system to recreate the service
     * after it is killed. The intent may then be null, and it is not read here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        //make sure Google Play services is available
        if (servicesConnected())
        {
            //If location use is enabled and we are not running yet, start getting location updates
            if (LocationManager.getInstance().enabled() && !mRunning)
            {
                if (mGoogleApiClient == null || (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()))
                {

                    buildGoogleApiClient();
                    mRunning = true;
                    // Location updates are requested only in onConnected, after this connect
                    // succeeds.
                    mGoogleApiClient.connect(); // Connect after building
                }
            }

        }

        return START_STICKY;
    }

    /**
     * Keeps an existing client. The client is built on the application context.
     */
    private void buildGoogleApiClient() {

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(PepsiApp.getInstance())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        DLog.d("LocationService", "connected");
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        DLog.d("LocationService", "suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        DLog.d("LocationService", "connection failed");
        // Allow a later start command to connect again.
        mRunning = false;
    }

    /**
     * Verify that Google Play services is available before making a request.
     *
     * @return true if Google Play services is available, otherwise false
     */
    private boolean servicesConnected() {

        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        return resultCode == ConnectionResult.SUCCESS;
    }
}
