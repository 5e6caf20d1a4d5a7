package com.calretia.pass.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calretia.pass.data.models.ContentRefresh;
import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.managers.FeedManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.utils.TimeUtils;

import org.junit.Test;

import java.util.List;

/** My activities are fetched again only once stale; a wishlist change reaches /me after 30 s. */
public class FreshnessTest extends EntryTestBase {

    public static List<FeedItem> feed() throws Exception {
        final List<List<FeedItem>> feed = new java.util.ArrayList<>();
        FeedManager.getFeed(feed::add, true);
        waitFor(() -> !feed.isEmpty());
        return feed.get(0);
    }

    @Test
    public void staleActivitiesAreFetchedAgain() throws Exception {
        signUp();
        sync();
        String token = UserManager.getCurrentUser().getAPIAccessToken();
        // Points earned on another device.
        http("POST", "/api/v1/me/activity", token, "{\"activity_id\":\"act_photo\"}");
        assertEquals(0, feed().size());
        new ContentRefresh(ContentRefresh.ContentTypeDef.MY_ACTIVITIES, TimeUtils.getCurrentDate() - 16 * 60).save(false);
        assertEquals(1, feed().size());
    }

    @Test
    public void wishlistReachesServerAfterDelay() throws Exception {
        signUp();
        sync();
        ResourceManager.addRewardToWishlist(ResourceManager.getRewardById("101"));
        String token = UserManager.getCurrentUser().getAPIAccessToken();
        long sent = System.currentTimeMillis();
        while (!http("GET", "/api/v1/me", token, null).contains("wishlist")) {
            assertTrue(System.currentTimeMillis() - sent < 40000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
        assertTrue(System.currentTimeMillis() - sent >= 29000);
    }
}
