package com.calretia.pass.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.calretia.pass.R;
import com.calretia.pass.activities.CameraActivity;
import com.calretia.pass.activities.DeepLinkReceiver;
import com.calretia.pass.activities.RewardCategoryActivity;
import com.calretia.pass.pepsi.PepsiApp;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Every pepsipass:// host (and http) reaches its screen; gated hosts need a session. */
public class DeepLinkTest extends EntryTestBase {

    static Intent open(String uri) {
        DeepLinkReceiver receiver = Robolectric.buildActivity(DeepLinkReceiver.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        assertTrue(receiver.isFinishing());
        return shadowOf(receiver).getNextStartedActivity();
    }

    static String target(String uri) {
        Intent i = open(uri);
        return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction();
    }

    @Test
    public void everyHostReachesItsScreen() throws Exception {
        // The scan tab's implicit VIEW intent resolves to the router.
        Intent scan = new Intent(Intent.ACTION_VIEW, Uri.parse("pepsipass://scan"));
        assertEquals(DeepLinkReceiver.class.getName(), PepsiApp.getInstance().getPackageManager()
                .resolveActivity(scan, 0).activityInfo.name);
        String[] gated = {"earn-points", "capture", "selfie", "scan", "faq", "reward/7", "rewards", "profile",
                "wishlist", "history"};
        for (String host : gated) {
            assertEquals(host, ".activities.SplashActivity", target("pepsipass://" + host));
        }
        assertEquals(".activities.WebViewActivity", target("pepsipass://terms"));

        signIn("demo@example.com", "demo1234");
        String[][] routes = {
                {"earn-points", ".activities.CameraActivity"},
                {"earn-points?method=hangout", ".activities.WebViewActivity"},
                {"selfie?accessory=hat", ".activities.CameraActivity"},
                {"scan", ".activities.EmojiScanActivity"},
                {"faq", ".activities.WebViewActivity"},
                {"rewards", ".activities.RewardsActivity"},
                {"rewards?category=2", ".activities.RewardCategoryActivity"},
                {"profile", ".activities.WebViewActivity"},
                {"wishlist", ".activities.RewardsActivity"},
                {"history", ".activities.WebViewActivity"},
                {"invite", Intent.ACTION_CHOOSER},
                {"share?message=hi", Intent.ACTION_CHOOSER},
                {"privacy", ".activities.WebViewActivity"},
                {"forgot-password", ".activities.WebViewActivity"}};
        for (String[] r : routes) {
            assertEquals(r[0], r[1], target("pepsipass://" + r[0]));
        }
        Intent capture = open("pepsipass://capture?code=WELCOME100");
        assertEquals("WELCOME100", capture.getStringExtra(CameraActivity.KEY_MANUAL_CODE));
        assertTrue(capture.getBooleanExtra(CameraActivity.KEY_START_MANUAL_CODE, false));
        assertEquals("7", open("pepsipass://reward/7").getStringExtra("REWARD_ID_KEY"));
        assertEquals("https://example.com/a", open("https://example.com/a").getStringExtra("URL_KEY"));
        // A view intent without a link just closes; a category that is not stored opens with the default header.
        assertTrue(Robolectric.buildActivity(DeepLinkReceiver.class, new Intent(Intent.ACTION_VIEW)).setup().get().isFinishing());
        RewardCategoryActivity unknown = Robolectric.buildActivity(RewardCategoryActivity.class,
                open("pepsipass://rewards?category=99")).setup().get();
        assertEquals("CATEGORY", ((TextView) unknown.findViewById(R.id.catlist_title)).getText().toString());
    }
}
