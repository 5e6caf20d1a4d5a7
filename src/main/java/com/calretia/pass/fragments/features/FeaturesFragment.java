/*
 * Builds a list of the features tied to the current manifest, showing only those that are enabled
 * and allowed for the running app version, ordered highest priority first. Tapping a row hands the
 * chosen feature to the host activity, which must implement the navigation bar's actions
 * interface. The fragment is registered on the event bus only between resume and pause.
 */
package com.calretia.pass.fragments.features;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.adapters.FeaturesListAdapter;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.Feature;
import com.calretia.pass.data.models.Manifest;
import com.calretia.pass.fragments.navigation.FeaturesNavigationBarFragment;
import com.calretia.pass.helpers.otto.BusHelper;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.pepsi.PepsiApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeaturesFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private FeaturesListAdapter mAdapter;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_features, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.features_list);

        // Features are looked up by the id of the current manifest, so a manifest must already be
        // loaded when the view is created.
        Manifest manifest = ResourceManager.getManifest();
        List<Feature> featureList  = ResourceManager.getFeaturesByManifestId(manifest.getId());
        final List<Feature> features = new ArrayList<>();
        for (Feature f : featureList) {
            // only show if enabled and available for this app version
            if(f.isEnabled() && PepsiApp.getInstance().featureAvailableForVersion(f.getMinVersion()))
                features.add(f);
        }

        // Orders by priority, highest first: comparing 5 with 2 returns -1, so 5 lands ahead of 2.
        // Equal priorities keep their filtered order because the list sort is stable.
        Collections.sort(features, new Comparator<Feature>() {
            @Override
            public int compare(Feature lhs, Feature rhs) {
                return lhs.getPriority() < rhs.getPriority() ? 1 : (lhs.getPriority() > rhs.getPriority() ? -1 : 0);
            }
        });
        mAdapter = new FeaturesListAdapter(features);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // send the google analytics event that we've loaded the screen
        PepsiApp.tracker.setScreenName("/earnpoints");
        // Sends one screen view under the name set above each time the view is created.
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so bus events reach this fragment only while it is
        // resumed.
        BusHelper.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHelper.getInstance().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds the same filtered, sorted list, so the clicked position maps to the
        // feature shown in that row.
        Feature feature = mAdapter.getItem(position);
        ((FeaturesNavigationBarFragment.FeaturesNavigationBarActions)getActivity()).onFeatureSelected(feature);
    }
}
