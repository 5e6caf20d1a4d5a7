package com.calretia.pass.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.calretia.pass.R;
import com.calretia.pass.activities.HomeActivity;
import com.calretia.pass.geofence.LocationService;
import com.calretia.pass.geofence.SHGeofenceIntentService;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.SocialProximityManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.fenbetia.accelerator.AcceleratorClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** A fix travels fused location → LocationReceiver → geofence venues and social proximity. */
public class LocationTest extends EntryTestBase {

    /** Venue 1 of venues.json; its campaign is the geofence activity act_geofence. */
    static final double LAT = 40.7484, LNG = -73.9857;

    static Location fix(double lat, double lng, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(time);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** Allows location and starts tracking as the splash does (after a stop, as the manager is process-wide). */
    static ShadowLocationManager startTracking() throws Exception {
        PepsiSettings.setLocationUsePreference(PepsiApp.getInstance(), PepsiSettings.LocationUsePreference.USE_LOCATION_ALWAYS);
        com.calretia.pass.geofence.LocationManager.getInstance().stop();
        com.calretia.pass.geofence.LocationManager.getInstance().start();
        Intent service = shadowOf(PepsiApp.getInstance()).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        final ShadowLocationManager lm = shadowOf((LocationManager) PepsiApp.getInstance().getSystemService(Context.LOCATION_SERVICE));
        // The fused request (a PendingIntent for LocationReceiver) and the venue monitoring both follow GPS.
        waitFor(() -> lm.getLocationRequests(LocationManager.GPS_PROVIDER).size() == 2);
        return lm;
    }

    static int venueVisits() {
        return ResourceManager.getActivityRecordsForActivityId("act_geofence").size();
    }

    @Test
    public void fixInsideVenuePostsItsActivity() throws Exception {
        signUp();
        sync();
        ShadowLocationManager lm = startTracking();
        lm.simulateLocation(fix(LAT, LNG, System.currentTimeMillis()));
        waitFor(() -> venueVisits() == 1);
        // The venue monitoring sends the enter transition to the geofence service.
        Intent enter = null;
        for (Intent i : shadowOf(PepsiApp.getInstance()).getAllStartedServices()) {
            if (i.getComponent().getClassName().equals(SHGeofenceIntentService.class.getName())) enter = i;
        }
        assertEquals(AcceleratorClient.TRANSITION_ENTER, AcceleratorClient.getCampaignVenueTransition(enter));
        assertEquals("venue_demo", AcceleratorClient.getTriggeringCampaignVenue(enter).campaignName);
        assertEquals("You earned 30 points at the venue!", notifications().get(0).extras.getString("android.text"));
        // Staying there, the next update (after its 15-minute interval) keeps the venue entered; a fix far away exits it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(16));
        lm.simulateLocation(fix(LAT, LNG, System.currentTimeMillis() + 16 * 60000));
        waitFor(() -> logged("Already inside"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(16));
        lm.simulateLocation(fix(LAT + 0.1, LNG, System.currentTimeMillis() + 32 * 60000));
        waitFor(() -> logged("Exited venue"));
        assertEquals(1, venueVisits());
    }

    @Test
    public void venueInfoErrorDoesNotStopLaterUpdates() throws Exception {
        signUp();
        sync();
        ShadowLocationManager lm = startTracking();
        String service = System.getProperty("accelerator.baseUrl");
        lm.simulateLocation(fix(LAT, LNG, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        // The nearby-venue answer waits on the main looper; the venue service stops answering before it is
        // handled, so the venue-info request that follows fails.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        System.setProperty("accelerator.baseUrl", "http://127.0.0.1:1");
        waitFor(() -> last(ShadowLog.getLogsForTag("SHGeofenceManager")).msg.startsWith("Error fetching venue info"));
        System.setProperty("accelerator.baseUrl", service);
        assertEquals(0, venueVisits());
        // The next fix, after the 15-minute request interval, updates again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(16));
        lm.simulateLocation(fix(LAT, LNG, System.currentTimeMillis() + 16 * 60000));
        waitFor(() -> venueVisits() == 1);
    }

    static boolean logged(String prefix) {
        return ShadowLog.getLogsForTag("SHGeofenceManager").stream().anyMatch(l -> l.msg.startsWith(prefix));
    }

    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @After
    public void stopTracking() {
        com.calretia.pass.geofence.LocationManager.getInstance().stop();
    }

    @Test
    public void facebookFriendsNearEachOtherHangOut() throws Exception {
        // The friend's phone reports its place to the stand-in.
        String login = "{\"email_address\":\"friend@example.com\",\"password\":\"friend1234\"}";
        String token = new JSONObject(http("POST", "/api/v1/authenticate", null, login)).getString("access_token");
        http("POST", "/api/v1/me/proximity/detect", token, "{\"access_token\":\"fb-100002\",\"access_token_type\":\"facebook\",\"lat\":40.7,\"lng\":-74}");

        signIn("demo@example.com", "demo1234");
        sync();
        facebookSession("100001");
        startTracking().simulateLocation(fix(40.7002, -74, System.currentTimeMillis()));
        // Fran, a Facebook friend, is near by: a hangout with her is posted and kept pending for the home card.
        waitFor(() -> ResourceManager.getActivityRecordsForActivityId("act_hangout").size() == 1);
        waitFor(() -> SocialProximityManager.getPendingHangout() != null);
        assertEquals("100002", ResourceManager.getActivityRecordsForActivityId("act_hangout").get(0).getFriendFBUid());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> SocialProximityManager.getPendingHangout() == null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.hangout_main_view).getVisibility());
    }
}
