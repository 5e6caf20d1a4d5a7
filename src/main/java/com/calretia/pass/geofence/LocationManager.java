/*
 * Coordinates location tracking for the signed-in user: start and stop check the user session and
 * location preference, create the geofence and social proximity helpers, and start or stop
 * LocationService. Each location passed to onLocationChanged goes first to the geofence manager.
 * When a Facebook token and session exist, it then goes through a Facebook friends fetch into
 * sendLocation. sendLocation enrolls with the proximity backend until onProximitySuccess records a
 * location, and afterwards only posts updates. stop resets all of this state, so the next start
 * enrolls again.
 */
package com.calretia.pass.geofence;

import android.content.Intent;
import android.location.Location;

import com.facebook.AccessToken;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.Friend;
import com.calretia.pass.managers.FacebookManager;
import com.calretia.pass.managers.SocialProximityManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.utils.DLog;

import java.util.List;

/**
 * A Singleton for managing location information updates from the LocationService
 */
public class LocationManager implements SocialProximityManager.ProximityManagerInterface {

    private static final String       TAG      = LocationManager.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call and kept for the life of the process; all
     * callers share its fields.
     */
    private static LocationManager    instance = null;
    private SHGeofenceManager         mGeofenceManager;
    /**
     * Set only by onProximitySuccess; null means enrollment has not succeeded yet, so sendLocation
     * enrolls again.
     */
    private Location                  mLastLocation;
    private SocialProximityManager    mProximityManager;
    /**
     * Keeps repeated start calls from restarting the service while it runs; stop clears it.
     */
    private boolean                   mIsStarted = false;

    public static LocationManager getInstance()
    {
        if (instance == null)
        {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * True only with a user session and a preference of always or in-app; any other preference, or
     * no session, disables location work.
     */
    public boolean enabled()
    {
        boolean hasUserSession = UserManager.hasSession();
        PepsiSettings.LocationUsePreference pref = PepsiSettings
                .getLocationUsePreference(PepsiApp.getInstance());
        return  hasUserSession &&
                (
                PepsiSettings.LocationUsePreference.USE_LOCATION_ALWAYS.equals(pref) ||
                PepsiSettings.LocationUsePreference.USE_LOCATION_IN_APP.equals(pref)
                );
    }

    public void ensureProximityManagerIsCreated()
    {
        if (mProximityManager == null)
        {
            mProximityManager = new SocialProximityManager();
        }
    }

    public void ensureGeofenceManagerIsCreated()
    {
        if (mGeofenceManager == null)
        {
            mGeofenceManager = new SHGeofenceManager(PepsiApp.getInstance());
            mGeofenceManager.start();
        }
    }

    /**
     * Start location updates
     */
    public void start()
    {

        if (enabled()) {
            if (!mIsStarted)
            {
                // Resets leftover managers, the enrollment marker and the service before a fresh
                // start.
                stop(); // Need to always clear session when calling start

                mIsStarted = true;

                ensureGeofenceManagerIsCreated();
                ensureProximityManagerIsCreated();

                PepsiApp.getInstance().startService(new Intent(PepsiApp.getInstance(), LocationService.class));
            }
        }
        else{
            // Make sure we are stopped if there is no user session or location use is turned off
            stop();
        }
    }

    /**
     * Stop updating location
     */
    public void stop() {

        mIsStarted = false;

        if (mProximityManager != null)
        {
            mProximityManager = null;
        }

        mLastLocation = null;
        if (mGeofenceManager != null)
        {
            mGeofenceManager.stop();
            mGeofenceManager = null;
        }

        PepsiApp.getInstance().stopService(new Intent(PepsiApp.getInstance(), LocationService.class));

    }

    /**
     * A new location update has been received. Update the geofences and the social proximity data.
     * @param location      The new location
     */
    public void onLocationChanged(final Location location) {

        DLog.d("location","location changed");

        // The receiver recreates both managers before calling in, so this check is what drops
        // updates once the session ends or the preference turns location off.
        if (!enabled()){
            return;
        }

        if (mGeofenceManager != null)
        {
            mGeofenceManager.update(location, null);
        }

        if (mProximityManager != null)
        {
            // FB will have an active session
            // PW will have an active session

            //These are the conditions which determine if we even need to care that the location changed
            if (AccessToken.getCurrentAccessToken() != null) {
                if (UserManager.isFacebookActiveSession()) {

                    // The flag is cleared before the fetch, so sendLocation pushes the friend list
                    // only if the flag is set true again before the callback runs.
                    PepsiSettings.setProximityMustUpdateFriends(PepsiApp.getInstance(),false);
                    FacebookManager.all(new FacebookManager.GetFBFriendsInterface() {
                        @Override
                        public void onFacebookError(String error) {
                        }

                        @Override
                        public void onCompletion(List<FacebookFriend> fbFriends) {
                            // stop may have run during the fetch and nulled the proximity manager;
                            // sending then would throw a NullPointerException.
                            if (mProximityManager != null) {
                                sendLocation(location);
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * On the first call after start, the enroll post goes out and then the location put if a
     * session exists; later calls send the friend list only when flagged, then the location
     * whenever a session exists.
     */
    private void sendLocation(Location location){
        // If we haven't finished the initial enroll
        if (mLastLocation == null)
        {

            DLog.d(LocationManager.class.getSimpleName(), "Enrolling in social proximity");
            mProximityManager.postProximityDetect(this, AccessToken.getCurrentAccessToken().getToken(), "facebook", location); // Enroll
        }
        else
        {
            if (PepsiSettings.getProximityMustUpdateFriends(PepsiApp.getInstance()))
            {
                DLog.d(LocationManager.class.getSimpleName(), "Must update friends on server");
                mProximityManager.putProximityFriends(this, AccessToken.getCurrentAccessToken().getToken(), "facebook", location); // Update friends on the backend
                PepsiSettings.setProximityMustUpdateFriends(PepsiApp.getInstance(), false);
            }
        }

        if (UserManager.hasSession())
        {
            DLog.d(LocationManager.class.getSimpleName(), "Updating location with server");
            mProximityManager.putProximityDetect(this, location);
        }
    }

    @Override
    public void onProximitySuccess(List<Friend> friends, Location location) {
        // Marks enrollment done, so later sendLocation calls stop enrolling.
        mLastLocation = location;
        SocialProximityManager.computeProximityFriends(friends);
    }

    /**
     * Errors leave mLastLocation as it was, so a failed enrollment is retried with the next
     * location.
     */
    @Override
    public void onProximityError() {
    }

    @Override
    public void onError(BaseResponse err) {

    }

}
