/*
 * Runs sign-in and onboarding. onCreate restores the session object from saved state or creates a
 * new one. It then shows the tutorial host, the post-email-signup screen or the sign-in screen,
 * depending on whether a user session exists and which kind it is. Fragments call back through the
 * implemented interfaces to open web views, go home or finish the rewards tutorial. Finishing the
 * tutorial asks for a location preference. Each of the three answers stores it, starts location
 * services, marks onboarding complete and replaces this activity with HomeActivity.
 */
package com.calretia.pass.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.calretia.pass.R;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.fragments.onboarding.EmailLogInFragment;
import com.calretia.pass.fragments.onboarding.EmailsSignUpFragment;
import com.calretia.pass.fragments.onboarding.PostEmailSignUPFragment;
import com.calretia.pass.fragments.onboarding.PostFacebookFragment;
import com.calretia.pass.fragments.onboarding.RewardsTutorialFragment;
import com.calretia.pass.fragments.onboarding.SignInFragment;
import com.calretia.pass.fragments.onboarding.TutorialsHostFragment;
import com.calretia.pass.geofence.LocationManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.sessions.OnBoardingActivitySession;
import com.urbanairship.google.PlayServicesUtils;

public class OnBoardingActivity extends BaseActivity implements RewardsTutorialFragment.RewardsTutorialActions,
        PostFacebookFragment.WebViewInterface,
        SignInFragment.WebViewInterface,
        EmailLogInFragment.WebViewInterface,
        EmailsSignUpFragment.WebViewInterface,
        SignInFragment.GoToHomeActivity {
    //region Static Members
    private static final String SESSION_KEY = "SESSION_KEY";
    //endregion
    //region Private Members
    private OnBoardingActivitySession mSession;
    /**
     * While true, back presses are ignored. It is public and not changed in this class.
     */
    public boolean tutorialShown = false;
    //endregion

    //region Getters / Setters
    public OnBoardingActivitySession getSession() {
        return mSession;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Play Services errors are handled only when the Play Store is available, and this check
        // runs on every start.
        if (PlayServicesUtils.isGooglePlayStoreAvailable()) {
            PlayServicesUtils.handleAnyPlayServicesError(this);
        }
    }

    //endregion

    //region Override
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_no_bar);

        if (savedInstanceState != null) {
            // The restored object is the one written in onSaveInstanceState, so progress kept in
            // the session survives recreation.
            mSession = (OnBoardingActivitySession) savedInstanceState.getSerializable(SESSION_KEY);
        } else {
            mSession = new OnBoardingActivitySession();
        }


        // An existing user session skips sign-in; the kind of session decides which screen comes
        // next.
        if (UserManager.hasSession()) {
            if (UserManager.isFacebookActiveSession()) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        new TutorialsHostFragment()).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        new PostEmailSignUPFragment()).commit();
            }
        } else {
            // Without a session the user is logged out while resources are kept, so sign-in starts
            // from no user state.
            UserManager.logUserOutAndKeepResources(this);

            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    new SignInFragment()).commit();
        }


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SESSION_KEY, mSession);
    }

    //endregion

    //region Callback Actions

    @Override
    public void actionOnNextButtonPressed() {
        showLocationPreferenceDialog();
    }

    private void showLocationPreferenceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.use_location_dialog_title);
        builder.setMessage(R.string.use_location_dialog_message);
        // The dialog cannot be cancelled, so the user must press one of the three buttons, and
        // each one leads to locationPreferenceSet.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.always, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PepsiSettings.setLocationUsePreference(OnBoardingActivity.this, PepsiSettings.LocationUsePreference.USE_LOCATION_ALWAYS);
                locationPreferenceSet();
            }
        });
        builder.setNeutralButton(R.string.in_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PepsiSettings.setLocationUsePreference(OnBoardingActivity.this, PepsiSettings.LocationUsePreference.USE_LOCATION_IN_APP);
                locationPreferenceSet();
            }
        });
        builder.setNegativeButton(R.string.never, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PepsiSettings.setLocationUsePreference(OnBoardingActivity.this, PepsiSettings.LocationUsePreference.USE_LOCATION_NEVER);
                locationPreferenceSet();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Every dialog button ends here after storing its preference. Onboarding is marked complete
     * before HomeActivity opens, and finish removes this activity from the back stack.
     */
    private void locationPreferenceSet() {
        //start location services
        LocationManager.getInstance().start();
        ResourceManager.setOnboardingCompleted();
        openModule(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void openSessionWebView(String url) {
        // Both web view methods open WebViewActivity sliding up from the bottom. openWebView
        // passes false as an extra argument, while this one uses the two-argument newInstance.
        openModule(WebViewActivity.newInstance(this, url), BaseActivity.AnimType.BOTTOM_TO_TOP);
    }

    @Override
    public void openWebView(String url) {
        openModule(WebViewActivity.newInstance(this, url, false), BaseActivity.AnimType.BOTTOM_TO_TOP);
    }

    @Override
    public void onBackPressed() {
        if (!tutorialShown) {
            super.onBackPressed();
        }
    }

    @Override
    public void openHome() {
        // Goes home without showing the location dialog and without marking onboarding complete.
        openModule(new Intent(this, HomeActivity.class));
        finish();
    }
    //endregion
}
