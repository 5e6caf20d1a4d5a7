package com.calretia.pass.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.R;
import com.calretia.pass.activities.FeedActivity;
import com.calretia.pass.activities.HomeActivity;
import com.calretia.pass.activities.SettingsActivity;
import com.calretia.pass.adapters.FeedViewPagerAdapter;
import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.fragments.home.FeedDetailFragment;
import com.calretia.pass.home.HomeTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FeedTest extends AppTestBase {

    @Test
    public void feedListsRecordsNewestFirstAndRowOpensAndSharesItsDetail() throws Exception {
        HomeTest.signIn();
        HomeTest.post("act_scan", "sc_can");
        // Records are dated in seconds: the hangout and the selfie land in the next second, together.
        Thread.sleep(1010 - System.currentTimeMillis() % 1000);
        HomeTest.post("act_hangout", null);
        HomeTest.post("act_photo", null);
        HomeActivity home = HomeTest.home();
        home.findViewById(R.id.points_container).performClick();
        final FeedActivity feed = next(home, FeedActivity.class);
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
        int hangout = rows.get(0).getActivityType().equals("hangout") ? 0 : 1;
        View row = list.getAdapter().getView(first + hangout, null, list);
        assertEquals("Hangout", ((TextView) row.findViewById(R.id.record_title)).getText().toString());
        assertEquals("with friends", ((TextView) row.findViewById(R.id.record_friend)).getText().toString());
        assertEquals("+25", ((TextView) row.findViewById(R.id.record_points)).getText().toString());
        assertEquals("Scanned a can", rows.get(2).getTitle());

        list.getAdapter().getView(first + hangout, null, list).performClick();
        waitFor(() -> detail(feed) != null && detail(feed).getAdapter() != null);
        ViewPager pager = detail(feed);
        FeedItem shown = ((FeedViewPagerAdapter) pager.getAdapter()).getFeedItem(pager.getCurrentItem());
        assertEquals("hangout", shown.getActivityType());
        assertEquals(rows.get(hangout).getDateCreated(), shown.getDateCreated());

        feed.findViewById(R.id.share_button).performClick();
        waitFor(() -> shadowOf(feed).peekNextStartedActivity() != null);
        Intent share = shadowOf(feed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Hanging out!", share.getStringExtra(Intent.EXTRA_TEXT));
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
