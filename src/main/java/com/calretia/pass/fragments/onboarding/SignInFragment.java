/*
 * Runs the onboarding sign-in screen, where the user either moves on to email login or signs in
 * with Facebook while rising bubbles animate behind the controls. The Facebook login result comes
 * back through onActivityResult into the SDK callback manager and then mFacebookLoginCallback. On
 * success the profile is requested, and onUserSuccess fills mUser and the onboarding session with
 * the Facebook id, token and expiry, then authenticates with the backend. The backend answer
 * arrives in onSuccess or onError: success goes through refreshUser to home or the tutorials, and
 * a 403 leads to PostFacebookFragment with mUser. The terms and privacy links are built from
 * bracketed text, and each bubble schedules the next on a Handler until a shared counter reaches
 * its cap.
 */
package com.calretia.pass.fragments.onboarding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.activities.OnBoardingActivity;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.User;
import com.calretia.pass.geofence.LocationManager;
import com.calretia.pass.managers.AnalyticsManager;
import com.calretia.pass.managers.FacebookManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.sessions.OnBoardingActivitySession;
import com.calretia.pass.utils.BitmapUtils;
import com.calretia.pass.utils.DevUtils;
import com.calretia.pass.utils.DialogUtils;
import com.calretia.pass.utils.OnBoardingErrorUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * Serves as the listener for both the backend authentication (onSuccess and onError) and the
 * Facebook profile request (onUserSuccess), so each callback checks isAdded() first because it can
 * arrive after the fragment is detached.
 */
public class SignInFragment extends BaseFragment implements UserManager.AuthManagerInterface, FacebookManager.AuthenticateInterface
{
    // RELATIVE LAYOUT
    private RelativeLayout mFizzLayout;
    /**
     * generateFizz adds each bubble ImageView to this layout, and a runnable scheduled for that
     * bubble later removes it again.
     */
    private RelativeLayout mBubblesSurface;
    /**
     * Facebook SDK login button, pointed at this fragment so the login activity's result comes
     * back to onActivityResult.
     */
    private LoginButton mFacebookButton;

    // TEXT VIEW
    private TextView mSignInText;
    /**
     * A tap here opens EmailLogInFragment, but only when a network is available.
     */
    private TextView mEmailSignInTextView;

    // COUNTER VARIABLES
    private int mFizzCount = 0;

    /**
     * Root view inflated in onCreateView; the email click handler disables it before swapping
     * fragments.
     */
    private View mView;

    //User model
    private User mUser = new User();
    /**
     * Terms and privacy text whose bracketed labels become clickable links in
     * makeTosAndPpSpannable.
     */
    private TextView testTos;

    /**
     * Offline dialog texts shared by the email link, the Facebook error callback and both link
     * spans.
     */
    private String noConnectionTitle;
    private String noConnectionBody;
    private String noConnectionOk;


