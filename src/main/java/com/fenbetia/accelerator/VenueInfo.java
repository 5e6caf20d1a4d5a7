package com.fenbetia.accelerator;

/** Where a venue lies. */
public class VenueInfo {
    public long venueId;
    public Double latitude;
    public Double longitude;
}
