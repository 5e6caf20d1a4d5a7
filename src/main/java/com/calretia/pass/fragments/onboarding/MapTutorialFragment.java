package com.calretia.pass.fragments.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.pepsi.PepsiApp;

/**
 * Static onboarding page about earning points at places, with a single next button.
 */
public class MapTutorialFragment extends BaseFragment {

    private View mView;
    private Button nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_map_tutorial, container, false);
        nextButton = (Button) mView.findViewById(R.id.next_button);

        PepsiApp.tracker.setScreenName("/tutorial/location");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder()
                .build());

        return mView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/tutorial/location")
                        .setAction("next")
                        .build());
                TutorialsHostFragment.sViewPager.setCurrentItem(TutorialsHostFragment.sViewPager.getCurrentItem() + 1, true);
            }
        });
    }
}
