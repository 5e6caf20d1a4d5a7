package com.calretia.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calretia.pass.activities.HomeActivity;
import com.calretia.pass.activities.OnBoardingActivity;
import com.calretia.pass.activities.SplashActivity;
import com.calretia.pass.data.models.User;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start-up sync: its routing by session, and a rejected token. */
public class SyncTest extends AppTestBase {

    static SplashActivity launch() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(org.robolectric.RuntimeEnvironment.getApplication(),
                        SplashActivity.class)).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void onboardedSessionRoutesHome() throws Exception {
        signIn("friend@example.com", "friend1234");
        ResourceManager.setOnboardingCompleted();
        // The flag reaches the server, so the sync's GET /me keeps it.
        final String token = UserManager.getCurrentUser().getAPIAccessToken();
        waitFor(() -> http("GET", "/api/v1/me", token, null).contains("onboarding"));
        assertNotNull(next(launch(), HomeActivity.class));
        assertTrue(UserManager.getCurrentUser().getOnboardingCompleted());
    }

    @Test
    public void rejectedTokenForcesLogout() throws Exception {
        signIn("demo@example.com", "demo1234");
        User user = UserManager.getCurrentUser();
        user.setAPIAccessToken("expired");
        user.save(false);
        SplashActivity splash = launch();
        assertNotNull(next(splash, OnBoardingActivity.class));
        assertFalse(UserManager.hasSession());
        // The first launch's pending route was dropped: onboarding opens once.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
