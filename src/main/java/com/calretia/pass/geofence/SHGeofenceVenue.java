/*
 * Holds one geofence venue: the stored id, campaign and coordinates, kept package-private so the
 * adapter in this package reads and writes them directly, plus in-memory visit state and a cached
 * Location. The adapter never binds the visit fields, so a model loaded from the table starts with
 * them at their defaults.
 */
package com.calretia.pass.geofence;

import android.location.Location;

import com.calretia.pass.data.models.BasePepsiModel;

import java.io.Serializable;
import java.util.Date;

public class SHGeofenceVenue extends BasePepsiModel implements Serializable {

    long venueId;

    String campaign;

    /**
     * Boxed so a missing coordinate stays null, is stored as SQL NULL, and keeps getLocation from
     * building a Location.
     */
    Double latitude;

    Double longitude;

    private Date mEnterDate;

    private Date mExitDate;

    private double mDistance;

    private boolean mInside = false;

    /**
     * Built on demand by getLocation and cleared by setLocation.
     */
    private Location mLocation;

    public SHGeofenceVenue() {

    }

    /**
     * Milliseconds from enter to exit; with no exit date it measures up to now, and with no enter
     * date it is 0. E.g. enter at 1000 ms and exit at 61000 ms gives 60000.
     */
    public long getDwellTime() {
        long dwellTime = 0;
        if (mEnterDate != null) {
            Date endDwell;
            if (mExitDate != null) {
                endDwell = mExitDate;
            } else {
                endDwell = new Date();
            }
            dwellTime = endDwell.getTime() - mEnterDate.getTime();
        }
        return dwellTime;
    }

    public long getVenueId() {
        return venueId;
    }

    public void setVenueId(long venueId) {
        this.venueId = venueId;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        this.mDistance = distance;
    }

    public boolean isInside() {
        return mInside;
    }

    public void setInside(boolean inside) {
        this.mInside = inside;
    }

    public Date getEnterDate() {
        return mEnterDate;
    }

    public void setEnterDate(Date enterDate) {
        this.mEnterDate = enterDate;
    }

    public Date getExitDate() {
        return mExitDate;
    }

    public void setExitDate(Date exitDate) {
        this.mExitDate = exitDate;
    }

    /**
     * Built once per set of coordinates, only when both coordinates are set; otherwise null.
     */
    public Location getLocation() {
        if (mLocation == null && latitude != null && longitude != null) {
            mLocation = new Location("GeofenceVenue");
            mLocation.setLatitude(latitude);
            mLocation.setLongitude(longitude);
        }
        return mLocation;
    }

    /**
     * Clearing the cache makes the next getLocation rebuild from the new values, or return null if
     * either is null.
     */
    public void setLocation(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.mLocation = null;
    }
}
