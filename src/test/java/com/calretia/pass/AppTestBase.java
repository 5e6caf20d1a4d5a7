package com.calretia.pass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.RoboCookieManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import com.calretia.pass.data.models.User;
import com.calretia.pass.managers.SyncManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.services.base.BaseResponse;

import backend.BackendServer;
import backend.GraphServer;

/**
 * Runs each test under Robolectric against one backend stand-in and one Graph stand-in on free 127.0.0.1 ports. As on
 * Android, https goes through Android's own HTTP stack, which sends a GET set to chunked streaming (every Graph call)
 * that the JDK's refuses; Robolectric's Conscrypt is off, as it breaks the JDK's TLS set-up.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

    protected static BackendServer server;
    protected static GraphServer graph;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("pass.baseUrl", server.baseUrl());
            System.setProperty("pass.scriptUrl", server.baseUrl() + "/inject/script.2.js");
            System.setProperty("accelerator.baseUrl", server.baseUrl() + "/accelerator/v1");
            graph = GraphServer.start(0);
            System.setProperty("facebook.domain", graph.domain());
            java.net.URL.setURLStreamHandlerFactory(p -> p.equals("https") ? new com.android.okhttp.HttpsHandler() : null);
            javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(com.android.okhttp.internal.tls.OkHostnameVerifier.INSTANCE);
        }
    }

    /**
     * This host has no Play services app, so its advertising-id service can't be bound; and its cookie store takes a
     * cookie without a value as a device's does (ignored), where Robolectric's throws.
     */
    @Before
    public void noPlayServices() throws Exception {
        Field store = ShadowCookieManager.class.getDeclaredField("cookieManager");
        store.setAccessible(true);
        store.set(null, new RoboCookieManager() {
            @Override public void setCookie(String url, String value) {
                if (value != null) super.setCookie(url, value);
            }
        });
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Frames are drawn as the clock moves, so the app's endless animations don't stall the looper.
        ShadowChoreographer.setPaused(true);
        // The host's media player knows each raw sound the app plays.
        for (int id : new int[] {R.raw.j_chaching, R.raw.j_fizz, R.raw.j_pop, R.raw.j_shutter}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.calretia.pass/" + id),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Signs in through the app's own UserManager against the stand-in. */
    protected static User signIn(String email, String password) throws Exception {
        return session(callback -> new UserManager().authenticate(callback, email, password));
    }

    /** Registers a new user through the app's own UserManager, so points capped per day start afresh on the shared stand-in. */
    protected static User signUp() throws Exception {
        User u = new User();
        u.setFirstName("Pat");
        u.setLastName("Tester");
        u.setEmailAddress("pat" + System.nanoTime() + "@example.com");
        u.setPostalCode("10001");
        return session(callback -> new UserManager().register(callback, u, "pat12345"));
    }

    /** Starts a sign-in or sign-up with the given callback and waits for the session it opens. */
    protected static User session(java.util.function.Consumer<UserManager.AuthManagerInterface> start) throws Exception {
        final User[] user = new User[1];
        start.accept(new UserManager.AuthManagerInterface() {
            @Override
            public void onSuccess(User u) {
                user[0] = u;
            }

            @Override
            public void onError(BaseResponse response) {
                throw new AssertionError(response.getMessage());
            }
        });
        waitFor(() -> user[0] != null && UserManager.hasSession());
        return user[0];
    }

    /** Makes the stored token one the stand-in rejects, as an expired one is. */
    protected static void expireToken() {
        User user = UserManager.getCurrentUser();
        user.setAPIAccessToken("expired");
        user.save(false);
    }

    /** Runs the start-up sync as the splash does. */
    protected static void sync() throws Exception {
        final boolean[] done = new boolean[1];
        new SyncManager(rejected -> done[0] = true).executeSync();
        waitFor(() -> done[0]);
    }

    /** Calls the stand-in as another device would; body null sends none. */
    protected static String http(String method, String path, String token, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** The signed-in user's balance on the server. */
    protected static int serverPoints() throws Exception {
        String me = http("GET", "/api/v1/me", UserManager.getCurrentUser().getAPIAccessToken(), null);
        return new org.json.JSONObject(me).getJSONObject("user").getInt("total_points");
    }

    /** Starts the activity that the given activity last started, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** As next, returning the activity's controller, which can pause it and save its state. */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }
}
