package com.calretia.pass.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.calretia.pass.activities.OnBoardingActivity;
import com.calretia.pass.managers.UserManager;

/**
 * Dialogs and recovery steps shared by the onboarding and settings screens.
 */
public class OnBoardingErrorUtils {

    public interface ForceLogoutListener {
        void onForcedLogout();
    }

    /**
     * Signs the user out locally, keeping the downloaded content (the server already rejected the
     * token, so no logout request is sent). With a listener the caller decides what follows;
     * without one, onboarding is started afresh in place of the current task.
     */
    public static void forceLogoutOnTokenExpired(FragmentActivity activity, ForceLogoutListener listener) {
        UserManager.logUserOutAndKeepResources(activity);
        if (listener != null) {
            listener.onForcedLogout();
            return;
        }
        Intent intent = new Intent(activity, OnBoardingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void showErrorDialog(String title, String message, String button, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .show();
    }

    /**
     * The positive button sends the user back to the field to correct it; the negative one clicks
     * the alternative (sign up / sign in) control.
     */
    public static void showErrorDialogWithNegativeSignUp(String title, String message, String positive, String negative,
                                                         final EditText field, final View alternative, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        field.requestFocus();
                        field.selectAll();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alternative.performClick();
                    }
                })
                .show();
    }

    /**
     * The positive button confirms the skip by clicking the skip control again; the negative one
     * clicks the Facebook connect control.
     */
    public static void showErrorDialogWithNegativePostEmail(String title, String message, String positive, String negative,
                                                            final View skip, final View connect, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        skip.performClick();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connect.performClick();
                    }
                })
                .show();
    }

    /**
     * Offers the system location settings when every location provider is off.
     */
    public static void buildAlertMessageNoGps(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Your location services seem to be disabled. Do you want to enable them?")
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * The most accurate last fix among the enabled providers, or null when none has one.
     */
    public static Location getLastKnownLocation(LocationManager manager) {
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
        }
        return best;
    }
}
