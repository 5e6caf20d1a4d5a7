package com.fenbetia.accelerator;

/** A monitored campaign venue near the device, nearest first. */
public class NearbyCampaignVenue extends CampaignVenue {
}
