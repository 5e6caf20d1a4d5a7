package com.calretia.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calretia.pass.activities.OnBoardingActivity;
import com.calretia.pass.activities.SplashActivity;
import com.calretia.pass.pepsi.PepsiApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensSplashThenOnboarding() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PepsiApp);
        Intent launch = PepsiApp.getInstance().getPackageManager().getLaunchIntentForPackage("com.calretia.pass");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        OnBoardingActivity onBoarding = next(splash, OnBoardingActivity.class);
        assertTrue(onBoarding.findViewById(R.id.container) != null);
    }
}
