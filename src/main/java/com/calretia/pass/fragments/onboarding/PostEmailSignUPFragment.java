/*
 * Onboarding screen shown after email sign-up, offering to link a Facebook account or skip to the
 * tutorials. The visible connect button forwards its tap to a Facebook LoginButton. That button's
 * registered callback copies the token details into the onboarding activity's session and sends
 * them to the server through UserManager.updateUser. On success it fetches Facebook friends, then
 * replaces this screen with the tutorials whether that fetch succeeds or fails. onActivityResult
 * must pass results to the shared callback manager, since the login callback is driven from there.
 */
package com.calretia.pass.fragments.onboarding;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.activities.OnBoardingActivity;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.User;
import com.calretia.pass.managers.FacebookManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.sessions.OnBoardingActivitySession;
import com.calretia.pass.utils.DialogUtils;
import com.calretia.pass.utils.OnBoardingErrorUtils;

import java.util.List;

public class PostEmailSignUPFragment extends BaseFragment {

    private View mView;
    private LoginButton mFacebookButton;
    private Button mFacebookConnectButton;
    private TextView mSkipTextView;
    private LocationManager mLocationManager;
    /**
     * True means the next skip tap shows the confirmation dialog instead of skipping. It is
     * cleared after that dialog and set again whenever the LoginButton's click listener runs, so a
     * Facebook attempt re-arms the confirmation.
     */
    private boolean mSkipPressedFirstTime = true; // boolean for double skip press

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_post_email_signup, container, false);
        PepsiApp.tracker.setScreenName("/register/email/fb_connect");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        mFacebookConnectButton = (Button) mView.findViewById(R.id.facebook_connect_button);

        mFacebookButton = (LoginButton) mView.findViewById(R.id.authButton);
        // setFragment(this) makes the login flow start from this fragment, so its result comes
        // back through this fragment's onActivityResult.
        mFacebookButton.setReadPermissions(FacebookManager.getUserPermissions());
        mFacebookButton.setFragment(this);

        mFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs for real taps on the LoginButton and for taps forwarded from the connect
                // button, because callOnClick goes through the same listener.
                mSkipPressedFirstTime = true;
            }
        });

        mSkipTextView = (TextView) mView.findViewById(R.id.skip_text_view);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((OnBoardingActivity) getActivity()).tutorialShown = true;
        // Kept only for the provider check in onResume; onViewCreated always runs before onResume,
        // so the field is set by then.
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        // First skip press shows a confirmation dialog, the second one skips
        mSkipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mSkipPressedFirstTime) {
                    mSkipPressedFirstTime = false;

                    String errorTitle = getResources().getString(R.string.AuthenticationSkipConnectFBConfirmTitleDefault);
                    String errorMessage = getResources().getString(R.string.AuthenticationSkipConnectFBConfirmBodyDefault);
                    String errorOk = getResources().getString(R.string.AuthenticationSkipConnectFBConfirmSkipButtonDefault);
                    String errorCancel = getResources().getString(R.string.AuthenticationSkipConnectFBConfirmConnectFBButtonDefault);

                    // First tap: the flag is already cleared, so a second skip tap, without a
                    // Facebook attempt in between, leaves the screen.
                    OnBoardingErrorUtils.showErrorDialogWithNegativePostEmail(errorTitle, errorMessage, errorOk, errorCancel, mSkipTextView, mFacebookConnectButton, mContext);

                } else {
                    // Second tap: records the skip event, then swaps in the tutorials without
                    // waiting on any server call.
                    PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/register/email/fb_connect").setAction("skip").build());

                    getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getBaseActivity().replaceInnerFragment(new TutorialsHostFragment(),false);
                        }
                    });
                }
            }
        });

        // Registered on the same callback manager that onActivityResult feeds; without this, a
        // finished login would reach no handler.
        mFacebookButton.registerCallback(FacebookManager.getInstance().getCallbackManager() , mFacebookLoginCallback);

        mFacebookConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Delegates to the LoginButton so its read permissions and fragment setting apply
                // to this login too.
                mFacebookButton.callOnClick();

                PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/register/email/fb_connect").setAction("fb_connect").build());
            }
        });
    }

    /**
     * Handles the Facebook login result. Only success does any work; cancel and error leave the
     * screen as it was, and no loading view has been shown at that point.
     */
    private FacebookCallback<LoginResult> mFacebookLoginCallback = new FacebookCallback<LoginResult>() {
        public void onSuccess(LoginResult loginResult) {
            // Skips all work if the fragment was detached while the login activity was open, or if
            // the SDK holds no current token.
            if (isAdded() && AccessToken.getCurrentAccessToken() != null) {

                PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/register/email/fb_connect").setAction("fb_connect_success").build());

                getBaseActivity().showLoadingView();

                final OnBoardingActivitySession oBSession = ((OnBoardingActivity) getActivity()).getSession();

                oBSession.mFacebookUserId = AccessToken.getCurrentAccessToken().getUserId();
                oBSession.mFacebookAccessToken = AccessToken.getCurrentAccessToken().getToken();
                // Date.getTime() is in milliseconds, so dividing by 1000 stores seconds; for
                // example 1,500,000,000,000 ms becomes 1,500,000,000.
                oBSession.mFacebookTokenExpiration = (AccessToken.getCurrentAccessToken().getExpires().getTime() / 1000);

                UserManager userManager = new UserManager();
                // Sends the three session values set just above to the server, to link the
                // Facebook account to the signed-in user.
                userManager.updateUser(new UserManager.AuthManagerInterface() {
                    @Override
                    public void onSuccess(User user) {
                        if (isAdded()) {
                            // If the returned user's API token is invalid, the user is forced out
                            // instead of continuing onboarding.
                            if(!user.isAPIAccessTokenValid()) {
                                OnBoardingErrorUtils.forceLogoutOnTokenExpired(getActivity(), null);
                            } else {
                                // The friend list is not used here, and both outcomes lead to the
                                // same navigation, so a Facebook failure never blocks onboarding.
                                FacebookManager.getFBFriends(new FacebookManager.GetFBFriendsInterface() {
                                    @Override
                                    public void onCompletion(List<FacebookFriend> fbFriends) {
                                        if (isAdded()) {
                                            getBaseActivity().replaceInnerFragment(new TutorialsHostFragment(), true);
                                            getBaseActivity().dismissLoadingView();
                                        }
                                    }

                                    @Override
                                    public void onFacebookError(String errorMessage) {
                                        if (isAdded()) {
                                            getBaseActivity().replaceInnerFragment(new TutorialsHostFragment(), true);
                                            getBaseActivity().dismissLoadingView();
                                        }
                                    }
                                });
                            }
                        }
                    }
                    @Override
                    public void onError(BaseResponse error) {
                        if (isAdded()) {

                            // The loading view is removed before any dialog, so every error branch
                            // below leaves the screen usable.
                            getBaseActivity().dismissLoadingView();

                            // Errors without a network response and 5XX errors get the generic server error dialog
                            if (error == null || error.getVolleyError() == null || error.getVolleyError().networkResponse == null ||
                                    (error.getVolleyError().networkResponse.statusCode >= 500 &&
                                    error.getVolleyError().networkResponse.statusCode < 600)) {
                                // A null error, a missing network response, or a status from 500
                                // to 599 (for example 503) all land here and end the handler.
                                DialogUtils.showServerErrorDialog(mContext, error);
                                return;
                            }
                            else {

                                // A 4xx whose message contains this text means the Facebook id is
                                // linked elsewhere. Logging out of the Facebook SDK clears the
                                // session, so the next tap starts a fresh login.
                                if (error.getMessage() != null && error.getMessage().contains("facebook_user_id already taken")) {
                                    LoginManager.getInstance().logOut();

                                    OnBoardingErrorUtils.showErrorDialog(getString(R.string.SettingsSettingsConnectFBButtonDefault), "This facebook account is already used.", getString(R.string.SharedInvalidFieldErrorButtonDefault), mContext);

                                    return;
                                }

                                String errorTitle = getResources().getString(R.string.SharedGenericServerErrorTitleDefault);
                                String errorMessage = null;
                                String errorOk = "Ok";

                                if (error != null) {
                                    errorMessage = error.getLanguageSpecificErrorMessage(mContext);
                                }

                                // Covers a localized message that is null or empty.
                                if(TextUtils.isEmpty(errorMessage)) {
                                    errorMessage = "There was an error linking your facebook account";
                                }

                                OnBoardingErrorUtils.showErrorDialog(errorTitle, errorMessage, errorOk, mContext);
                            }

                        }
                    }
                }, oBSession.mFacebookUserId, oBSession.mFacebookAccessToken, oBSession.mFacebookTokenExpiration);

            }
        }
        public void onCancel() {
        }

        public void onError(FacebookException e) {
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Clears any loading view still showing when the fragment returns to the foreground, for
        // example after the Facebook login activity closes.
        getBaseActivity().dismissLoadingView();

        // The location alert is shown only when both GPS and network providers are off, and it is
        // checked again on every resume.
        if ( !mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER ) && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            OnBoardingErrorUtils.buildAlertMessageNoGps(mContext);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the shared callback manager, which passes Facebook login
        // results on to mFacebookLoginCallback.
        FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
}
