package com.calretia.pass.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.R;
import com.calretia.pass.activities.DeepLinkReceiver;
import com.calretia.pass.activities.EmojiScanActivity;
import com.calretia.pass.activities.FeaturesActivity;
import com.calretia.pass.activities.HomeActivity;
import com.calretia.pass.adapters.FeedViewPagerAdapter;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.data.models.Feature;
import com.calretia.pass.data.models.Hangout;
import com.calretia.pass.fragments.home.ActionItemFunFragment;
import com.calretia.pass.fragments.home.ActionItemNewsFragment;
import com.calretia.pass.fragments.home.ActionItemRateAppFragment;
import com.calretia.pass.fragments.home.ActionItemRewardProgressFragment;
import com.calretia.pass.fragments.home.HomeFragment;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.SocialProximityManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.utils.BitmapUtils;
import com.calretia.pass.utils.TimeUtils;
import com.calretia.pass.widget.bubbles.DarkPoppableBubble;
import com.calretia.pass.widget.bubbles.SpecialPoppableBubble;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTestBase {

    /** Signs in as the demo user, marks onboarding done and runs the sync, as the app does. */
    public static void signIn() throws Exception {
        signIn("demo@example.com", "demo1234");
        ResourceManager.setOnboardingCompleted();
        sync();
    }

    /** Posts an activity through the app and waits for the answer. */
    public static void post(String activityId, String scannableId) throws Exception {
        final boolean[] done = new boolean[1];
        if (scannableId == null) new UserManager().postMyActivity(ok -> done[0] = true, activityId);
        else new UserManager().postMyActivity(ok -> done[0] = true, activityId, 50, scannableId);
        waitFor(() -> done[0]);
    }

    /** Starts home and waits until pre-home has handed over to the home screen. */
    public static HomeActivity home() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> homeFragment(home) != null && homeFragment(home).getView() != null);
        return home;
    }

    static HomeFragment homeFragment(HomeActivity home) {
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.container);
        return f instanceof HomeFragment ? (HomeFragment) f : null;
    }

    @Test
    public void preHomeCountsUpToStoredScore() throws Exception {
        signIn();
        post("act_scan", "sc_can");
        PepsiSettings.setLastScoreNumber(RuntimeEnvironment.getApplication(), 5);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final int total = UserManager.getCurrentUser().getTotalPoints();
        assertTrue(total >= 50);
        final TextView score = home.findViewById(R.id.points_number);
        waitFor(() -> String.valueOf(total).equals(score.getText().toString()));
        assertEquals(total, PepsiSettings.getLastScoreNumber(home));
    }

    @Test
    public void pendingHangoutShowsCardThenNextGoesHome() throws Exception {
        signIn();
        Hangout hangout = new Hangout();
        hangout.setActivityId("act_hangout");
        hangout.setDateCreated(TimeUtils.getCurrentDate() - 60);
        hangout.setPending(true);
        hangout.save(false);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The card is shown and the hangout stops being pending.
        waitFor(() -> SocialProximityManager.getPendingHangout() == null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.hangout_main_view).getVisibility());
        home.findViewById(R.id.next_hangout_button).performClick();
        waitFor(() -> homeFragment(home) != null);
    }

    @Test
    public void cardsFollowStoredActionItems() throws Exception {
        signIn();
        // First day: only the first_day items, delivered at once.
        HomeActivity home = home();
        ViewPager pager = home.findViewById(R.id.actions_pager);
        assertEquals(1, pager.getAdapter().getCount());
        Object welcome = pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(welcome instanceof ActionItemFunFragment);
        ((Fragment) welcome).getView().findViewById(R.id.cta_button).performClick();
        assertEquals(server.baseUrl() + "/web?destination=welcome", shadowOf(home).getNextStartedActivity().getDataString());
        // A later day: the unseen news item leads, then the other cards fill up to four.
        PepsiSettings.setFirstTimeActionsShown(RuntimeEnvironment.getApplication(), TimeUtils.getTimeDaysAgo(2));
        pager = home().findViewById(R.id.actions_pager);
        assertEquals(4, pager.getAdapter().getCount());
        Object news = pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(news instanceof ActionItemNewsFragment);
        assertEquals("NEW REWARDS", ((TextView) ((Fragment) news).getView().findViewById(R.id.news_action_title)).getText().toString());
        // Next, with the news and fun cards seen, an unseen reward that is not on the wish list leads: it is selected before its view exists.
        pager = home().findViewById(R.id.actions_pager);
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof ActionItemRewardProgressFragment);
        // With the rate-app flag set, the rate card leads and opens the store page.
        PepsiSettings.setNotifyRateApp(RuntimeEnvironment.getApplication(), true);
        home = home();
        pager = home.findViewById(R.id.actions_pager);
        Object rate = pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(rate instanceof ActionItemRateAppFragment);
        ((Fragment) rate).getView().findViewById(R.id.cta_button).performClick();
        assertEquals("market://details?id=com.calretia.pass", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void fivePopsPostOneBonus() throws Exception {
        signIn();
        HomeActivity home = home();
        ViewGroup root = (ViewGroup) home.findViewById(R.id.container).getParent();
        final ViewGroup surface = (ViewGroup) root.getChildAt(1); // the activity's own bubbles_view
        final int half = BitmapUtils.pixelsFromDps(home, 50) / 2;
        final List<View> tapped = new ArrayList<>();
        final long[] second = {0};
        // Pops are stored keyed by their second, so one bubble is tapped per second until six have counted.
        waitFor(() -> {
            for (int i = 0; i < surface.getChildCount() && System.currentTimeMillis() / 1000 > second[0]; i++) {
                View bubble = surface.getChildAt(i);
                if (bubble instanceof DarkPoppableBubble && !tapped.contains(bubble)) {
                    tapped.add(bubble);
                    second[0] = System.currentTimeMillis() / 1000;
                    for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                        home.getBubblesManager().onScreenTap(MotionEvent.obtain(0, 0, action, bubble.getX() + half, bubble.getY() + half, 0));
                    }
                }
            }
            return UserManager.getBubblePopCount() >= 6;
        });
        waitFor(() -> bonuses() > 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Thread.sleep(500);
        assertEquals(1, bonuses());
    }

    @Test
    public void specialBubblesOpenRewardsLinkAndFeedDetail() throws Exception {
        signUp(); // a new user, whose feed holds just the scan below
        ResourceManager.setOnboardingCompleted();
        sync();
        post("act_scan", "sc_can");
        final HomeActivity home = home();
        final ViewGroup surface = homeFragment(home).getView().findViewById(R.id.bubbles_view);
        // Special bubbles stand for a reward category or a feed record, at random; they are popped a second apart
        // (closer pops are ignored), with the clock run on so new ones keep coming, until both kinds have opened what
        // they stand for.
        final List<Intent> links = new ArrayList<>();
        final List<View> popped = new ArrayList<>();
        final long[] last = {0};
        waitFor(() -> {
            for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) links.add(i);
            if (!links.isEmpty() && home.getSupportFragmentManager().findFragmentByTag("FeedDetailFragment") != null) return true;
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            for (int i = 0; i < surface.getChildCount() && System.currentTimeMillis() - last[0] > 1100; i++) {
                View bubble = surface.getChildAt(i);
                if (bubble instanceof SpecialPoppableBubble && !popped.contains(bubble)) {
                    popped.add(bubble);
                    last[0] = System.currentTimeMillis();
                    ((SpecialPoppableBubble) bubble).popIt();
                }
            }
            return false;
        });
        assertEquals(DeepLinkReceiver.class.getName(), links.get(0).getComponent().getClassName());
        assertTrue(links.get(0).getDataString().matches("pepsipass://rewards\\?category=[12]"));
        final ViewPager pager = home.getSupportFragmentManager().findFragmentByTag("FeedDetailFragment").getView()
                .findViewById(R.id.fragment_feed_detail_view_pager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("scan", ((FeedViewPagerAdapter) pager.getAdapter()).getFeedItem(pager.getCurrentItem()).getActivityType());
    }

    private static int bonuses() {
        int n = 0;
        for (ActivityRecord r : ResourceManager.getMyActivities()) if ("act_bubble".equals(r.getActivityId())) n++;
        return n;
    }

    @Test
    public void scanTabFiresScanDeepLink() throws Exception {
        signIn();
        HomeActivity home = home();
        homeFragment(home).getView().findViewById(R.id.tab).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals("pepsipass://scan", link.getDataString());
        link.setComponent(home.getPackageManager().resolveActivity(link, 0).getComponentInfo().getComponentName());
        assertEquals(DeepLinkReceiver.class.getName(), link.getComponent().getClassName());
        DeepLinkReceiver receiver = Robolectric.buildActivity(DeepLinkReceiver.class, link).setup().get();
        assertEquals(EmojiScanActivity.class.getName(), shadowOf(receiver).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void featuresListShowsEnabledFeaturesForThisVersion() throws Exception {
        signIn();
        HomeActivity home = home();
        home.findViewById(R.id.earn_points_button).performClick();
        FeaturesActivity features = next(home, FeaturesActivity.class);
        ListView list = features.findViewById(R.id.features_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((Feature) list.getAdapter().getItem(i)).getTitle());
        // Disabled "Switched off" and "Next version" (needs 1.10, app is 1.5.3) are left out.
        assertEquals("[Scan now, Scan a can, Hang out with friends]", titles.toString());
        shadowOf(list).performItemClick(1);
        Intent link = shadowOf(features).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.baseUrl() + "/web?destination=earn-points%2Fscan", link.getDataString());
    }
}
