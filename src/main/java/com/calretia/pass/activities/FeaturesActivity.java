/*
 * Shows a list of features and opens the one the user picks. onCreate puts FeaturesFragment in the
 * content container and the navigation bar in its own container. Selecting a feature fires an
 * ACTION_VIEW intent for its URL, and back finishes with the exit transition.
 */
package com.calretia.pass.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.data.models.Feature;
import com.calretia.pass.fragments.features.FeaturesFragment;
import com.calretia.pass.fragments.navigation.FeaturesNavigationBarFragment;
import com.calretia.pass.pepsi.PepsiApp;

public class FeaturesActivity extends BaseActivity implements FeaturesNavigationBarFragment.FeaturesNavigationBarActions {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_activity_opaque_bar);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, new FeaturesFragment());
        transaction.commit();

    // commitAllowingStateLoss lets the navigation bar commit go ahead even after state has been
    // saved.
    getSupportFragmentManager().beginTransaction().replace(R.id.nav_container, new FeaturesNavigationBarFragment()).commitAllowingStateLoss();
    }
    @Override
    public void onBackPressed() {
        finish();
        setUpActivityOutAnimation();
    }

    @Override
    public void actionOnBackPressed() {
        onBackPressed();
    }

    @Override
    public void onFeatureSelected(Feature feature) {
        // Features without a URL are ignored.
        if (feature != null && feature.getUrl() != null) {
            // The URL is lower-cased first, so the scan check ignores case; only scan links log
            // this analytics event.
            if (feature.getUrl().toLowerCase().contains("pepsipass://scan")) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/earnpoints")
                        .setAction("scan")
                        .build());
            }

            // A generic view intent lets the system pick the handler that matches the URL's
            // scheme.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(feature.getUrl()));
            openModule(i, AnimType.BOTTOM_TO_TOP);
        }
    }
}
