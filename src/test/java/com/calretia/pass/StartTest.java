package com.calretia.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calretia.pass.activities.OnBoardingActivity;
import com.calretia.pass.activities.SplashActivity;
import com.calretia.pass.data.models.ActionItem;
import com.calretia.pass.data.models.Activity;
import com.calretia.pass.data.models.Feature;
import com.calretia.pass.data.models.FriendshipLevel;
import com.calretia.pass.data.models.Manifest;
import com.calretia.pass.data.models.ManifestMessage;
import com.calretia.pass.data.models.MediaAccessory;
import com.calretia.pass.data.models.MediaAccessoryList;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.data.models.Scannable;
import com.calretia.pass.pepsi.PepsiApp;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void launcherSyncsAndOpensOnboarding() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PepsiApp);
        Intent launch = PepsiApp.getInstance().getPackageManager().getLaunchIntentForPackage("com.calretia.pass");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        OnBoardingActivity onBoarding = next(splash, OnBoardingActivity.class);
        assertTrue(onBoarding.findViewById(R.id.container) != null);
        // The sync filled every content table from the backend.
        for (Class<? extends BaseModel> table : Arrays.asList(Manifest.class, Feature.class, ManifestMessage.class,
                ActionItem.class, RewardCategory.class, FriendshipLevel.class, Reward.class, Activity.class,
                Scannable.class, MediaAccessoryList.class, MediaAccessory.class)) {
            assertFalse(table.getSimpleName(), new Select().from(table).queryList().isEmpty());
        }
    }
}
