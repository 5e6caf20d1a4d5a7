package com.calretia.pass.entry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.services.local.NotificationCenter;
import com.calretia.pass.data.models.User;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.services.base.BaseResponse;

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

    /** Registers a new user, so points capped per day start afresh on the shared stand-in. */
    static User signUp() throws Exception {
        User u = new User();
        u.setFirstName("Pat");
        u.setLastName("Tester");
        u.setEmailAddress("pat" + System.nanoTime() + "@example.com");
        u.setPostalCode("10001");
        return session(u, "pat12345");
    }

    private static User session(User newUser, String password) throws Exception {
        final User[] user = new User[1];
        UserManager.AuthManagerInterface callback = new UserManager.AuthManagerInterface() {
            @Override
            public void onSuccess(User u) {
                user[0] = u;
            }

            @Override
            public void onError(BaseResponse response) {
                throw new AssertionError(response.getMessage());
            }
        };
        new UserManager().register(callback, newUser, password);
        waitFor(() -> user[0] != null && UserManager.hasSession());
        return user[0];
    }
}
