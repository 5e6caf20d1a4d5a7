/*
 * Receives campaign venue transitions from the Accelerator client on the IntentService worker
 * thread and only logs them. Null intents and error intents end handling early; otherwise the
 * triggering venue's campaign is logged as an enter or an exit.
 */
package com.calretia.pass.geofence;

import android.app.IntentService;
import android.content.Intent;

import com.calretia.pass.utils.DLog;
import com.fenbetia.accelerator.AcceleratorClient;
import com.fenbetia.accelerator.CampaignVenue;

/**
 * Handles intents sent by Accelerator for campaign monitoring updates
 */
public class SHGeofenceIntentService extends IntentService {


    /**
     * General constructor that calls super
     */
    public SHGeofenceIntentService() {
        // The name labels the worker thread.
        super("GeofenceIntentService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            DLog.i("GeofenceIntentService", "Intent is null");
            return;
        }

        // Handling stops at the error code; no venue is read from an error intent.
        if (AcceleratorClient.hasError(intent)) {
            int errorCode = AcceleratorClient.getErrorCode(intent);
            DLog.i("GeofenceIntentService", "Error handling intent with code " + String.valueOf(errorCode));
            return;
        }

        CampaignVenue venue = AcceleratorClient.getTriggeringCampaignVenue(intent);

        if (venue != null) {

            // Any value other than 1 is logged as an exit.
            int transition = AcceleratorClient.getCampaignVenueTransition(intent);

            // 1 is the enter transition
            if (transition == 1) {
                DLog.i("GeofenceIntentService", "Enter venue " + venue.campaignName);

            } else {
                DLog.i("GeofenceIntentService", "Exit venue " + venue.campaignName);

            }
        } else {
            DLog.i("GeofenceIntentService", "Venue is null");
        }
    }
}
