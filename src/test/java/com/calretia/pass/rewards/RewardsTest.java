package com.calretia.pass.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.R;
import com.calretia.pass.activities.RewardCategoryActivity;
import com.calretia.pass.activities.RewardsActivity;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.services.base.VolleySingleton;
import com.android.volley.Request;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class RewardsTest extends AppTestBase {

    /** Signs the demo user in and runs the splash's sync, as a returning user has it. */
    public static void signInAndSync() throws Exception {
        signIn("demo@example.com", "demo1234");
        sync();
    }

    /** GET /me straight from the stand-in with the app's token. */
    public static String serverUser() throws Exception {
        return http("GET", "/api/v1/me", UserManager.getCurrentUser().getAPIAccessToken(), null);
    }

    /** These screens have no endless animations: frames follow each step as on a device. */
    @Before
    public void framesFollowEachStep() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void rewardsListCategoryAndWishlistToggleReachesServer() throws Exception {
        signInAndSync();
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class,
                RewardsActivity.newInstance(PepsiApp.getInstance())).setup().get();
        ListView list = (ListView) rewards.findViewById(R.id.all_rewards_list);
        assertEquals(3, list.getCount()); // two categories and the footer
        View row = list.getChildAt(0);
        assertEquals("ENTERTAINMENT", ((TextView) row.findViewById(R.id.cat_title)).getText().toString());
        row.performClick();

        RewardCategoryActivity category = next(rewards, RewardCategoryActivity.class);
        ListView rewardList = (ListView) category.findViewById(R.id.all_rewards_list);
        assertEquals(2, rewardList.getCount());
        View first = rewardList.getChildAt(0);
        assertEquals("MOVIE TICKET", ((TextView) first.findViewById(R.id.reward_title)).getText().toString());
        first.findViewById(R.id.reward_favorite).performClick();
        rewardList.getChildAt(1).findViewById(R.id.reward_favorite).performClick();
        assertEquals(Arrays.asList("101", "102"), UserManager.getCurrentUser().getWishlistRewardIds());

        // With a wishlist the screen opens on it; a heart there takes the reward off again.
        RewardsActivity again = Robolectric.buildActivity(RewardsActivity.class,
                RewardsActivity.newInstance(PepsiApp.getInstance())).setup().get();
        StickyListHeadersListView wishlist = (StickyListHeadersListView) again.findViewById(R.id.favorite_rewards_list);
        assertEquals(3, wishlist.getCount()); // two rewards and the footer
        View song = wishlist.getListChildAt(1);
        assertEquals("SONG DOWNLOAD", ((TextView) song.findViewById(R.id.reward_title)).getText().toString());
        song.findViewById(R.id.reward_favorite).performClick();
        assertEquals(Arrays.asList("101"), UserManager.getCurrentUser().getWishlistRewardIds());

        final boolean[] put = {false};
        VolleySingleton.getInstance().getRequestQueue().addRequestFinishedListener(r -> put[0] |= r.getMethod() == Request.Method.PUT);
        Thread.sleep(30000); // UpdateUserManager sends the last state 30 s after the last toggle
        waitFor(() -> put[0]);
        assertTrue(serverUser().matches(".*wishlist.*\\[101].*"));
    }

    @Test
    public void wishlistScreenCanBeRecreated() throws Exception {
        signIn("demo@example.com", "demo1234");
        Intent intent = RewardsActivity.newInstance(PepsiApp.getInstance(), RewardsActivity.RewardScreenMode.FAVORITE);
        ActivityController<RewardsActivity> shown = Robolectric.buildActivity(RewardsActivity.class, intent).setup();
        Bundle state = new Bundle();
        shown.saveInstanceState(state);
        Robolectric.buildActivity(RewardsActivity.class, intent).create(state); // restores the wishlist fragment
    }
}
