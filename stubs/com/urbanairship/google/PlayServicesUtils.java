// Stand-in for Urban Airship's Play services helpers.
package com.urbanairship.google;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.urbanairship.UAirship;

public class PlayServicesUtils {

    /** Whether the Play Store app is installed. */
    public static boolean isGooglePlayStoreAvailable() {
        try {
            UAirship.getApplicationContext().getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shows the Play services error dialog when Play services cannot be used. */
    public static void handleAnyPlayServicesError(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int code = availability.isGooglePlayServicesAvailable(activity);
        if (code != ConnectionResult.SUCCESS) {
            availability.getErrorDialog(activity, code, 0).show();
        }
    }
}
