package com.calretia.pass.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.calretia.pass.data.models.Activity;
import com.calretia.pass.managers.AnalyticsManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.managers.tasks.PostMyActivityTask;
import com.fenbetia.accelerator.AcceleratorClient;
import com.fenbetia.accelerator.NearbyCampaignVenue;
import com.fenbetia.accelerator.VenueInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Tracks nearby Skyhook campaign venues and marks each one entered or exited by its distance from
 * the device. Entering can post a credited activity. Updates are serialized by mIsRequestPending
 * and throttled by getUpdateInterval.
 */
public class SHGeofenceManager implements AcceleratorClient.ConnectionCallbacks,
        AcceleratorClient.OnConnectionFailedListener,
        AcceleratorClient.OnRegisterForCampaignMonitoringResultListener {

    private static final String TAG = SHGeofenceManager.class.getSimpleName();

    /* Variables */
    private AcceleratorClient mAccelerator; // Skyhook client

    private Context mContext;

    private Location mLocation;

    private Date mLastUpdated; // Last update/bg wake

    private boolean mIsRequestPending; // False if we know our last request has been completed

    private int mRemainingVenuesToCheck; // How many venues do we still need to evaluate?

    private HashMap<Long, SHGeofenceVenue> mTrackedVenues = new HashMap<>(); // Tracked venues by venue ID

    private enum DebugMode {
        OFF,
        FREQUENT,
        EXTREME

    }

    interface OnCompletion {
        void onComplete();
    }

    /**
     * Constructor
     * @param context   Application context
     */
    public SHGeofenceManager(Context context) {
        mContext = context.getApplicationContext();

        // Skyhook API key
        mAccelerator = new AcceleratorClient(mContext, "YOUR_SKYHOOK_API_KEY", this, this);
    }

    /**
     * The radius is in meters and compared with Location.distanceTo. The default is 50 m when
     * there is no activity or the activity has no radius.
     */
    private double getDistanceThreshold(Activity activity) {

        // 50m default
        if (activity == null || activity.getGeofenceRadius() == null) {
            return 50;
        }

        return activity.getGeofenceRadius().doubleValue();
    }

    // Minimum time between two updates, used to suppress unnecessary calls
    private long getUpdateInterval() {

        // 5 minute interval by default
        long interval = 300000L;

        // Intervals are in ms: 300000 is 5 min, 60000 is 1 min, 1000 is 1 s. getDebugMode always
        // returns OFF, so only 5 min applies.
        switch (getDebugMode()) {

            case FREQUENT:
                interval = 60000L;
                break;

            case EXTREME:
                interval = 1000L;
                break;
        }

        return interval;
    }

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    /**
     * Debug mode that controls the update interval
     */
    private DebugMode getDebugMode() {
        return DebugMode.OFF;
    }

    // EZ log - shorthand
    private void log(String value)
    {
        Log.e(TAG, value);
    }

    /**
     * Determines if we should suppress this update.
     */
    public boolean getNeedsUpdateBasedOnLocation(Location location) {

        if (mIsRequestPending) {
            return false; // Request already pending
        }

        if (mLastUpdated == null) {
            return true; // Never been updated
        }

        // Compares the fix time with the wall-clock time of the last completion. For example, a
        // fix 270 s after completion gives 270000 < 300000, so the update is skipped. A fix older
        // than the last completion gives a negative value and is also skipped.
        long interval = location.getTime() - mLastUpdated.getTime();

        if (interval >= getUpdateInterval()) {
            return true;
        }

        return false;
    }

    /**
     * Queries the nearby venues and updates the tracked venues if an update is due
     */
    public void update(final Location location, final OnCompletion completion) {

        boolean requestStarted = false;

        try
        {

            // Nothing happens until monitoring of all campaigns has started, which follows connect
            // and registration. The pending flag is set before the async fetch, so overlapping
            // updates are skipped until didFinishUpdates.
            if (mAccelerator.isMonitoringAllCampaigns() && getNeedsUpdateBasedOnLocation(location)) {
                mIsRequestPending = true;
                requestStarted = true;

                log("Updating to " + location);

                // Set that new location
                setLocation(location);

                // At most 10 nearby venues are returned.
                int maxResults = 10;

                // Called when we query Skyhook Accelerator for the venues we might be near
                mAccelerator.fetchNearbyMonitoredVenues(maxResults, new AcceleratorClient.NearbyMonitoredVenuesListener() {
                    @Override
                    public void onNearbyMonitoredVenuesFetched(List<NearbyCampaignVenue> venues) {
                        log("Found nearby venues " + String.valueOf(venues.size()));

                        updateCurrentVenues(location, venues, new OnCompletion() {
                            @Override
                            public void onComplete() {

                                didFinishUpdates();

                                if (completion != null) {
                                    completion.onComplete();
                                }

                                log("Completed updated");
                            }
                        });
                    }

                    @Override
                    public void onNearbyMonitoredVenuesError(int errorCode) {

                        // Clearing the pending flag on error lets the next due update retry. The
                        // caller's completion is not called on this path.
                        didFinishUpdates();
                        log("Error getting nearby venues " + errorCode);
                    }
                });

            } else {
                log("Skipping update: Last updated " + mLastUpdated + ", request pending " + mIsRequestPending);
            }
        }
        catch (Exception ex){

            // Any exception from the client ends this update with a log line and clears the
            // pending flag this update set.
            if (requestStarted) {
                mIsRequestPending = false;
            }
            log("Cannot execute update");
        }
    }

    /**
     * Called when we get a response from the server on update's completion
     */
    private void didFinishUpdates() {
        // The time is recorded when the update finishes, not when it was requested.
        mIsRequestPending = false;
        mLastUpdated = new Date();
    }

    /**
     * Checks if we are currently in venues and enters or exits, if so
     */
    private void updateCurrentVenues(final Location location, List<NearbyCampaignVenue> nearbyVenues, final OnCompletion completion) {

        // A null or empty list means no tracked venue is nearby. All tracked venues are dropped
        // and completion runs at once.
        boolean removeAll = true;

        if (nearbyVenues != null && nearbyVenues.size() > 0) {

            log("Querying venues " + nearbyVenues.size());
            removeAll = false;

            Set<Long> keepIds = new HashSet<>();
            Set<Long> needInfoIds = new HashSet<>(); // Venue info IDs that we need details about

            for (NearbyCampaignVenue nearbyVenue : nearbyVenues) {

                // A tracked (else cached) venue that has a location is reused, including its inside
                // state. Otherwise a new venue without a location is tracked and its info is requested.
                SHGeofenceVenue trackedVenue = mTrackedVenues.get(nearbyVenue.venueId);
                if (trackedVenue == null) trackedVenue = ResourceManager.getSHVenueForId(nearbyVenue.venueId);

                // Try to fetch and cache the tracked venue
                if (trackedVenue == null || trackedVenue.getLocation() == null)
                {
                    trackedVenue = new SHGeofenceVenue();
                    trackedVenue.setVenueId(nearbyVenue.venueId);
                    trackedVenue.setCampaign(nearbyVenue.campaignName);

                    mTrackedVenues.put(trackedVenue.getVenueId(), trackedVenue);
                    needInfoIds.add(trackedVenue.getVenueId());

                }
                else
                {
                    // If it is NOT null, we should go ahead and put it in the tracked venues
                    mTrackedVenues.put(trackedVenue.getVenueId(), trackedVenue);
                }

                keepIds.add(nearbyVenue.venueId);
            }

            // Exit out of any venues we have not touched
            Collection<SHGeofenceVenue> currentTrackedVenues = mTrackedVenues.values();

            // Removing through the values iterator removes the entry from the map. Only venues
            // that are inside and not nearby are exited and removed. Untouched outside venues stay
            // tracked and are checked again below.
            Iterator<SHGeofenceVenue> venueIterator = currentTrackedVenues.iterator();
            while (venueIterator.hasNext()) {
                SHGeofenceVenue venue = venueIterator.next();
                if (!keepIds.contains(venue.getVenueId()) && venue.isInside()) {
                    exitVenue(venue, null);
                    venueIterator.remove();
                }
            }

            // If we need more information about the venues
            if (needInfoIds.size() > 0) {

                log("Need info for venues " + needInfoIds.size());

                // The venue check runs only after the info arrives. An error ends the update, so the
                // next due update retries.
                mAccelerator.fetchVenueInfo(new ArrayList(needInfoIds), new AcceleratorClient.VenueInfoListener() {

                    @Override
                    public void onVenueInfoFetched(List<VenueInfo> venueInfos) {

                        // Grab the venues we don't know about and fill in their locations
                        for (VenueInfo venueInfo : venueInfos) {
                            if (mTrackedVenues.containsKey(venueInfo.venueId)) {
                                SHGeofenceVenue venue = mTrackedVenues.get(venueInfo.venueId);
                                log("Adding location to " + venue.getCampaign());
                                venue.setLocation(venueInfo.latitude, venueInfo.longitude);
                                venue.save(true);
                            }
                        }

                        // Do the distance/within checks
                         checkIfInVenues(location, completion);
                    }

                    @Override
                    public void onVenueInfoError(int errorCode) {
                        didFinishUpdates();
                        log("Error fetching venue info code " + errorCode);
                    }
                });
            } else {
                checkIfInVenues(location, completion);
            }
        }

        if (removeAll) {
            log("Clearing venues");

            // Removing every entry through the iterator empties the map, so a venue entered again
            // is rebuilt by a later update.
            Iterator<Map.Entry<Long, SHGeofenceVenue>> iterator = mTrackedVenues.entrySet().iterator();

            while (iterator.hasNext()) {

                Map.Entry<Long, SHGeofenceVenue> entry = iterator.next();

                // Make sure the venue will be restored on a future update if we enter again
                exitVenue(entry.getValue(), null);
                iterator.remove();
            }

            if (completion != null) {
                completion.onComplete();
            }
        }
    }

    /**
     * Tests all existing venues to see if we are in or out of their ranges
     */
    private void checkIfInVenues(Location location, final OnCompletion completion) {

        Collection<SHGeofenceVenue> venues = mTrackedVenues.values();
        log("Checking venues " + venues.size());

        // The counter starts at the venue count, and each enter, exit or skip decrements it.
        // Completion fires when it reaches 0, whether the callbacks ran during this loop or later
        // from postMyActivity.
        mRemainingVenuesToCheck = venues.size();

        for (SHGeofenceVenue venue : venues) {

            if (venue.getLocation() != null) {
                // Distance is in meters, the same unit as the threshold.
                float distance = location.distanceTo(venue.getLocation()); // meters away
                venue.setDistance(distance);

                log("Distance to " + venue.getCampaign() + " is " + venue.getDistance());

                // Get the activity by looking it up via the geofence
                Activity activity = ResourceManager.getActivityByGeoFence(venue.getCampaign());

                if (venue.getDistance() <= getDistanceThreshold(activity)) {
                    enterVenue(venue, activity, new OnCompletion() {
                        @Override
                        public void onComplete() {
                            mRemainingVenuesToCheck--;
                            checkRemainingVenuesToCheck(completion);
                        }
                    });
                } else {
                    exitVenue(venue, new OnCompletion() {
                        @Override
                        public void onComplete() {
                            mRemainingVenuesToCheck--;
                            checkRemainingVenuesToCheck(completion);
                        }
                    });
                }
            } else {
                mRemainingVenuesToCheck--;
                checkRemainingVenuesToCheck(completion);
            }
        }

        // With no venues there is nothing that would complete the check
        if (venues.isEmpty()) {
            // With an empty map the counter is already 0, and no venue callback would otherwise
            // report completion.
            checkRemainingVenuesToCheck(completion);
        }
    }


    /**
     * Checks if we have more venues to check and is complete if not
     * @param completion    The completion object to call in the case all venues are checked
     */
    private void checkRemainingVenuesToCheck(OnCompletion completion) {
        // Uses <= 0 so that completion still fires if the counter drops below zero.
        if (mRemainingVenuesToCheck <= 0) {

            if (completion != null) {
                completion.onComplete(); // Call complete if we are finished checking all venues
            }
        }
    }

    /**
     * Performs enter logic
     */
    private void enterVenue(final SHGeofenceVenue venue, final Activity activity, final OnCompletion completion) {

        // A venue that is already inside is not credited again. Credit is posted only on the
        // change from outside to inside.
        if (venue.isInside()) {
            log("Already inside of venue " + venue.getCampaign());
        } else {
            log("Entered venue " + venue.getCampaign());

            venue.setInside(true);
            venue.setEnterDate(new Date());

            if (activity != null && activity.canBeCredited()) {

                // Converts to whole seconds since the epoch, e.g. 1500000000123 ms becomes
                // 1500000000.
                Long generatedDateTime = new DateTime().getMillis() / 1000L;

                UserManager userManager = new UserManager();
                userManager.postMyActivity(new PostMyActivityTask.PostMyActivityHighLevelInterface() {

                    @Override
                    public void onCompletion(boolean success) {

                        // Track
                        AnalyticsManager.getInstance().geofence(venue);

                        if (completion != null) {
                            completion.onComplete();
                        }
                    }
                }, activity.getId(), null, generatedDateTime);

                // Returning here makes completion run only from the post callback, whether or not
                // the post succeeded.
                return;
            }
        }

        if (completion != null) {
            completion.onComplete();
        }
    }

    /**
     * Performs exit logic
     */
    private void exitVenue(SHGeofenceVenue venue, OnCompletion completion) {

        // State changes only when the venue is inside. Completion is always called.
        if (venue.isInside()) {
            log("Exited venue " + venue.getCampaign());
            venue.setInside(false);
            venue.setExitDate(new Date());
        }

        if (completion != null) {
            completion.onComplete();
        }
    }

    /**
     * Connects the Accelerator client
     */
    public void start() {

        log("Starting");

        if (mAccelerator != null) {
            // Skips connect while a connection is already open or in progress.
            if (!mAccelerator.isConnected() && !mAccelerator.isConnecting()) {
                mAccelerator.connect();
            }
        }
    }

    /**
     * Disconnects the Accelerator client
     */
    public void stop() {

        log("Stoping");

        if (mAccelerator != null) {
            mAccelerator.disconnect();
        }
    }

    @Override
    public void onConnected() {

        log("Connected");

        Intent intent = new Intent(mContext, SHGeofenceIntentService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the matching PendingIntent, so reconnects
        // do not create new ones.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            // The result arrives in onRegisterForCampaignMonitoringResult. If an
            // IllegalStateException is ignored here, monitoring is never started and update()
            // keeps skipping.
            mAccelerator.registerForCampaignMonitoring(pendingIntent, this);
        } catch (IllegalStateException exception) {
            // Invalid state
        }
    }

    @Override
    public void onDisconnected() {
        log("Disconnected");
    }

    @Override
    public void onConnectionFailed(int errorCode) {
        log("Connection failed with error code " + errorCode);
    }

    /**
     * The status code is not checked. Monitoring starts whenever the client is still connected.
     */
    @Override
    public void onRegisterForCampaignMonitoringResult(int statusCode, PendingIntent pendingIntent) {

        // Callback once we register for campaigns
        if (mAccelerator.isConnected()) {

            mAccelerator.startMonitoringForAllCampaigns(new AcceleratorClient.OnStartCampaignMonitoringResultListener() {

                @Override
                public void onStartCampaignMonitoringResult(int statusCode, String campaignName) {

                    log("Started monitoring result " + statusCode);

                    if (mAccelerator.isConnected()) {

                        if (mAccelerator.isMonitoringAllCampaigns()) {
                            log("Monitoring all campaigns");
                        } else {
                            log("Is NOT monitoring all campaigns");
                        }
                    }
                }
            });
        }
    }
}
