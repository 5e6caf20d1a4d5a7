package com.calretia.pass.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.R;
import com.calretia.pass.activities.HomeActivity;
import com.calretia.pass.activities.OnBoardingActivity;
import com.calretia.pass.activities.SplashActivity;
import com.calretia.pass.activities.WebViewActivity;
import com.calretia.pass.adapters.TutorialsAdapter;
import com.calretia.pass.data.models.User;
import com.calretia.pass.entry.FreshnessTest;
import com.calretia.pass.fragments.onboarding.EmailLogInFragment;
import com.calretia.pass.fragments.onboarding.EmailsSignUpFragment;
import com.calretia.pass.fragments.onboarding.PostEmailSignUPFragment;
import com.calretia.pass.fragments.onboarding.PostFacebookFragment;
import com.calretia.pass.fragments.onboarding.SignInFragment;
import com.calretia.pass.fragments.onboarding.TutorialsHostFragment;
import com.calretia.pass.managers.FacebookManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.services.base.VolleySingleton;
import com.facebook.AccessToken;
import com.facebook.login.LoginScreen;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class OnboardingTest extends AppTestBase {

    private OnBoardingActivity activity;

    /** Facebook's pictures can't be reached here: image downloads are refused. */
    @Before
    public void setUp() {
        ImageLoader.getInstance().denyNetworkDownloads(true);
    }

    /**
     * Ends the requests still in flight: the shared queue holds back a GET while the same one is in flight, so one
     * left over would stall the next test. Then undoes the set-up.
     */
    @After
    public void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            VolleySingleton.getInstance().getRequestQueue().cancelAll(r -> true);
            idle(50);
            Thread.sleep(20);
        }
        AccessToken.setCurrentAccessToken(null);
        ImageLoader.getInstance().denyNetworkDownloads(false);
    }

    /** Launches the app as Android does and follows the splash to onboarding. */
    private void launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        activity = next(splash, OnBoardingActivity.class);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void await(Class<?> screen) throws Exception {
        waitFor(() -> screen.isInstance(shown()));
    }

    /** Fragments are added over one another, so views are looked up in the screen shown. */
    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    private void click(int id) {
        click(view(id));
    }

    /** Taps as a person would: not within a second of the last screen change (BaseActivity drops those). */
    private static void click(View view) {
        idle(1100);
        view.performClick();
        idle(100);
    }

    /** Taps "next" on the tutorial page now shown. */
    private static void nextPage() {
        ViewPager pager = TutorialsHostFragment.sViewPager;
        click(((TutorialsAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.next_button));
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    private static String string(int id) {
        return PepsiApp.getInstance().getString(id);
    }

    private static class Result implements UserManager.AuthManagerInterface {
        User user;
        BaseResponse error;

        public void onSuccess(User u) {
            user = u;
        }

        public void onError(BaseResponse e) {
            error = e;
        }

        Result await() throws Exception {
            waitFor(() -> user != null || error != null);
            return this;
        }
    }

    private static void register(String email, String password) throws Exception {
        register(email, password, null);
    }

    /** Signs up through the app's UserManager, by email or (with fbId) by Facebook. */
    private static void register(String email, String password, String fbId) throws Exception {
        User u = new User();
        u.setEmailAddress(email);
        u.setFirstName("Tess");
        u.setLastName("Tester");
        u.setPostalCode("10001");
        Result r = new Result();
        if (fbId == null) {
            new UserManager().register(r, u, password);
        } else {
            new UserManager().register(r, u, fbId, "fb-" + fbId, 0L);
        }
        assertTrue(r.await().user != null);
    }

    @Test
    public void facebookLogInOfARegisteredUserOpensTutorials() throws Exception {
        register(null, null, "100020"); // a Facebook user of its own, so the seeded users stay as they are
        UserManager.logUserOutAndKeepResources(PepsiApp.getInstance());
        launch();
        assertTrue(shown() instanceof SignInFragment);
        click(R.id.authButton);
        LoginScreen.logIn(activity, "100020", "fb-100020", FacebookManager.TAG_PERMISSIONS_USER_FRIENDS);
        assertEquals(string(R.string.AuthenticationFBPermissionsErrorBodyDefault), dialogMessage());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)); // asks again
        LoginScreen.logIn(activity, "100020", "fb-100020");
        await(TutorialsHostFragment.class);
        assertEquals("100020", UserManager.getCurrentUser().getFacebookUserId());
        assertTrue(UserManager.isFacebookActiveSession());
    }

    @Test
    public void emailLogInAndForgotPassword() throws Exception {
        launch();
        click(R.id.email_signin_textview);
        assertTrue(shown() instanceof EmailLogInFragment);
        click(R.id.forgot_password_textview);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        type(R.id.signin_email, "friend@example.com");
        type(R.id.signin_password, "friend1234");
        click(R.id.agree_checkbox);
        click(R.id.sign_in_button);
        await(PostEmailSignUPFragment.class);
        assertEquals("friend@example.com", UserManager.getCurrentUser().getEmailAddress());
    }

    @Test
    public void emailLogInErrors() throws Exception {
        register("lock@example.com", "right1234");
        UserManager.logUserOutAndKeepResources(PepsiApp.getInstance());
        launch();
        emailLogIn("", "right1234");
        assertEquals(string(R.string.AuthenticationInvalidCredsErrorBodyDefault), dialogMessage());

        activity.getSupportFragmentManager().popBackStackImmediate();
        emailLogIn("lock@example.com", "wrong");
        waitFor(() -> "The email address or password is incorrect.".equals(dialogMessage()));

        for (int i = 0; i < 4; i++) { // the fifth failure locks the account
            Result r = new Result();
            new UserManager().authenticate(r, "lock@example.com", "wrong");
            r.await();
        }
        activity.getSupportFragmentManager().popBackStackImmediate();
        emailLogIn("lock@example.com", "right1234");
        waitFor(() -> string(R.string.AuthenticationFailedAttemptsBodyDefault).equals(dialogMessage()));
    }

    /** From the sign-in chooser: email log-in, terms agreed, the given email and password, sign in. */
    private void emailLogIn(String email, String password) {
        click(R.id.email_signin_textview);
        click(R.id.agree_checkbox);
        type(R.id.signin_email, email);
        type(R.id.signin_password, password);
        click(R.id.sign_in_button);
    }

    @Test
    public void emailSignUpWithAgeRuleAndTakenEmail() throws Exception {
        launch();
        click(R.id.email_signin_textview);
        click(R.id.create_account_button);
        assertTrue(shown() instanceof EmailsSignUpFragment);
        type(R.id.first_name, "Nia");
        type(R.id.last_name, "New");
        type(R.id.signin_email, "demo@example.com");
        type(R.id.signin_password, "Secret123");
        type(R.id.zip_code, "10003");
        click(R.id.agree_checkbox);
        click(R.id.birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateDate(2020, 0, 1);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(string(R.string.AuthenticationInvalidAgeErrorBodyDefault), dialogMessage());
        click(R.id.birthday);
        picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateDate(1990, 6, 4);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("07/04/90", ((EditText) view(R.id.birthday)).getText().toString());
        click(R.id.next_button);
        waitFor(() -> string(R.string.AuthenticationEmailExistsErrorBodyDefault).equals(dialogMessage()));

        type(R.id.signin_email, "nia@example.com");
        view(R.id.signin_email).dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 1, 1, 0));
        click(R.id.next_button);
        await(PostEmailSignUPFragment.class);
        assertEquals("nia@example.com", UserManager.getCurrentUser().getEmailAddress());
    }

    @Test
    public void facebookRegistrationOptInThenFriendReferral() throws Exception {
        launch();
        click(R.id.authButton);
        LoginScreen.logIn(activity, "100009", "fb-100009"); // a Facebook user with no account yet
        await(PostFacebookFragment.class);
        type(R.id.zip_code, "1000");
        click(R.id.agree_checkbox);
        click(R.id.next_button);
        assertEquals(string(R.string.SharedInvalidFieldErrorBodyDefault), dialogMessage());
        type(R.id.zip_code, "10001");
        click(R.id.next_button);
        await(TutorialsHostFragment.class);
        assertEquals("100009", UserManager.getCurrentUser().getFacebookUserId());
        assertEquals("fay@example.com", UserManager.getCurrentUser().getEmailAddress());
        waitFor(() -> ResourceManager.getActivityRecordsForActivityId("act_fb_signup").size() > 0); // the Facebook sign-up bonus
        assertTrue(FreshnessTest.feed().stream().anyMatch(i -> "Facebook friends bonus".equals(i.getTitle()) && i.getPoints() == 150));
        // The first page shows the Facebook friends; tapping one records the invitation.
        idle(1500);
        GridView grid = (GridView) activity.findViewById(R.id.facebook_friends_scroll_view);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(() -> ResourceManager.getActivityRecordsForActivityId("act_invite").size() > 0);
        idle(300); // the success panel comes in after 250 ms
        assertEquals("YOU AND FRAN FRIEND EARNED", ((TextView) activity.findViewById(R.id.you_and_friend_text_view)).getText().toString());
        // The friend who invited gets the same bonus, as a record of theirs.
        String login = "{\"email_address\":\"friend@example.com\",\"password\":\"friend1234\"}";
        String token = new JSONObject(http("POST", "/api/v1/authenticate", null, login)).getString("access_token");
        JSONArray records = new JSONArray(http("GET", "/api/v1/me/activity", token, null));
        boolean credited = false;
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            credited |= r.getString("activity_id").equals("act_invite_accepted") && r.getInt("num_points") == 200
                    && r.getJSONObject("extra_data").getString("friend_fbuid").equals("100009");
        }
        assertTrue(credited);
    }

    @Test
    public void facebookLogInWithAnUnknownTokenStartsOver() throws Exception {
        launch();
        click(R.id.authButton);
        LoginScreen.logIn(activity, "100009", "not-a-facebook-token");
        // Graph refuses the token: the Facebook session is closed and sign-in is offered again.
        waitFor(() -> AccessToken.getCurrentAccessToken() == null);
        assertTrue(shown() instanceof SignInFragment);
        assertTrue(UserManager.getCurrentUser() == null);
    }

    @Test
    public void postEmailSignUpConnectsFacebook() throws Exception {
        register("connect@example.com", "connect1234");
        launch();
        assertTrue(shown() instanceof PostEmailSignUPFragment);
        click(R.id.facebook_connect_button);
        LoginScreen.logIn(activity, "100001", "fb-100001");
        waitFor(() -> "This facebook account is already used.".equals(dialogMessage()));
        click(R.id.facebook_connect_button);
        LoginScreen.logIn(activity, "100010", "fb-100010");
        await(TutorialsHostFragment.class);
        assertEquals("100010", UserManager.getCurrentUser().getFacebookUserId());
    }

    @Test
    public void tutorialsThenLocationChoiceOpenHome() throws Exception {
        register("tutor@example.com", "tutor1234");
        launch();
        click(R.id.skip_text_view);
        assertEquals(string(R.string.AuthenticationSkipConnectFBConfirmBodyDefault), dialogMessage());
        click(R.id.skip_text_view);
        await(TutorialsHostFragment.class);
        nextPage(); // map
        nextPage(); // selfie
        nextPage(); // rewards
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.use_location_dialog_message), shadowOf(choice).getMessage());
        click(choice.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PepsiSettings.LocationUsePreference.USE_LOCATION_IN_APP, PepsiSettings.getLocationUsePreference(activity));
        Result again = new Result();
        new UserManager().authenticate(again, "tutor@example.com", "tutor1234");
        assertTrue(again.await().user.getOnboardingCompleted());
        assertTrue(again.user.getTotalPoints() > 0); // the install bonus
    }
}
