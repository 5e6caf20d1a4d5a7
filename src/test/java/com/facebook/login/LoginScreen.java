package com.facebook.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Plays Facebook's login screen, which can't run under Robolectric (its web dialog loads nothing): it hands the
 * activity that started it the result LoginFragment would, for the login request it was started with.
 */
public final class LoginScreen {

    /** The user (a Facebook id and access token of the Graph stand-in's facebook.json) logs in, declining some permissions. */
    public static void logIn(Activity from, String userId, String token, String... declined) {
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null || !FacebookActivity.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("the login screen was not started: " + started);
        }
        LoginClient.Request request = started.getParcelableExtra("request");
        Set<String> granted = new HashSet<>(request.getPermissions());
        granted.removeAll(Arrays.asList(declined));
        AccessToken accessToken = new AccessToken(token, request.getApplicationId(), userId, granted, Arrays.asList(declined),
                AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3600000L), new Date());
        Intent result = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, accessToken));
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, result);
    }
}
