/*
 * Shows the email sign-in screen of onboarding and takes a user from typed credentials to the next
 * screen. onCreateView inflates the layout and binds the views. onViewCreated wires the buttons
 * and turns the terms text into two links. A sign-in tap runs handleSignIn, which checks the terms
 * box and the fields and then authenticates through UserManager; on success, refreshUser loads the
 * user's activities, and Facebook friends when that session is active, before continueToApp picks
 * the next screen. The flag field, cleared by setError and set again by removeError, decides
 * whether handleSignIn sends a request or shows the invalid-credentials dialog.
 */
package com.calretia.pass.fragments.onboarding;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.activities.HomeActivity;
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
import com.calretia.pass.utils.DevUtils;
import com.calretia.pass.utils.DialogUtils;
import com.calretia.pass.utils.OnBoardingErrorUtils;
import com.calretia.pass.utils.StringUtils;
import com.calretia.pass.widget.SofiaRegularTextView;

import java.util.List;

/**
 * Runs inside a BaseActivity: getBaseActivity is used to show and dismiss the shared loading view,
 * swap the inner fragment and open the home activity.
 */
public class EmailLogInFragment extends BaseFragment {

    private EditText emailEditText;
    private EditText passwordEditText;
    private Button signInButton;
    private Button createAccountButton;
    private SofiaRegularTextView forgotPasswordTextView;
    private CheckBox mAgreeCheckBox;
    private CheckBox mSendNewsCheckBox;
    private TextView mTosPpNew;
    private ImageView mBackImageView;
    private View mView;
    /**
     * Stays true until setError marks a field. While it is false, handleSignIn shows the
     * invalid-credentials dialog instead of calling the server, and only removeError sets it back
     * to true.
     */
    private boolean flag = true;

    /**
     * The host activity must implement this to open pages in a web view. getActivity() is cast to
     * it, so a host without it throws ClassCastException on the forgot-password and legal-link
     * taps.
     */
    public static interface WebViewInterface {
        public void openWebView(String url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_email_login, container,
                false);


        // Sends a screen view each time the view is created, so a view rebuilt from the back stack
        // is counted again.
        PepsiApp.tracker.setScreenName("/login/email");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        createAccountButton = (Button) mView
                .findViewById(R.id.create_account_button);
        emailEditText = (EditText) mView.findViewById(R.id.signin_email);
        passwordEditText = (EditText) mView.findViewById(R.id.signin_password);

        signInButton = (Button) mView.findViewById(R.id.sign_in_button);
        forgotPasswordTextView = (SofiaRegularTextView) mView
                .findViewById(R.id.forgot_password_textview);
        mAgreeCheckBox = (CheckBox) mView.findViewById(R.id.agree_checkbox);
        mSendNewsCheckBox = (CheckBox) mView
                .findViewById(R.id.send_newsletter);
        mTosPpNew = (TextView) mView.findViewById(R.id.tos_test);
        mBackImageView = (ImageView) mView.findViewById(R.id.back_button);

