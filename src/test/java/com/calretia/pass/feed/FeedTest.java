package com.calretia.pass.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.R;
import com.calretia.pass.activities.FeedActivity;
import com.calretia.pass.activities.HomeActivity;
import com.calretia.pass.adapters.FeedViewPagerAdapter;
import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.fragments.home.FeedDetailFragment;
import com.calretia.pass.home.HomeTest;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FeedTest extends AppTestBase {

    @Before
    public void sounds() {
        new HomeTest().sounds();
    }

    @Test
    public void feedListsRecordsNewestFirstAndRowOpensItsDetail() throws Exception {
        HomeTest.signIn();
        HomeTest.post("act_scan", null);
        Thread.sleep(1010 - System.currentTimeMillis() % 1000); // records are dated in seconds
        HomeTest.post("act_hangout", "100002");
        HomeActivity home = HomeTest.home();
        home.findViewById(R.id.points_container).performClick();
        final FeedActivity feed = next(home, FeedActivity.class);
        final ListView list = feed.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof FeedItem) rows.add(i);
        }
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(item(list, rows.get(i - 1)).getDateCreated() >= item(list, rows.get(i)).getDateCreated());
        }
        View newest = list.getAdapter().getView(rows.get(0), null, list);
        assertEquals("Hangout", ((TextView) newest.findViewById(R.id.record_title)).getText().toString());
        assertEquals("with friends", ((TextView) newest.findViewById(R.id.record_friend)).getText().toString());
        assertEquals("+25", ((TextView) newest.findViewById(R.id.record_points)).getText().toString());
        FeedItem scan = item(list, rows.get(1));
        assertEquals("Scanned a can", scan.getTitle());

        list.getAdapter().getView(rows.get(1), null, list).performClick();
        waitFor(() -> detail(feed) != null && detail(feed).getAdapter() != null);
        ViewPager pager = detail(feed);
        FeedItem shown = ((FeedViewPagerAdapter) pager.getAdapter()).getFeedItem(pager.getCurrentItem());
        assertEquals(scan.getTitle(), shown.getTitle());
        assertEquals(scan.getDateCreated(), shown.getDateCreated());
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
