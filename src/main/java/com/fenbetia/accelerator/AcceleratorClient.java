package com.fenbetia.accelerator;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Client of the campaign venue service: fetches the campaign venues near the device and, while
 * monitoring, turns location fixes into enter (1) and exit (2) transitions sent to the registered
 * PendingIntent. Network calls run on a worker thread; callbacks run on the main thread.
 */
public class AcceleratorClient {

    public static final int STATUS_OK = 0;
    public static final int ERROR = 1;
    public static final int TRANSITION_ENTER = 1;
    public static final int TRANSITION_EXIT = 2;
    private static final String EXTRA_ERROR = "accelerator.error";
    private static final String EXTRA_VENUE = "accelerator.venue";
    private static final String EXTRA_TRANSITION = "accelerator.transition";

    /** The service's address is a setting; the default is the client's own. */
    static String baseUrl() {
        return System.getProperty("accelerator.baseUrl", "https://accelerator.example/v1");
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onDisconnected();
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(int errorCode);
    }

    public interface OnRegisterForCampaignMonitoringResultListener {
        void onRegisterForCampaignMonitoringResult(int statusCode, PendingIntent pendingIntent);
    }

    public interface OnStartCampaignMonitoringResultListener {
        void onStartCampaignMonitoringResult(int statusCode, String campaignName);
    }

    public interface NearbyMonitoredVenuesListener {
        void onNearbyMonitoredVenuesFetched(List<NearbyCampaignVenue> venues);

        void onNearbyMonitoredVenuesError(int errorCode);
    }

    public interface VenueInfoListener {
        void onVenueInfoFetched(List<VenueInfo> venueInfos);

        void onVenueInfoError(int errorCode);
    }