        // SRC_ATOP tints only the icon's drawn pixels with the given color and keeps its shape.
        mBackImageView.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent highlight stops a tapped link from flashing a background color.
        mTosPpNew.setHighlightColor(Color.TRANSPARENT);
        makeToSAndPPSpannable(mTosPpNew);

        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hides the keyboard before the sign-up screen replaces this one, so it does not
                // stay open over the new screen.
                DevUtils.hideKeyboard(getActivity());
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/login/email").setAction("create_account")
                        .build());
                getBaseActivity().replaceInnerFragment(
                        new EmailsSignUpFragment(), true);

            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/login/email").setAction("login")
                        .build());

                // The event is sent before any check, so it counts every tap, including taps that
                // handleSignIn rejects.
                handleSignIn();
            }
        });

        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevUtils.hideKeyboard(mContext);
                // Hands off to the activity's own back handling, the same path as the system back
                // key.
                getActivity().onBackPressed();

            }
        });

        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The URL comes from ServiceBuilderCatalog using the application instance, and the
                // host's WebViewInterface opens it.
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/login/email")
                        .setAction("forgot_password").build());
                ((WebViewInterface) getActivity())

                        .openWebView(ServiceBuilderCatalog
                                .forgotPasswordUrl(PepsiApp.getInstance()));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh runs only while this fragment is the activity's active one. Every other case
        // dismisses the loading view, which clears a spinner left over from an earlier step.
        BaseFragment fragment = getBaseActivity().getActiveFragment();
        if (fragment instanceof EmailLogInFragment) {
            // The next screen is added over this one without a back-stack entry, so the user is
            // refreshed only while this is still the container's top fragment.
            if (UserManager.hasSession() && isVisible() && getFragmentManager().findFragmentById(R.id.container) == this) {
                // The spinner shown here stays up until refreshUser ends in continueToApp or in
                // its error dialog.
                getBaseActivity().showLoadingView();
                refreshUser();

            } else {
                getBaseActivity().dismissLoadingView();
            }
        } else {
            getBaseActivity().dismissLoadingView();
        }
    }

    /**
     * Checks run in a fixed order. An unchecked terms box shows only the terms dialog and leaves
     * the fields untouched. Next come the email format and a non-empty password, each marking its
     * field through setError. Finally flag chooses between the invalid-credentials dialog and the
     * network request.
     */
    private void handleSignIn() {
        // Both values are trimmed, so a password with leading or trailing spaces is sent without
        // them.
        String userName = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        boolean agreedToTos = mAgreeCheckBox.isChecked();


        if (!agreedToTos) {
            String errorTitle = getResources().getString(
                    R.string.SharedAgreeToTermsErrorTitleDefault);
            String errorMessage = getResources().getString(
                    R.string.SharedAgreeToTermsErrorBodyDefault);
            String errorOk = getResources().getString(
                    R.string.SharedAgreeToTermsErrorButtonDefault);

            OnBoardingErrorUtils.showErrorDialog(errorTitle, errorMessage,
                    errorOk, mContext);
        } else {
            // Example: the email "abc" fails isValidEmail, so setError clears flag. The !flag
            // branch below then shows the dialog in this same call, and no request is sent.
            if (!StringUtils.isValidEmail(userName)) {
                setError(emailEditText);
            }
            if (StringUtils.isNullOrEmpty(password)) {
                setError(passwordEditText);
            }
            // flag can also still be false from an earlier failed login that marked both fields.
            // It stays false until the user touches a marked field.
            if (!flag) {
                String errorTitle = getResources().getString(
                        R.string.AuthenticationInvalidCredsErrorTitleDefault);
                String errorMessage = getResources().getString(
                        R.string.AuthenticationInvalidCredsErrorBodyDefault);
                String errorOk = getResources()
                        .getString(
                                R.string.AuthenticationInvalidCredsErrorChangeButtonDefault);
                String errorCancel = getResources()
                        .getString(
                                R.string.AuthenticationInvalidCredsErrorSignUpButtonDefault);
                OnBoardingErrorUtils.showErrorDialogWithNegativeSignUp(
                        errorTitle, errorMessage, errorOk, errorCancel,
                        emailEditText, createAccountButton, mContext);
            } else {
                // The spinner shown here is later dismissed by setError, by onError, or by
                // continueToApp.
                getBaseActivity().showLoadingView();
                new UserManager().authenticate(
                        new UserManager.AuthManagerInterface() {
                            @Override
                            public void onSuccess(User response) {
                                // The result arrives after the request completes. The isAdded and
                                // isVisible checks skip the work when the fragment is detached or
                                // hidden, because its activity and resources may no longer be
                                // usable.
                                if (isAdded() && isVisible()) {


                                    // A user returned with an invalid API token is logged out
                                    // instead of entering the app.
                                    if (!response.isAPIAccessTokenValid()) {
                                        OnBoardingErrorUtils
                                                .forceLogoutOnTokenExpired(
                                                        getActivity(), null);
                                    } else {
                                        // The loading view stays up through refreshUser; either
                                        // continueToApp or refreshUser's error branch dismisses
                                        // it.
                                        refreshUser();
                                    }

                                }
                            }

                            @Override
                            public void onError(BaseResponse err) {
                                if (isAdded()) {
                                    getBaseActivity().dismissLoadingView();
                                    if (err != null
                                            && !TextUtils.isEmpty(err
                                            .getMessage())) {

                                        // The server message is trimmed and then compared exactly.
                                        // Only the text "too many failed login attempts", in that
                                        // case, gets the lockout dialog, and the return skips the
                                        // credentials and server-error handling.
                                        String errMsg = err.getMessage();
                                        if (!TextUtils.isEmpty(errMsg)) {
                                            errMsg = errMsg.trim();
                                        }
                                        if ("too many failed login attempts"
                                                .equals(errMsg)) {
                                            String errorTitle = getString(R.string.AuthenticationFailedAttemptsTitleDefault);
                                            String errorMessage = getString(R.string.AuthenticationFailedAttemptsBodyDefault);
                                            String errorOk = getString(android.R.string.ok);
                                            OnBoardingErrorUtils.showErrorDialog(
                                                    errorTitle, errorMessage,
                                                    errorOk, mContext);
                                            return;
                                        }
                                    }
                                    // Non-5xx responses are treated as bad credentials
                                    if (err != null
                                            && err.getVolleyError() != null
                                            && err.getVolleyError().networkResponse != null
                                            && (err.getVolleyError().networkResponse.statusCode < 500 || err
                                            .getVolleyError().networkResponse.statusCode >= 600)) {
                                        if (isAdded()) {
                                            String errorTitle = getResources()
                                                    .getString(
                                                            R.string.AuthenticationInvalidCredsErrorTitleDefault);
                                            // The dialog prefers the server's localized text and
                                            // falls back to the default body when that text is
                                            // empty.
                                            String errorMessage = null;
                                            String errorOk = getResources()
                                                    .getString(
                                                            R.string.AuthenticationInvalidCredsErrorChangeButtonDefault);
                                            String errorCancel = getResources()
                                                    .getString(
                                                            R.string.AuthenticationInvalidCredsErrorSignUpButtonDefault);
                                            if (err != null) {
                                               errorMessage = err.getLanguageSpecificErrorMessage(mContext);
                                            }
                                            if (TextUtils.isEmpty(errorMessage)) {
                                                errorMessage = getResources()
                                                        .getString(
                                                                R.string.AuthenticationInvalidCredsErrorBodyDefault);
                                            }
                                            // Marking both fields leaves flag false, so the next
                                            // sign-in tap shows the credentials dialog again
                                            // without a request until a field is touched.
                                            setError(emailEditText);
                                            setError(passwordEditText);
                                            OnBoardingErrorUtils
                                                    .showErrorDialogWithNegativeSignUp(
                                                            errorTitle,
                                                            errorMessage,
                                                            errorOk,
                                                            errorCancel,
                                                            emailEditText,
                                                            createAccountButton,
                                                            mContext);
                                            // Also shows the raw server message in a toast
                                            // alongside the dialog.
                                            DevUtils.makeToast(mContext,
                                                    err.getMessage());
                                        }
                                    } else {
                                        // Handles 5xx codes, codes of 600 and above never reach
                                        // here, plus null errors and errors without a network
                                        // response.
                                        DialogUtils.showServerErrorDialog(
                                                mContext, err);

                                    }
                                }

                            }
                        }, userName, password);
            }
        }
    }

    // Turns the two [bracketed] parts of the text into terms and privacy links
    private void makeToSAndPPSpannable(TextView testTos) {
        // The text must contain two [..] pairs, with the terms pair first. With fewer pairs,
        // indexOf returns -1 and substring throws.
        String testTosString = testTos.getText().toString();
        // Example: in "See [T] or [P]", the first "[" is at 4 and the second at 11, the first "]"
        // is at 6 and the second at 13.
        int tosStartIndex = testTosString.indexOf("[");
        int ppStartIndex = testTosString.indexOf("[", tosStartIndex + 1);
        int tosEndIndex = testTosString.indexOf("]");
        int ppEndIndex = testTosString.indexOf("]", tosEndIndex + 1);

        // The old strings keep the brackets and the new ones drop them. For the example above,
        // "[T]" becomes "T" and "[P]" becomes "P".
        String oldTOS = testTosString.substring(tosStartIndex, tosEndIndex + 1);
        String oldPP = testTosString.substring(ppStartIndex, ppEndIndex + 1);

        String newTOS = testTosString.substring(tosStartIndex + 1, tosEndIndex);
        String newPP = testTosString.substring(ppStartIndex + 1, ppEndIndex);

        ClickableSpan clickableSpanTos = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/login/email").setAction("tos").build());
                ((WebViewInterface) getActivity())

                        .openWebView(ServiceBuilderCatalog
                                .termsUrl(PepsiApp.getInstance()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                // Draws the link in the given color with no underline, replacing the default link
                // style.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#f3cb09"));
            }
        };

        ClickableSpan clickableSpanPp = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/login/email").setAction("pp").build());
                ((WebViewInterface) getActivity())

                        .openWebView(ServiceBuilderCatalog
                                .privacyUrl(PepsiApp.getInstance()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#f3cb09"));
            }
        };

        // replace swaps every occurrence of the bracketed text, not only the first one.
        String newClickableString = testTosString.replace(oldTOS, newTOS);
        newClickableString = newClickableString.replace(oldPP, newPP);
        // LinkMovementMethod passes taps on the text to the ClickableSpans; without it the spans
        // never receive clicks.
        testTos.setMovementMethod(LinkMovementMethod.getInstance());
        // The SPANNABLE buffer type is what lets getText be cast to Spannable on the next line.
        testTos.setText(newClickableString, TextView.BufferType.SPANNABLE);
        Spannable mySpannable = (Spannable) testTos.getText();
        // Positions are looked up again in the rewritten text, and each one is the first
        // occurrence of its link word. In the example, "See T or P" puts the terms span at 4 to 5
        // and the privacy span at 9 to 10.
        tosStartIndex = testTos.getText().toString().indexOf(newTOS);
        tosEndIndex = tosStartIndex + newTOS.length();
        ppStartIndex = testTos.getText().toString().indexOf(newPP);
        ppEndIndex = ppStartIndex + newPP.length();
        // With EXCLUSIVE_EXCLUSIVE, a span does not grow when text is inserted at its edges.
        mySpannable.setSpan(clickableSpanTos, tosStartIndex, tosEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mySpannable.setSpan(clickableSpanPp, ppStartIndex, ppEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Loads the signed-in user's activities before entering the app. It is called after
     * authenticate succeeds and from onResume when a session already exists. On failure it shows
     * the same invalid-credentials dialog as a rejected login and marks both fields.
     */
    public void refreshUser() {

        new UserManager()
                .fetchMyActivities(new UserManager.ActivityManagerInterface() {
                    @Override
                    public void onMyActivitiesSuccess(List<ActivityRecord>
                                                              result) {
                        if (isAdded() && isVisible()) {
                            // With an active Facebook session, friends are fetched first. Both the
                            // completion and the error callback continue to the app, so a Facebook
                            // failure does not stop the login.
                            if (UserManager.isFacebookActiveSession()) {
                                FacebookManager
                                        .getFBFriends(new FacebookManager.GetFBFriendsInterface() {
                                            @Override
                                            public void onCompletion(
                                                    List<FacebookFriend> fbFriends) {
                                                // Only isAdded is checked here, so the app is still
                                                // entered when the fragment is attached but not
                                                // visible.
                                                if (isAdded()) {
                                                    continueToApp();
                                                }

                                            }

                                            @Override
                                            public void onFacebookError(
                                                    String message) {
                                                if (isAdded()) {
                                                    continueToApp();
                                                }
                                            }

                                        });
                            } else {
                                if (isAdded()) {
                                    continueToApp();
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(BaseResponse err) {

                        // Dismisses the spinner that was shown before authenticate or in onResume.
                        if (isAdded() && isVisible()) {
                            getBaseActivity().dismissLoadingView();
                            String errorTitle = getResources().getString(
                                    R.string.AuthenticationInvalidCredsErrorTitleDefault);
                            String errorMessage = null;
                            String errorOk = getResources()
                                    .getString(
                                            R.string.AuthenticationInvalidCredsErrorChangeButtonDefault);
                            String errorCancel = getResources()
                                    .getString(
                                            R.string.AuthenticationInvalidCredsErrorSignUpButtonDefault);
                            if (err != null) {
                                errorMessage = err.getLanguageSpecificErrorMessage
                                        (mContext);
                            }
                            if (TextUtils.isEmpty(errorMessage)) {
                                errorMessage = getResources()
                                        .getString(
                                                R.string.AuthenticationInvalidCredsErrorBodyDefault);
                            }
                            // Both fields are marked, which clears flag exactly as a rejected
                            // login does in handleSignIn.
                            setError(emailEditText);
                            setError(passwordEditText);
                            OnBoardingErrorUtils
                                    .showErrorDialogWithNegativeSignUp(
                                            errorTitle, errorMessage, errorOk,
                                            errorCancel, emailEditText,
                                            createAccountButton, mContext);
                        }

                    }
                });

    }

    /**
     * Records the login and routes by onboarding state. An unfinished onboarding goes to the
     * tutorials when a Facebook session is active and to the post-sign-up screen otherwise. A
     * finished onboarding opens the home activity.
     */
    private void continueToApp() {
        PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("/login/email")
                .setAction(" email_login_success").build());

        // A second analytics tracker also records the login, separate from the screen tracker.
        PepsiApp.kTracker.event(
                "Email Login", null);
        // Relies on UserManager already holding the current user, which refreshUser's successful
        // fetch precedes.
        AnalyticsManager.getInstance().signIn(UserManager.getCurrentUser());
        if (UserManager.getCurrentUser().getOnboardingCompleted() == false) {
            if (UserManager.isFacebookActiveSession()) {
                getBaseActivity().replaceInnerFragment(
                        new TutorialsHostFragment(), false);
            } else {
                getBaseActivity().replaceInnerFragment(
                        new PostEmailSignUPFragment(), false);
            }

        } else {
            // Location tracking starts only for users who have finished onboarding.
            LocationManager.getInstance().start();
            getBaseActivity().openModule(
                    new Intent(getBaseActivity(), HomeActivity.class));
            // Finishing the onboarding activity removes it from the task, so pressing back on the
            // home screen does not return here.
            getBaseActivity().finish();
        }
        // Runs after the navigation call in every branch, so the spinner is cleared whichever
        // screen comes next.
        getBaseActivity().dismissLoadingView();
    }

    /**
     * Marks a field as invalid: it clears flag, dismisses the loading view and swaps in the error
     * background. The first touch on the field undoes the mark through removeError.
     */
    private void setError(EditText edittext) {
        flag = false;
        getBaseActivity().dismissLoadingView();
        edittext.setBackground(getResources().getDrawable(
                R.drawable.custom_error_edittext));
        // Each call replaces the field's touch listener, so a field holds at most one such
        // listener.
        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeError((EditText) v);
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // places the cursor.
                return false;
            }
        });

    }

    /**
     * Restores the normal background and sets flag back to true, which allows the next sign-in tap
     * to send a request.
     */
    private void removeError(EditText edittext) {
        flag = true;
        edittext.setBackground(getResources().getDrawable(
                R.drawable.custom_edittext));
    }

}
