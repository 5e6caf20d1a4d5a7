package com.calretia.pass.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.RoboCookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.R;
import com.calretia.pass.activities.DeepLinkReceiver;
import com.calretia.pass.activities.RewardCategoryActivity;
import com.calretia.pass.activities.SettingsActivity;
import com.calretia.pass.activities.WebViewActivity;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCookieManager;

import java.lang.reflect.Field;

public class RewardPageTest extends AppTestBase {

    /** Robolectric's cookie store throws on the null value a WebView takes when WebViewFragment clears the page's cookie. */
    @Before
    public void cookiesTakeNull() throws Exception {
        Field store = ShadowCookieManager.class.getDeclaredField("cookieManager");
        store.setAccessible(true);
        store.set(null, new RoboCookieManager() {
            @Override public void setCookie(String url, String value) {
                if (value != null) super.setCookie(url, value);
            }
        });
    }

    private static WebView webOf(WebViewActivity page) throws Exception {
        final WebView web = (WebView) page.findViewById(R.id.web_view);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return web;
    }

    private static WebViewActivity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        DeepLinkReceiver receiver = Robolectric.buildActivity(DeepLinkReceiver.class, view).setup().get();
        return next(receiver, WebViewActivity.class);
    }

    /** These screens have no endless animations: frames follow each step as on a device. */
    @Before
    public void framesFollowEachStep() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void rewardPageCommandsRedeemAndReroute() throws Exception {
        RewardsTest.signInAndSync();
        RewardCategoryActivity category = Robolectric.buildActivity(RewardCategoryActivity.class,
                RewardCategoryActivity.newInstance(PepsiApp.getInstance(), "1")).setup().get();
        ((ListView) category.findViewById(R.id.all_rewards_list)).getChildAt(1).performClick(); // song, 150 points
        WebViewActivity page = next(category, WebViewActivity.class);
        WebView web = webOf(page);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "/web?session="));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("reward%2F102"));

        assertEquals(View.VISIBLE, page.findViewById(R.id.heart).getVisibility());
        page.findViewById(R.id.share_button).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "host://ready"));
        assertEquals(View.VISIBLE, web.getVisibility());
        int before = UserManager.getCurrentUser().getTotalPoints();
        client.shouldOverrideUrlLoading(web, "host://redeemed?quantity=2");
        assertEquals(before - 300, (int) UserManager.getCurrentUser().getTotalPoints());
        client.shouldOverrideUrlLoading(web, "host://redeemed?quantity=x"); // unreadable quantity counts one
        assertEquals(before - 450, (int) UserManager.getCurrentUser().getTotalPoints());

        client.shouldOverrideUrlLoading(web, "host://load?url=pepsipass%3A%2F%2Fprofile");
        next(page, SettingsActivity.class);
        client.shouldOverrideUrlLoading(web, "host://load?url=pepsipass%3A%2F%2Ffaq");
        WebViewActivity faq = next(openedLink(page), WebViewActivity.class);
        assertTrue(shadowOf(webOf(faq)).getLastLoadedUrl().endsWith("destination=pepsipass%3A%2F%2Ffaq"));
        assertFalse(faq.findViewById(R.id.go_back).isEnabled()); // the one-argument pages have no back/forward

        assertFalse(client.shouldOverrideUrlLoading(web, "http://example.org/page"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://example.org/terms.pdf?v=1"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
    }

    private static DeepLinkReceiver openedLink(WebViewActivity page) {
        return Robolectric.buildActivity(DeepLinkReceiver.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    @Test
    public void plainPagesLoadDirectlyAndTransferNeedsSession() throws Exception {
        String termsUrl = PepsiApp.getInstance().getString(R.string.SharedLegalTermsOfServiceURLDefault);
        WebViewActivity terms = openLink("pepsipass://terms");
        assertEquals(termsUrl, shadowOf(webOf(terms)).getLastLoadedUrl());
        // Re-created by the framework (e.g. on rotation), the page still finds its session.
        WebViewActivity turned = Robolectric.buildActivity(WebViewActivity.class, terms.getIntent()).setup().recreate().get();
        assertEquals(termsUrl, shadowOf(webOf(turned)).getLastLoadedUrl());
        assertEquals("http://example.org/", shadowOf(webOf(openLink("http://example.org/"))).getLastLoadedUrl());

        WebViewActivity profile = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.newInstance(PepsiApp.getInstance(), "pepsipass://profile", true)).setup().get();
        waitFor(profile::isFinishing); // the stand-in rejects a transfer without a token
        assertEquals(null, shadowOf((WebView) profile.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
