package com.calretia.pass.entry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.managers.SyncManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.services.local.NotificationCenter;
import com.calretia.pass.data.models.User;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.services.base.BaseResponse;

import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/** Signs in and syncs through the app's own managers against the stand-in; runs started notification services. */
abstract class EntryTestBase extends AppTestBase {

    static void sync() throws Exception {
        final boolean[] done = new boolean[1];
        new SyncManager(rejected -> done[0] = true).executeSync();
        waitFor(() -> done[0]);
    }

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

    static User signIn(String email, String password) throws Exception {
        return session(null, email, password);
    }

    /** Registers a new user, so points capped per day start afresh on the shared stand-in. */
    static User signUp() throws Exception {
        User u = new User();
        u.setFirstName("Pat");
        u.setLastName("Tester");
        u.setEmailAddress("pat" + System.nanoTime() + "@example.com");
        u.setPostalCode("10001");
        return session(u, null, "pat12345");
    }

    private static User session(User newUser, String email, String password) throws Exception {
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
        if (newUser != null) {
            new UserManager().register(callback, newUser, password);
        } else {
            new UserManager().authenticate(callback, email, password);
        }
        waitFor(() -> user[0] != null && UserManager.hasSession());
        return user[0];
    }

    /** Calls the stand-in as another device would; body null sends none. */
    static String http(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
