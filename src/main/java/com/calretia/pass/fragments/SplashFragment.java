package com.calretia.pass.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calretia.pass.R;
import com.calretia.pass.base.BaseFragment;

/**
 * Splash screen: the animated splash sequence and logo, shown while SplashActivity syncs.
 */
public class SplashFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }
}
