/*
 * Shows one reward category. The category id arrives in the intent built by newInstance and is
 * stored in a RewardCategorySession when the activity is first created. The session is saved and
 * restored across recreation, and fragments read it through getSession. The navigation bar and
 * category detail fragments fill their containers. Back presses from the bar go to the previous
 * screen, and taps on a reward open a web view for that reward.
 */
package com.calretia.pass.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calretia.pass.R;
import com.calretia.pass.adapters.CategoryRewardsListAdapter;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.fragments.navigation.RewardCategoryNavigationBarFragment;
import com.calretia.pass.fragments.rewards.RewardCategoryDetailFragment;
import com.calretia.pass.sessions.RewardCategorySession;

public class RewardCategoryActivity extends BaseActivity implements RewardCategoryNavigationBarFragment.RewardCategoryNavigationBarActions, CategoryRewardsListAdapter.CategoryRewardsListAdapterActions {

    //region Static Members
    public static final String SESSION_KEY = "SESSION_KEY";
    public static final String CATEGORY_ID_KEY = "CATEGORY_ID_KEY";
    //endregion

    //region Private Members
    private RewardCategorySession mSession;

    //endregion

    //region Static Getters / Setters
    public static Intent newInstance(final Context context, final String categoryId) {
        Intent intent = new Intent(context, RewardCategoryActivity.class);
        intent.putExtra(CATEGORY_ID_KEY, categoryId);

        return intent;
    }
    //endregion

    //region Getters / Setters
    public RewardCategorySession getSession() {
        return mSession;
    }
    //endregion

    //region Override

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved session already holds the category id, so the intent extra is
        // not read again.
        if (savedInstanceState != null) {
            mSession = (RewardCategorySession) savedInstanceState.getSerializable(SESSION_KEY);
        } else {
            mSession = new RewardCategorySession();
            // The intent must carry extras with the category id. A missing key stores null as the
            // id.
            mSession.setCategoryId(getIntent().getExtras().getString(CATEGORY_ID_KEY));

        }

        setContentView(R.layout.base_activity_translucent_bar);

        getSupportFragmentManager().beginTransaction().replace(R.id.nav_container, new RewardCategoryNavigationBarFragment()).commit();

        getSupportFragmentManager().beginTransaction().replace(R.id.container, new RewardCategoryDetailFragment()).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(SESSION_KEY, mSession);
        super.onSaveInstanceState(outState);
    }

    //endregion

    //region Callback Actions

    @Override
    public void actionOnBackPressed() {
        onBackPressed();
    }

    @Override
    public void actionOnCategoryPressed(String url, String rewardId) {
        // Opens the reward's URL in WebViewActivity sliding up from the bottom and passes the
        // reward id along.
        openModule(WebViewActivity.newInstance(this, url, rewardId), BaseActivity.AnimType.BOTTOM_TO_TOP);
    }

    //endregion
}
