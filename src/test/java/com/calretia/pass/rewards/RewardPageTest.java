package com.calretia.pass.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.R;
import com.calretia.pass.activities.DeepLinkReceiver;
import com.calretia.pass.activities.OnBoardingActivity;
import com.calretia.pass.activities.RewardCategoryActivity;
import com.calretia.pass.activities.SettingsActivity;
import com.calretia.pass.activities.WebViewActivity;
import com.calretia.pass.data.models.ContentRefresh;
import com.calretia.pass.entry.FreshnessTest;
import com.calretia.pass.home.HomeTest;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.Robolectric;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RewardPageTest extends AppTestBase {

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
        for (int i = 0; i < 3; i++) HomeTest.post("act_scan", "sc_can"); // 150 points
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
        // The page's redeem action takes the points and one song on the server, then the page loads the app's bridge.
        int before = UserManager.getCurrentUser().getTotalPoints();
        Matcher bridge = Pattern.compile("location.href='(host://redeemed[^']*)'").matcher(redeem(web, 1));
        assertTrue(bridge.find());
        client.shouldOverrideUrlLoading(web, bridge.group(1));
        assertEquals(before - 150, (int) UserManager.getCurrentUser().getTotalPoints());
        sync();
        assertEquals(before - 150, (int) UserManager.getCurrentUser().getTotalPoints());
        // A fresh feed fetch sums the user's records, the redemption among them, as the server does.
        new ContentRefresh(ContentRefresh.ContentTypeDef.MY_ACTIVITIES, TimeUtils.getCurrentDate() - 16 * 60).save(false);
        assertTrue(FreshnessTest.feed().stream().anyMatch(i -> i.getPoints() == -150 && "Reward redeemed".equals(i.getTitle())));
        assertEquals(before - 150, (int) UserManager.getCurrentUser().getTotalPoints());
        assertEquals(serverPoints(), (int) UserManager.getCurrentUser().getTotalPoints());
        assertEquals(99, ResourceManager.getRewardById("102").getCurrentQuantity());
        assertTrue(redeem(web, 1).contains("You don't have enough points."));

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

    /** Submits the redeem form of the page the web view shows, as the page does; answers the page that comes back. */
    private static String redeem(WebView web, int quantity) throws Exception {
        String page = http("GET", shadowOf(web).getLastLoadedUrl().substring(server.baseUrl().length()), null, null);
        StringBuilder fields = new StringBuilder("quantity=" + quantity);
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) fields.append('&').append(hidden.group(1)).append('=').append(hidden.group(2));
        Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(page);
        assertTrue(form.find());
        return http("POST", form.group(1), null, fields.toString());
    }

    private static DeepLinkReceiver openedLink(WebViewActivity page) {
        return Robolectric.buildActivity(DeepLinkReceiver.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    @Test
    public void plainPagesLoadDirectlyAndTransferNeedsSession() throws Exception {
        String termsUrl = PepsiApp.getInstance().getString(R.string.SharedLegalTermsOfServiceURLDefault);
        // The terms link of the sign-in chooser's text.
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        TextView tos = onboarding.findViewById(R.id.tos_test);
        ((Spanned) tos.getText()).getSpans(0, tos.length(), ClickableSpan.class)[0].onClick(tos);
        WebViewActivity terms = next(onboarding, WebViewActivity.class);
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
