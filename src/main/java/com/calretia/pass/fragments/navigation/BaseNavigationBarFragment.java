/*
 * Empty subclass of BaseFragment that several navigation-bar fragments extend as a shared type.
 */
package com.calretia.pass.fragments.navigation;

import com.calretia.pass.base.BaseFragment;

public class BaseNavigationBarFragment extends BaseFragment {

}