    private final Context mContext;
    private final String mApiKey;
    private final ConnectionCallbacks mConnectionCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnected;
    private boolean mConnecting;
    private PendingIntent mPendingIntent;
    private JSONArray mMonitoredVenues;
    private final Set<Long> mInside = new HashSet<>();
    private Location mLastLocation;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLastLocation = location;
            checkTransitions(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AcceleratorClient(Context context, String apiKey, ConnectionCallbacks connectionCallbacks,
                             OnConnectionFailedListener failedListener) {
        mContext = context.getApplicationContext();
        mApiKey = apiKey;
        mConnectionCallbacks = connectionCallbacks;
        mFailedListener = failedListener;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public boolean isMonitoringAllCampaigns() {
        return mConnected && mMonitoredVenues != null;
    }

    /** Connects by checking the API key with the service. */
    public void connect() {
        mConnecting = true;
        request("/status", new Response() {
            @Override
            public void onResult(Object json) {
                mConnecting = false;
                if (json == null) {
                    mFailedListener.onConnectionFailed(ERROR);
                    return;
                }
                mConnected = true;
                mConnectionCallbacks.onConnected();
            }
        });
    }

    public void disconnect() {
        if (mConnected) {
            locationManager().removeUpdates(mLocationListener);
            mConnected = false;
            mMonitoredVenues = null;
            mInside.clear();
            mConnectionCallbacks.onDisconnected();
        }
    }

    public void registerForCampaignMonitoring(final PendingIntent pendingIntent,
                                              final OnRegisterForCampaignMonitoringResultListener listener) {
        if (!mConnected) {
            throw new IllegalStateException("Not connected");
        }
        mPendingIntent = pendingIntent;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRegisterForCampaignMonitoringResult(STATUS_OK, pendingIntent);
            }
        });
    }

    /** Loads every campaign venue and follows the device's location fixes against them. */
    public void startMonitoringForAllCampaigns(final OnStartCampaignMonitoringResultListener listener) {
        request("/venues", new Response() {
            @Override
            public void onResult(Object json) {
                if (!(json instanceof JSONArray) || !mConnected) {
                    listener.onStartCampaignMonitoringResult(ERROR, null);
                    return;
                }
                mMonitoredVenues = (JSONArray) json;
                locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener,
                        Looper.getMainLooper());
                listener.onStartCampaignMonitoringResult(STATUS_OK, null);
            }
        });
    }

    public void fetchNearbyMonitoredVenues(int maxResults, final NearbyMonitoredVenuesListener listener) {
        Location location = mLastLocation != null ? mLastLocation
                : locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            listener.onNearbyMonitoredVenuesError(ERROR);
            return;
        }
        request("/venues?lat=" + location.getLatitude() + "&lng=" + location.getLongitude() + "&limit=" + maxResults,
                new Response() {
                    @Override
                    public void onResult(Object json) {
                        if (!(json instanceof JSONArray)) {
                            listener.onNearbyMonitoredVenuesError(ERROR);
                            return;
                        }
                        JSONArray array = (JSONArray) json;
                        List<NearbyCampaignVenue> venues = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            NearbyCampaignVenue venue = new NearbyCampaignVenue();
                            venue.venueId = array.optJSONObject(i).optLong("id");
                            venue.campaignName = array.optJSONObject(i).optString("campaign");
                            venues.add(venue);
                        }
                        listener.onNearbyMonitoredVenuesFetched(venues);
                    }
                });
    }

    public void fetchVenueInfo(List<Long> venueIds, final VenueInfoListener listener) {
        StringBuilder ids = new StringBuilder();
        for (Long id : venueIds) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        request("/venues?ids=" + ids, new Response() {
            @Override
            public void onResult(Object json) {
                if (!(json instanceof JSONArray)) {
                    listener.onVenueInfoError(ERROR);
                    return;
                }
                JSONArray array = (JSONArray) json;
                List<VenueInfo> infos = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    VenueInfo info = new VenueInfo();
                    info.venueId = array.optJSONObject(i).optLong("id");
                    info.latitude = array.optJSONObject(i).optDouble("lat");
                    info.longitude = array.optJSONObject(i).optDouble("lng");
                    infos.add(info);
                }
                listener.onVenueInfoFetched(infos);
            }
        });
    }

    public static boolean hasError(Intent intent) {
        return intent.hasExtra(EXTRA_ERROR);
    }

    public static int getErrorCode(Intent intent) {
        return intent.getIntExtra(EXTRA_ERROR, STATUS_OK);
    }

    public static CampaignVenue getTriggeringCampaignVenue(Intent intent) {
        return (CampaignVenue) intent.getSerializableExtra(EXTRA_VENUE);
    }

    public static int getCampaignVenueTransition(Intent intent) {
        return intent.getIntExtra(EXTRA_TRANSITION, 0);
    }

    /** Sends a transition for each venue whose radius the fix has entered or left. */
    private void checkTransitions(Location location) {
        if (mMonitoredVenues == null || mPendingIntent == null) {
            return;
        }
        for (int i = 0; i < mMonitoredVenues.length(); i++) {
            JSONObject json = mMonitoredVenues.optJSONObject(i);
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), json.optDouble("lat"),
                    json.optDouble("lng"), distance);
            boolean inside = distance[0] <= json.optDouble("radius");
            CampaignVenue venue = new CampaignVenue();
            venue.venueId = json.optLong("id");
            venue.campaignName = json.optString("campaign");
            if (inside != mInside.contains(venue.venueId)) {
                if (inside) {
                    mInside.add(venue.venueId);
                } else {
                    mInside.remove(venue.venueId);
                }
                Intent intent = new Intent().putExtra(EXTRA_VENUE, venue)
                        .putExtra(EXTRA_TRANSITION, inside ? TRANSITION_ENTER : TRANSITION_EXIT);
                try {
                    mPendingIntent.send(mContext, 0, intent);
                } catch (PendingIntent.CanceledException e) {
                    mPendingIntent = null;
                    return;
                }
            }
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    private interface Response {
        void onResult(Object json);
    }

    /** GETs a path of the service with the API key; answers null on any failure. */
    private void request(final String path, final Response response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object json = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
                    connection.setRequestProperty("X-Api-Key", mApiKey);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        String body = out.toString("UTF-8").trim();
                        json = body.startsWith("[") ? new JSONArray(body) : new JSONObject(body);
                    }
                } catch (Exception e) {
                    json = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final Object result = json;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        response.onResult(result);
                    }
                });
            }
        }).start();
    }
}
