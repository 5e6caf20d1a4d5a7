package com.calretia.pass.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Bundle;
import android.os.Looper;

import com.calretia.pass.activities.SplashActivity;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.services.receivers.PushConfiguration;
import com.urbanairship.UAirship;

import org.junit.Test;

import java.util.Map;

/** The push channel reaches /me/push, tags are kept, and an opened push is tracked and opens the app. */
public class PushTest extends EntryTestBase {

    @Test
    public void channelReachesServerAndPushIsDelivered() throws Exception {
        signIn("demo@example.com", "demo1234");
        sync();
        waitFor(() -> PepsiSettings.getIsRegisteredForPush(PepsiApp.getInstance()));
        // The next start subscribes the default tags once a session exists.
        PushConfiguration.initializeUrbanAirship(PepsiApp.getInstance());
        assertTrue(UAirship.shared().getPushManager().getTags().contains(PushConfiguration.TAG_MARKETING));

        Bundle push = new Bundle();
        push.putString("alert", "Double points today!");
        UAirship.shared().getPushManager().deliverPush(push);
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = notifications().get(0);
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> hit = PepsiApp.tracker.hits.get(PepsiApp.tracker.hits.size() - 1);
        assertEquals("push", hit.get("action"));
        assertEquals("Double points today!", hit.get("label"));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(PepsiApp.getInstance()).getNextStartedActivity().getComponent().getClassName());
    }
}
