package com.calretia.pass.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.R;
import com.calretia.pass.activities.FeedActivity;
import com.calretia.pass.activities.HomeActivity;
import com.calretia.pass.activities.SettingsActivity;
import com.calretia.pass.adapters.FeedViewPagerAdapter;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.fragments.home.FeedDetailFragment;
import com.calretia.pass.home.HomeTest;
import com.calretia.pass.managers.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class FeedTest extends AppTestBase {

    @Test
    public void feedListsRecordsNewestFirstAndRowOpensAndSharesItsDetail() throws Exception {
        HomeTest.signIn();
        // Records are dated in seconds: the hangout (with two stored friends) and the selfie land in one second, the
        // scan in a later one, so the hangout's detail page is not the first.
        Thread.sleep(1010 - System.currentTimeMillis() % 1000);
        for (String id : new String[] {"100002", "100003"}) {
            FacebookFriend friend = new FacebookFriend();
            friend.setId(id);
            friend.setName("Friend " + id);
            friend.setPicture(server.baseUrl() + "/media/friend.png");
            friend.save(false);
            final boolean[] done = new boolean[1];
            new UserManager().postMyActivity(ok -> done[0] = true, "act_hangout", id);
            waitFor(() -> done[0]);
        }
        HomeTest.post("act_photo", null);
        Thread.sleep(1010 - System.currentTimeMillis() % 1000);
        HomeTest.post("act_scan", "sc_can");
        HomeActivity home = HomeTest.home();
        home.findViewById(R.id.points_container).performClick();
        ActivityController<FeedActivity> controller = nextController(home, FeedActivity.class);
        final FeedActivity feed = controller.get();
        feed.findViewById(R.id.settings_button).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        final ListView list = feed.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        List<FeedItem> rows = new ArrayList<>();
        int first = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof FeedItem) {
                rows.add((FeedItem) list.getAdapter().getItem(i));
                if (first < 0) first = i;
            }
        }
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.get(i - 1).getDateCreated() >= rows.get(i).getDateCreated());
        }
        int hangout = rows.get(1).getActivityType().equals("hangout") ? 1 : 2;
        View row = list.getAdapter().getView(first + hangout, null, list);
        assertEquals("Hangout", ((TextView) row.findViewById(R.id.record_title)).getText().toString());
        assertEquals("with friends", ((TextView) row.findViewById(R.id.record_friend)).getText().toString());
        assertEquals("+50", ((TextView) row.findViewById(R.id.record_points)).getText().toString());
        assertEquals("Scanned a can", rows.get(0).getTitle());

        list.getAdapter().getView(first + hangout, null, list).performClick();
        waitFor(() -> detail(feed) != null && detail(feed).getAdapter() != null);
        ViewPager pager = detail(feed);
        FeedItem shown = ((FeedViewPagerAdapter) pager.getAdapter()).getFeedItem(pager.getCurrentItem());
        assertEquals("hangout", shown.getActivityType());
        assertEquals(rows.get(hangout).getDateCreated(), shown.getDateCreated());
        // The page's own friends pager shows both friends in a grid.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        final ViewPager friends = page.getView().findViewById(R.id.friends_pager);
        waitFor(() -> friends.getChildCount() > 0);
        assertEquals(2, ((GridView) friends.getChildAt(0).findViewById(R.id.facebook_friends_scroll_view)).getAdapter().getCount());

        feed.findViewById(R.id.share_button).performClick();
        waitFor(() -> shadowOf(feed).peekNextStartedActivity() != null);
        Intent share = shadowOf(feed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Hanging out!", share.getStringExtra(Intent.EXTRA_TEXT));
        // The process ends in the background, and Android re-creates the screen from its saved state, friends' grid
        // included.
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state);
        final FeedActivity restored = Robolectric.buildActivity(FeedActivity.class, feed.getIntent()).setup(state).get();
        waitFor(() -> ((ListView) restored.findViewById(R.id.list_view)).getAdapter() != null);
    }

    private static FeedItem item(ListView list, int position) {
        return (FeedItem) list.getAdapter().getItem(position);
    }

    private static ViewPager detail(FeedActivity feed) {
        for (Fragment f : feed.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedDetailFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.fragment_feed_detail_view_pager);
            }
        }
        return null;
    }
}
