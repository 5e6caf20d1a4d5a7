package com.fenbetia.accelerator;

import java.io.Serializable;

/** A venue of a monitored campaign, as carried by a transition intent. */
public class CampaignVenue implements Serializable {
    public long venueId;
    public String campaignName;
}
