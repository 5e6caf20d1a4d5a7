package com.calretia.pass.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.R;
import com.calretia.pass.activities.DeepLinkReceiver;
import com.calretia.pass.activities.OnBoardingActivity;
import com.calretia.pass.activities.SettingsActivity;
import com.calretia.pass.activities.SplashActivity;
import com.calretia.pass.activities.WebViewActivity;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.facebook.AccessToken;
import com.facebook.login.LoginScreen;
import com.urbanairship.UAirship;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

public class SettingsTest extends AppTestBase {

    private static SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(PepsiApp.getInstance(), SettingsActivity.class)).setup().get();
    }

    @Test
    public void switchSurvivesRestartAndSetsPushTag() throws Exception {
        signIn("demo@example.com", "demo1234");
        SettingsActivity settings = openSettings();
        Switch points = (Switch) settings.findViewById(R.id.new_points_switch);
        assertTrue(points.isChecked());
        points.performClick();
        assertFalse(PepsiSettings.getNotifyEarnPoints(settings));
        // Without Facebook the friends switch is forced off and locked.
        Switch friends = (Switch) settings.findViewById(R.id.new_friends_switch);
        assertFalse(friends.isChecked() || friends.isEnabled());

        Switch again = (Switch) openSettings().findViewById(R.id.new_points_switch);
        assertFalse(again.isChecked());
        assertFalse(UAirship.shared().getPushManager().getTags().contains("earned-points"));
        again.performClick();
        assertTrue(UAirship.shared().getPushManager().getTags().contains("earned-points"));
    }

    @Test
    public void facebookConnectFillsFriendsDrawerAndRefusesTakenProfile() throws Exception {
        signIn("demo@example.com", "demo1234");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(PepsiApp.getInstance(), SettingsActivity.class)).setup();
        SettingsActivity settings = controller.get();
        // Fran's Facebook profile belongs to another account: PUT /me refuses it.
        connect(controller, "100002");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This facebook account is already used.", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.no_facebook_layout).getVisibility());

        // The user's own profile connects; back from the login screen the drawer lists the Graph friends.
        connect(controller, "100001");
        ListView list = (ListView) settings.findViewById(R.id.friends_list_view);
        // (A load still in flight from the refused profile may land first, so the test waits for the list to settle.)
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && "Sam Other".equals(list.getAdapter().getItem(1)));
        assertEquals("3 friends", ((TextView) settings.findViewById(R.id.amount_of_friends_tv)).getText().toString());
        assertEquals("3 friends", ((TextView) settings.findViewById(R.id.facebook_friends_text_view)).getText().toString());

        settings.findViewById(R.id.invite_more_friends_button).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @After
    public void closeFacebookSession() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Taps connect; the settings screen pauses under the login screen and resumes with its result, as on Android. */
    private static void connect(ActivityController<SettingsActivity> controller, String fbId) {
        controller.get().findViewById(R.id.authButton).performClick();
        controller.pause();
        LoginScreen.logIn(controller.get(), fbId, "fb-" + fbId);
        controller.resume();
    }

    @Test
    public void editProfileAndFaqOpenTransferredPages() throws Exception {
        signIn("demo@example.com", "demo1234");
        SettingsActivity settings = openSettings();
        int[] buttons = {R.id.edit_profile, R.id.faq_text_view};
        String[] pages = {"profile", "faq"};
        for (int i = 0; i < 2; i++) {
            settings.findViewById(buttons[i]).performClick();
            DeepLinkReceiver receiver = next(settings, DeepLinkReceiver.class);
            final WebView web = (WebView) next(receiver, WebViewActivity.class).findViewById(R.id.web_view);
            waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("destination=pepsipass%3A%2F%2F" + pages[i]));
        }
    }

    @Test
    public void logoutReachesServerEmptiesSessionAndRelaunches() throws Exception {
        signIn("demo@example.com", "demo1234");
        String token = UserManager.getCurrentUser().getAPIAccessToken();
        SettingsActivity settings = openSettings();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // logout is enabled after a second
        settings.findViewById(R.id.logout_text_view).performClick();
        waitFor(() -> UserManager.getCurrentUser() == null);
        assertEquals(401, status(token));
        assertTrue(settings.isFinishing());

        Intent relaunch = shadowOf(PepsiApp.getInstance()).getNextStartedActivity();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, relaunch).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, OnBoardingActivity.class);
    }

    @Test
    public void offlineLogoutOnlyWarns() throws Exception {
        signIn("demo@example.com", "demo1234");
        SettingsActivity settings = openSettings();
        shadowOf((ConnectivityManager) settings.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(R.id.logout_text_view).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(UserManager.hasSession());
    }

    private static int status(String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/v1/me").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        return c.getResponseCode();
    }
}
