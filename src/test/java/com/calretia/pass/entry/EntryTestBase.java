package com.calretia.pass.entry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.services.local.NotificationCenter;
import com.calretia.pass.managers.UserManager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import org.junit.After;
import org.robolectric.Robolectric;

import java.util.Date;
import java.util.List;

/** Signs in and syncs through the app's own managers against the stand-in; runs started notification services. */
abstract class EntryTestBase extends AppTestBase {

    /** Runs the NotificationCenter requests the app started, as Android would, and answers the posted notifications. */
    static List<Notification> notifications() {
        for (Intent i; (i = shadowOf(PepsiApp.getInstance()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(NotificationCenter.class.getName())) {
                Robolectric.buildIntentService(NotificationCenter.class, i).create().handleIntent();
            }
        }
        NotificationManager nm = (NotificationManager) PepsiApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** The signed-in user links the Graph stand-in's Facebook user fbId and holds its token (fb-ID in facebook.json). */
    static void facebookSession(String fbId) {
        UserManager.updateFBCredentials(fbId, "fb-" + fbId, 0);
        AccessToken.setCurrentAccessToken(new AccessToken("fb-" + fbId, FacebookSdk.getApplicationId(), fbId, null, null,
                AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3600000L), new Date()));
    }

    @After
    public void closeFacebookSession() {
        AccessToken.setCurrentAccessToken(null);
    }
}
