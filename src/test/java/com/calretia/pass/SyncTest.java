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
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.services.base.BaseResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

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
        expireToken();
        SplashActivity splash = launch();
        assertNotNull(next(splash, OnBoardingActivity.class));
        assertFalse(UserManager.hasSession());
        // The first launch's pending route was dropped: onboarding opens once.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** A sign-in, then a fetch with a rejected token, through one manager: the fetch's own listener hears of it. */
    @Test
    public void failedFetchReportsToItsOwnListener() throws Exception {
        UserManager manager = new UserManager();
        session(callback -> manager.authenticate(callback, "demo@example.com", "demo1234"));
        expireToken();
        final Object[] heard = new Object[1];
        manager.fetchMyActivities(new UserManager.ActivityManagerInterface() {
            public void onMyActivitiesSuccess(List<ActivityRecord> records) {
                heard[0] = records;
            }

            public void onError(BaseResponse e) {
                heard[0] = e;
            }
        });
        waitFor(() -> heard[0] != null);
        assertTrue(heard[0] instanceof BaseResponse);
    }
}