    //NO CONNECTION WEBVIEW EMPTY STATE CHECK
    private boolean isNetworkAvailable() {
        // Counts as online only when there is an active network that reports itself connected;
        // with no active network getActiveNetworkInfo returns null and this returns false.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    //WEB ACTIVITIES INTERFACE
    public interface WebViewInterface
    {
        /**
         * Implemented by the hosting activity: the terms and privacy link handlers cast
         * getActivity() to this type, so a host without it fails with a ClassCastException on tap.
         */
        void openWebView(String url);
    }

    /***LIFECYCLE***/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // INFLATE THE VIEW & ASSOCIATE VARIABLES WITH XML ELEMENTS
        mView = inflater.inflate(R.layout.fragment_signin,container,false);

        // Reports a screen view to the app-wide analytics tracker each time the view is created.
        PepsiApp.tracker.setScreenName("/login");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        mSignInText = (TextView) mView.findViewById(R.id.more_music_textview);
        mEmailSignInTextView = (TextView) mView.findViewById(R.id.email_signin_textview);
        testTos = (TextView)mView.findViewById(R.id.tos_test);
        mFizzLayout = (RelativeLayout) mView.findViewById(R.id.fizz_container);
        mBubblesSurface = (RelativeLayout) mView.findViewById(R.id.bubbles_view);
        mFacebookButton = (LoginButton) mView.findViewById(R.id.authButton);
        // Requests the read permissions FacebookManager defines; the login callback checks which
        // of them the user declined.
        mFacebookButton.setReadPermissions(FacebookManager.getUserPermissions());
        // Sends the login activity result to this fragment rather than the activity, which is why
        // onActivityResult forwards it to the callback manager.
        mFacebookButton.setFragment(this);
        mFacebookButton.setBackgroundResource(R.drawable.round_facebook);
        mFacebookButton.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/SofiaProBlack.otf"));
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        startBubblesAndFizz();

        // These must be loaded before the listeners below are set, because every no-connection
        // dialog reads these fields.
        noConnectionTitle = getResources().getString(R.string.SharedOfflineErrorTitleDefault);
        noConnectionBody = getResources().getString(R.string.SharedOfflineErrorBodyDefault);
        noConnectionOk = getResources().getString(R.string.SharedGenericServerErrorButtonDefault);

        // A highlight color of 0 is fully transparent, so tapping a link paints no background
        // behind it.
        testTos.setHighlightColor(0);
        makeTosAndPpSpannable(testTos);

        //drop down and fade in animation
        TranslateAnimation trans1  = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT, 0.25f,Animation.RELATIVE_TO_PARENT, 0.0f);
        // trans1 moves the email link and the terms text from a quarter of the parent's height
        // below their place up into it over 2000 ms, while alphaAnimText fades the title and
        // Facebook button in over the same time and fillAfter keeps them opaque.
        trans1.setDuration(2000);
        AlphaAnimation alphaAnimText = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimText.setDuration(2000);
        alphaAnimText.setFillAfter(true);
        // Each animation object is shared by two views, so both views run in step.
        mSignInText.startAnimation(alphaAnimText);
        mFacebookButton.startAnimation(alphaAnimText);
        mEmailSignInTextView.startAnimation(trans1);
        testTos.startAnimation(trans1);

        mEmailSignInTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // An offline tap only shows the dialog and stays on this screen.
                if ( ! isNetworkAvailable()) {

                    OnBoardingErrorUtils.showErrorDialog(noConnectionTitle, noConnectionBody,noConnectionOk, mContext);

                } else {
                    PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/login").setAction("email_login").build());

                    mView.setEnabled(false);
                    // Replaces this screen with the email login form inside the onboarding
                    // activity.
                    getBaseActivity().replaceInnerFragment(new EmailLogInFragment(),true);
                }
            }
        });

        // REGISTER THE OPTIONAL CALLBACK - GETTING CALLBACKMANAGER INSTANCE FROM FACEBOOKMANAGER SINGLETON WRAPPER CLASS
        mFacebookButton.registerCallback(FacebookManager.getInstance().getCallbackManager(), mFacebookLoginCallback);
        mFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the Facebook button tap as an analytics event.
                PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/login").setAction("facebook_login").build());

            }
        });
    }


    /** MANAGER CALLBACK FOR FACEBOOK LOGIN **/
    private FacebookCallback<LoginResult> mFacebookLoginCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            // Facebook can report after the fragment is detached; without this check getString and
            // getActivity below would fail.
            if(!isAdded()){
                return;
            }
            // With no current access token the result is ignored and the screen is left unchanged.
            if (AccessToken.getCurrentAccessToken() == null){
                // already logged out
            } else {
                // Any permission declined in this attempt stops sign-in and asks the user to grant
                // it again; the dialog cannot be dismissed by back or an outside tap, so one of
                // its two buttons decides.
                if (loginResult.getRecentlyDeniedPermissions() != null && loginResult.getRecentlyDeniedPermissions().size() > 0 ) {
                    String title = getString(R.string.AuthenticationFBPermissionsErrorTitleDefault);
                    String message = getString(R.string.AuthenticationFBPermissionsErrorBodyDefault);
                    String button = getString(R.string.AuthenticationFBPermissionsErrorButtonDefault);
                    new AlertDialog.Builder(getActivity())
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(button,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Retry starts a new login for the same permissions
                                            // with this fragment as host, so the result again
                                            // arrives through onActivityResult and this callback.
                                            LoginManager.getInstance().logInWithReadPermissions(
                                                    SignInFragment.this,
                                                    FacebookManager.getUserPermissions());
                                        }
                                    }
                            )
                            .setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel logs out of Facebook and leaves the user on
                                            // this screen.
                                            LoginManager.getInstance().logOut();
                                            dialog.dismiss();
                                        }
                                    }
                            )
                            .setCancelable(false)
                            .show();
                } else {
                    // This loading view is dismissed later by onUserSuccess on a missing profile,
                    // by onError, or at the end of refreshUser.
                    getBaseActivity().showLoadingView();
                    // Passes this fragment as the FacebookManager.AuthenticateInterface listener,
                    // implemented by onUserSuccess below.
                    FacebookManager.getInstance().getUserInfo(SignInFragment.this);
                }
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException error)
        {
            if(!isAdded()){
                return;
            } else {
                // Only the offline case shows a dialog; other Facebook errors leave the screen as
                // it is.
                if ( ! isNetworkAvailable()) {
                    OnBoardingErrorUtils.showErrorDialog(noConnectionTitle, noConnectionBody,noConnectionOk, mContext);
                }
            }
        }
    };

    /** AUTHENTICATION INTERFACE FOR FB **/
    //GOT FB INFO
    @Override
    public void onUserSuccess(JSONObject response, GraphResponse user)
    {
        if(!isAdded()){
            return;
        }
        // IF AN ERROR HAS OCCURED WHEN GETTING THE USER INFO, LOG THE USER OUT AND START OVER
        if(response == null)
        {
            // A missing profile undoes the login while keeping resources, and the loading view is
            // removed so the user can try again.
            UserManager.logUserOutAndKeepResources(getActivity());
            getBaseActivity().dismissLoadingView();
        }
        else
        {
            DevUtils.makeToast(mContext,"Welcome to Pepsi Pass " + response.optString("name"));

            // optString never returns null, so absent profile fields do not throw here.
            mUser.setEmailAddress(response.optString("email")); //user email
            mUser.setFirstName(response.optString("first_name")); //user name
            mUser.setLastName(response.optString("last_name")); //user last name
            // Parses the birthday as month/day/year in the device's time zone and stores it as
            // epoch milliseconds.
            DateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            Date birthday = null;
            try {
                // Text that does not match the pattern makes parse throw, which lands in the catch
                // below.
                birthday = format.parse(response.optString("birthday"));

                mUser.setDateOfBirth(birthday.getTime());
            } catch (Exception e) {
                // fall back to the current date when the birthday can't be read
                mUser.setDateOfBirth(new Date().getTime());
            }

            // SAVE TEMPORALLY THE FACEBOOK ID AND THE FACEBOOK ACCESS TOKEN
            OnBoardingActivitySession onBoardingActivitySession = ((OnBoardingActivity) getActivity()).getSession();
            // The host must be an OnBoardingActivity; its session object holds the Facebook id,
            // token and expiry read from the current access token.
            onBoardingActivitySession.mFacebookUserId = AccessToken.getCurrentAccessToken().getUserId();
            onBoardingActivitySession.mFacebookAccessToken = AccessToken.getCurrentAccessToken().getToken();
            // The SDK gives the expiry as a Date; dividing its milliseconds by 1000 stores
            // seconds, so 3600000 ms would become 3600.
            onBoardingActivitySession.mFacebookTokenExpiration = AccessToken.getCurrentAccessToken().getExpires().getTime() / 1000L;

            // AUTHENTICATE AGAINST THE BACKEND AND LISTEN FOR CALLBACK
            UserManager userManager = new UserManager();
            // The backend answer arrives in onSuccess or onError below, because this fragment is
            // the UserManager.AuthManagerInterface passed in.
            userManager.authenticate(SignInFragment.this, onBoardingActivitySession.mFacebookUserId, onBoardingActivitySession.mFacebookAccessToken, onBoardingActivitySession.mFacebookTokenExpiration);
        }
    }

    /** AUTHENTICATION INTERFACE FOR PP **/
    @Override
    public void onSuccess(User responseObject)
    {

        if(!isAdded() && !isVisible()){
            return;
        }
        // CHECK FOR AN INVALID OR EXPIRED USER VIA BACKEND
        if(!responseObject.isAPIAccessTokenValid())
        {
            // A user whose API token the backend reports as invalid goes through the forced logout
            // instead of into the app.
            OnBoardingErrorUtils.forceLogoutOnTokenExpired(getActivity(),null);

        }
        else
        {
            // Success is reported to three analytics paths before refreshUser picks the next
            // screen.
            PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/login").setAction("facebook_login_success").build());
            PepsiApp.kTracker.event("Fb Login", null);
            AnalyticsManager.getInstance().signIn(responseObject);
            refreshUser();
        }
    }

    /** AUTHENTICATION INTERFACE FOR PP **/
    @Override
    public void onError(BaseResponse errorResponse) {
        if(!isAdded()){
            return;
        }
        // HANDLE UNAUTHORIZED ERROR (WHERE NECESSARY)
        if(errorResponse.getVolleyError() != null && errorResponse.getVolleyError().networkResponse != null && errorResponse.getVolleyError().networkResponse.statusCode == 403)
        {

            // On an HTTP 403 the Facebook friends are fetched first, and once that request
            // completes PostFacebookFragment is shown with the mUser fields filled in
            // onUserSuccess; a friends error shows the generic error dialog instead.
            FacebookManager.getFBFriends(new FacebookManager.GetFBFriendsInterface()
            {
                @Override
                public void onCompletion(List<FacebookFriend> facebookFriends) {
                    if(!isAdded()){
                        return;
                    }
                    getBaseActivity().replaceInnerFragment(new PostFacebookFragment(mUser),true);
                }

                @Override
                public void onFacebookError(String errorMsg) {
                    if(!isAdded()){
                        return;
                    }
                    showErrorDialog();
                }
            });
        }
        else
        {
            // Every other failure, including one with no network response, gets the server error
            // dialog.
            DialogUtils.showServerErrorDialog(mContext, errorResponse);
        }
        // DISMISS THE LOADING VIEW
        getBaseActivity().dismissLoadingView();
    }

    // WE FORWARD THE CALLBACK RESULT TO THE FACEBOOK SDK
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the callback manager never sees the login result and
        // mFacebookLoginCallback is never called.
        FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }


    // GO TO HOME ACTIVITY OR COMPLETE THE ONBOARDING PART
    public interface GoToHomeActivity {
        /**
         * Implemented by the hosting activity; refreshUser casts getActivity() to this type to
         * leave onboarding for users who have completed it.
         */
        void openHome();
    }

    // GET ACTIVE ACTIVITIES FOR USER - CHECK IF THEY ARE IN FB FRIENDS LIST AND ALSO GO TO HOME
    private void refreshUser()
    {
        // Runs after a valid backend login: it fetches the user's activities, then, with an active
        // Facebook session, the friends list, and only after those replies chooses between home
        // and the tutorials.
        UserManager userManager = new UserManager();
        // GET MY ACTIVITIES FROM THE BACKEND
        userManager.fetchMyActivities(new UserManager.ActivityManagerInterface() {
            @Override
            public void onMyActivitiesSuccess(List<ActivityRecord> activityRecords) {
                // A detached or hidden fragment ignores the reply and leaves the loading view as
                // it is.
                if (!isAdded() || !isVisible()) {
                    return;
                }
                // IF THE USER'S SESSION IS ACTIVE, GET THE FACEBOOK FRIENDS
                if(UserManager.isFacebookActiveSession()) {
                    // Navigation waits until the friends request answers, whether it succeeds or
                    // fails.
                    FacebookManager.getFBFriends(new FacebookManager.GetFBFriendsInterface() {
                        @Override
                        public void onCompletion(List<FacebookFriend> facebookFriends) {
                            if (!isAdded()) {
                                return;
                            }
                            // REDIRECT THE USER TO THE RIGHT ACTIVITY FLOW
                            if (UserManager.getCurrentUser().getOnboardingCompleted()) {
                                // Starts the geofence LocationManager before opening home; in this
                                // file that happens only in this branch.
                                LocationManager.getInstance().start();
                                ((GoToHomeActivity) getActivity()).openHome();
                            } else {
                                // Users whose onboarding is not completed go to
                                // TutorialsHostFragment.
                                getBaseActivity().replaceInnerFragment(new TutorialsHostFragment(),false,true);
                            }
                            getBaseActivity().dismissLoadingView();
                        }

                        @Override
                        public void onFacebookError(String errorMsg) {
                            if (!isAdded()) {
                                return;
                            }
                            // A friends failure still lets the user continue: the error dialog is
                            // shown and then the same choice between home and tutorials is made.
                            showErrorDialog();
                            if (UserManager.getCurrentUser().getOnboardingCompleted()) {
                                ((GoToHomeActivity) getActivity()).openHome();
                            } else {
                                getBaseActivity().replaceInnerFragment(new TutorialsHostFragment(),false,true);
                            }
                            getBaseActivity().dismissLoadingView();
                        }
                    });
                } else {
                    // Without an active Facebook session the friends step is skipped and the same
                    // choice is made directly.
                    if (UserManager.getCurrentUser().getOnboardingCompleted()) {
                        ((GoToHomeActivity)getActivity()).openHome();
                    } else {
                        getBaseActivity().replaceInnerFragment(new TutorialsHostFragment(),false,true);
                    }
                    getBaseActivity().dismissLoadingView();
                }
            }

            @Override
            public void onError(BaseResponse errorResponse)
            {
                if (!isAdded() || !isVisible()) {
                    return;
                }
                // ERROR WHEN GETTING THE USER'S ACTIVITIES
                if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getLanguageSpecificErrorMessage(mContext))){
                    // A server message in the user's language gets the server error dialog; a null
                    // response or a missing message falls back to the generic dialog.
                    DialogUtils.showServerErrorDialog(mContext, errorResponse);
                } else {
                    showErrorDialog();
                }
                // Dismissing here in both error cases keeps the loading view from blocking the
                // screen.
                getBaseActivity().dismissLoadingView();
            }
        });
    }

    /**
     * Turns text holding two bracketed labels, terms first and privacy second, into plain labels
     * with clickable spans. For example "Read [Terms] and [Privacy]" has brackets at 5, 11, 17 and
     * 25, becomes "Read Terms and Privacy", and gets spans over 5 to 10 and 15 to 22. If either
     * bracket pair is missing, indexOf gives -1 and substring throws.
     */
    private void makeTosAndPpSpannable(TextView testTos)
    {
        String testTosString = testTos.getText().toString();
        final int tosStartIndex;
        final int ppStartIndex;
        final int tosStopIndex;
        final int ppStopIndex;
        tosStartIndex = testTosString.indexOf("[");
        ppStartIndex = testTosString.indexOf("[",tosStartIndex+1);
        tosStopIndex = testTosString.indexOf("]");
        ppStopIndex = testTosString.indexOf("]",tosStopIndex+1);
        // The old strings include the brackets and the new ones drop them, so the replace calls
        // below strip the brackets.
        final String oldTOS = testTosString.substring(tosStartIndex, tosStopIndex + 1);
        final String oldPP = testTosString.substring(ppStartIndex, ppStopIndex + 1);
        final String newTOS = testTosString.substring(tosStartIndex+1, tosStopIndex);
        final String newPP = testTosString.substring(ppStartIndex+1, ppStopIndex);


        ClickableSpan clickableSpanTos = new ClickableSpan() {
            @Override
            public void onClick(View textView)
            {
                // Checks the network first, so an offline tap shows the dialog instead of opening
                // a page.
                if ( ! isNetworkAvailable()) {
                    OnBoardingErrorUtils.showErrorDialog(noConnectionTitle, noConnectionBody,noConnectionOk, mContext);
                } else {

                    // Opens the terms page through the host's WebViewInterface, using the URL from
                    // ServiceBuilderCatalog.
                    PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/login").setAction("tos").build());
                    ((WebViewInterface)getActivity()).openWebView(ServiceBuilderCatalog.termsUrl(PepsiApp.getInstance()));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                // Both spans drop the default underline and draw in the same fixed color.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#f3cb09"));
            }
        };

        ClickableSpan clickableSpanPp = new ClickableSpan() {
            @Override
            public void onClick(View textView)
            {
                if ( ! isNetworkAvailable()) {
                    OnBoardingErrorUtils.showErrorDialog(noConnectionTitle, noConnectionBody,noConnectionOk, mContext);
                } else {
                    // Same flow as the terms link, but opens the privacy URL.
                    PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/login").setAction("pp").build());
                    ((WebViewInterface)getActivity()).openWebView(ServiceBuilderCatalog.privacyUrl(PepsiApp.getInstance()));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#f3cb09"));
            }
        };

        // String.replace swaps every occurrence, so a repeated bracketed label loses its brackets
        // everywhere.
        String newClickableString = testTosString.replace(oldTOS, newTOS);
        newClickableString = newClickableString.replace(oldPP, newPP);

        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        testTos.setMovementMethod(LinkMovementMethod.getInstance());
        // BufferType.SPANNABLE makes getText return a Spannable, so the cast on the next line
        // holds.
        testTos.setText(newClickableString, TextView.BufferType.SPANNABLE);
        Spannable mySpannable = (Spannable) testTos.getText();



        // Positions are searched again in the new text because removing brackets shifts the
        // labels: in the example the privacy label moves from 18 to 15. indexOf finds the first
        // occurrence, so each span covers the earliest copy of its label.
        int tosStart = testTos.getText().toString().indexOf(newTOS);
        int tosEnd = tosStart + newTOS.length();
        int ppStart = testTos.getText().toString().indexOf(newPP);
        int ppEnd = ppStart + newPP.length();


        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a label outside the link.
        mySpannable.setSpan(clickableSpanTos, tosStart, tosEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mySpannable.setSpan(clickableSpanPp, ppStart, ppEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /***BUBBLE ANIMATION METHODS***/
    //START GENERATING THE BUBBLES ONCE THE ANIMATION STARTS
    public void generateFizz()
    {
        // Each call builds one bubble, schedules it to appear, schedules its removal and schedules
        // the next call 10 ms later. startBubblesAndFizz starts three such chains that share
        // mFizzCount, and together they make 102 bubbles before stopping. The Handler binds to the
        // calling thread's Looper, so calls must come from a thread that has one.
        final Random rnd = new Random();
        final Handler handler = new Handler();
        //BOOLEAN FOR CHECKING IF IT GENERATES ON THE RIGHT OR LEFT SIDE
        final boolean left = rnd.nextBoolean();
        //BOOLEAN FOR IF THE BUBBLE MOVES TO THE LEFT OR THE RIGHT
        final boolean positive = rnd.nextBoolean();
        // halfScreen must be positive because nextInt rejects a zero bound; with a 1080-pixel
        // width it is 540 and the margin below ranges from 1 to 540.
        final int halfScreen = BitmapUtils.getScreenWidth(mContext) / 2;
        // Adds 0 to 25 dp, so bubbles are 20 to 45 dp square.
        final int rndSizeOffset = rnd.nextInt(26);
        final int rndSideMarginOffset = halfScreen - rnd.nextInt(halfScreen);
        // Sideways drift of 0 to 9 bubble widths; positive picks its sign.
        float finishOffset = rnd.nextInt(10);
        float percentPosition = (float)rndSideMarginOffset/(float)halfScreen;
        if (percentPosition < 0) percentPosition *= -1;

        // Each rise takes 1250 to 1999 ms.
        int animDuration = 1250 + rnd.nextInt(750);

        //CREATE THE BUBBLE AND GIVE IT A RANDOM POSITION, MARGIN OFFSET, AND SIZE
        final ImageView bubble = new ImageView(mContext);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Bubbles sit on the bottom edge and are pushed in from the left or right edge by the
        // random margin.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        bubble.setBackgroundResource(R.drawable.white_bubble);
        params.height = BitmapUtils.pixelsFromDps(mContext, 20 + rndSizeOffset);
        params.width = BitmapUtils.pixelsFromDps(mContext, 20 + rndSizeOffset);

        if (left)
        {
            params.leftMargin = rndSideMarginOffset;
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        }
        else
        {
            params.rightMargin = rndSideMarginOffset;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        }
        bubble.setLayoutParams(params);

        //CREATE THE BUBBLES ANIMATION WITH THE RANDOM DIRECTION AND DISTANCE
        final AnimationSet swipe = new AnimationSet(true);
        swipe.setFillAfter(true);
        // This 1 ms step moves the bubble down by its own height so it starts just below the
        // bottom edge, and fillAfter keeps that offset while the rise runs.
        TranslateAnimation tran = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.00f);
        tran.setDuration(1);
        tran.setFillAfter(true);
        swipe.addAnimation(tran);
        // Every branch rises 1.1 parent heights, enough to pass the top; only the sign of the
        // drift differs, and the side chosen matters only for the margin set above.
        if (left)
        {
            if (positive)
            {
                tran = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, finishOffset,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.1f);
            }
            else
            {
                tran = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1 * finishOffset,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.1f);
            }
        } else
        {
            if (positive)
            {
                tran = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, finishOffset,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.1f);
            }
            else
            {
                tran = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1 * finishOffset,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.1f);
            }
        }
        tran.setDuration(animDuration);
        tran.setStartOffset(1);
        tran.setFillAfter(true);
        // AccelerateInterpolator(3) starts slowly and speeds up sharply toward the top.
        tran.setInterpolator(new AccelerateInterpolator(3));
        swipe.addAnimation(tran);

        // Fades to a random final opacity above 0 and at most 1 over three quarters of the rise;
        // for 1999 ms the integer math gives 1999 / 4 = 499, times 3 = 1497 ms.
        AlphaAnimation fade = new AlphaAnimation(1.0f, 1.0f - rnd.nextFloat());
        fade.setDuration(animDuration/4 * 3);
        fade.setStartOffset(1);
        fade.setFillAfter(true);
        swipe.addAnimation(fade);

        //DELAY THE BUBBLE FROM ANIMATING
        handler.postDelayed(new Runnable() {
            @Override public void run()
            {
                // The bubble joins the surface after a random 0 to 149 ms, so calls made together
                // do not appear in lockstep.
                mBubblesSurface.addView(bubble);
                bubble.startAnimation(swipe);
            }
        }, rnd.nextInt(150));
        //DELAY ANOTHER BUBBLE POP
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The counter is shared by all chains, so the chain that brings it to 100 stops,
                // and the others stop on their next tick.
                mFizzCount++;
                int MAX_BUBBLE_COUNT = 100;
                if (mFizzCount< MAX_BUBBLE_COUNT) generateFizz();
            }
        }, 10);
        //DELAY POP OF THIS BUBBLE
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The add waits at most 149 ms and the rise lasts at least 1250 ms, so the bubble
                // already has a parent when this removal runs.
                RelativeLayout parentSurface = (RelativeLayout) bubble.getParent();
                parentSurface.removeView(bubble);
            }
        }, animDuration);
    }
    //START THE BUBBLES ANIMATIN AND ADD THEM TO A LAYOUT SO THEY GENERATE
    private void startBubblesAndFizz()
    {
        mFizzLayout.setVisibility(View.VISIBLE);
        // Resetting the counter restarts the bubble budget each time the view is created.
        mFizzCount = 0;
        // Three parallel chains make the fizz denser; each keeps itself going through
        // generateFizz.
        for (int i = 0; i < 3; i++) generateFizz();
    }

}
