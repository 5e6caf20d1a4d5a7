/*
 * Facebook-registration opt-in screen: the user must tick the terms box and enter a five-character
 * postal code, with an optional newsletter opt-in. Then the User given to the constructor is
 * registered, using the Facebook id, token and expiry held in the onboarding session. The fragment
 * is its own UserManager callback. onSuccess records analytics and moves to the tutorials. onError
 * turns a server "Invalid postal code." reply into a zip dialog and a marked field; any other
 * reply gets the generic server error dialog. The terms text gets two tappable links made from its
 * bracketed parts, and the host activity must implement WebViewInterface for those taps.
 */
package com.calretia.pass.fragments.onboarding;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.activities.OnBoardingActivity;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.User;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.utils.DevUtils;
import com.calretia.pass.utils.DialogUtils;
import com.calretia.pass.utils.OnBoardingErrorUtils;

import org.json.JSONObject;

public class PostFacebookFragment extends BaseFragment implements UserManager.AuthManagerInterface {

    /**
     * Leaves mUser null; only the other constructor supplies the user that the next button updates
     * and registers.
     */
    public PostFacebookFragment() {

    }

    public PostFacebookFragment(User user) {

        this.mUser = user;
    }

    private View mView;
    private User mUser;
    private EditText zipCodeEditText;
    private Button nextButton;
    private Button cancelButton;
    private CheckBox mAgreeCheckBox;
    private CheckBox mSendNewsCheckBox;
    private TextView mTosPpNew;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_post_facebook, container, false);

        nextButton = (Button) mView.findViewById(R.id.next_button);
        cancelButton = (Button) mView.findViewById(R.id.cancel_button);
        mAgreeCheckBox = (CheckBox) mView.findViewById(R.id.agree_checkbox);
        mSendNewsCheckBox = (CheckBox) mView.findViewById(R.id.send_newsletter);
        zipCodeEditText = (EditText) mView.findViewById(R.id.zip_code);
        // Its layout text is expected to hold two bracketed segments, the terms first and the
        // privacy policy second; makeTosAndPpSpanable turns them into links.
        mTosPpNew = (TextView) mView.findViewById(R.id.tos_test);

        PepsiApp.tracker.setScreenName("/register/facebook/optin");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A transparent highlight stops a tapped link from flashing a colored background.
        mTosPpNew.setHighlightColor(Color.TRANSPARENT);
        makeTosAndPpSpanable(mTosPpNew);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backPressed();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/register/optin").setAction("next").build());

                boolean agreedToTos = mAgreeCheckBox.isChecked();
                boolean sendNewsletter = mSendNewsCheckBox.isChecked();

                // The terms check comes first, so an unticked box is reported even when the postal
                // code is also invalid.
                if (!agreedToTos) {

                    String errorTitle = getResources().getString(R.string.SharedAgreeToTermsErrorTitleDefault);
                    String errorMessage = getResources().getString(R.string.SharedAgreeToTermsErrorBodyDefault);
                    String errorOk = getResources().getString(R.string.SharedAgreeToTermsErrorButtonDefault);
                    OnBoardingErrorUtils.showErrorDialog(errorTitle, errorMessage, errorOk, mContext);

                } else if (zipCodeEditText.getText().toString().equals("") || (zipCodeEditText.getText().length() != 5 && zipCodeEditText.getText().length() > 0)) {

                    // Reached when the field is empty or its length is anything but 5; "1234"
                    // fails and "12345" passes. This check looks at length only, not at the
                    // characters.
                    setError(zipCodeEditText);
                    String errorTitle = getResources().getString(R.string.SharedInvalidFieldErrorTitleDefault);
                    String errorMessage = getResources().getString(R.string.SharedInvalidFieldErrorBodyDefault);
                    String errorOk = getResources().getString(R.string.SharedAgreeToTermsErrorButtonDefault);
                    OnBoardingErrorUtils.showErrorDialog(errorTitle, errorMessage, errorOk, mContext);

                } else {
                    getBaseActivity().showLoadingView();

                    // Both opt-in values are written onto the user object just before
                    // registration, so the server receives them with the same request.
                    mUser.setPostalCode(zipCodeEditText.getText().toString());
                    mUser.setReceiveEmailUpdates(sendNewsletter);

                    UserManager userManager = new UserManager();
                    // Registers with this fragment as the callback, so onSuccess or onError below
                    // runs when the server replies.
                    userManager.register(PostFacebookFragment.this,
                            mUser,
                            ((OnBoardingActivity)getActivity()).getSession().mFacebookUserId,
                            ((OnBoardingActivity)getActivity()).getSession().mFacebookAccessToken,
                            ((OnBoardingActivity)getActivity()).getSession().mFacebookTokenExpiration);
                }

            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
        // Removes any loading view left from a registration that was still pending when the
        // fragment went out of view.
        getBaseActivity().dismissLoadingView();
    }

    /**
     * Finds the first two "[...]" pairs, removes the brackets, then attaches one clickable span to
     * each inner word. Example: "Agree to [Terms] and [Privacy]" becomes "Agree to Terms and
     * Privacy", with spans at 9–14 and 19–26.
     */
    private void makeTosAndPpSpanable(TextView testTos) {

        String testTosString = testTos.getText().toString();

        int tosStartIndex = testTosString.indexOf("[");
        int ppStartIndex = testTosString.indexOf("[", tosStartIndex + 1);
        int tosEndIndex = testTosString.indexOf("]");
        // The second bracket pair is searched from just after the first, so the order of the two
        // links in the text decides which one opens which page.
        int ppEndIndex = testTosString.indexOf("]", tosEndIndex + 1);

        String oldTOS = testTosString.substring(tosStartIndex,tosEndIndex + 1);
        String oldPP = testTosString.substring(ppStartIndex,ppEndIndex + 1);

        String newTOS = testTosString.substring(tosStartIndex + 1,tosEndIndex);
        String newPP = testTosString.substring(ppStartIndex + 1,ppEndIndex);

        // Both span handlers cast getActivity() to WebViewInterface, so a host activity that does
        // not implement it fails with a ClassCastException on tap.
        ClickableSpan clickableSpanTos = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/register/optin").setAction("tos").build());
                ((PostFacebookFragment.WebViewInterface) getActivity()).openWebView(ServiceBuilderCatalog.termsUrl(PepsiApp.getInstance()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the underline is set, so the link keeps the text's existing color instead
                // of the default link color.
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan clickableSpanPp = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/register/optin").setAction("pp").build());
                ((PostFacebookFragment.WebViewInterface) getActivity()).openWebView(ServiceBuilderCatalog.privacyUrl(PepsiApp.getInstance()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        // String.replace removes every occurrence of the bracketed text, not only the first.
        String newClickableString = testTosString.replace(oldTOS, newTOS);
        newClickableString = newClickableString.replace(oldPP, newPP);

        testTos.setMovementMethod(LinkMovementMethod.getInstance()); // So you could tap links
        // BufferType.SPANNABLE makes getText() return a Spannable, which the cast below relies on.
        testTos.setText(newClickableString, TextView.BufferType.SPANNABLE);

        Spannable mySpannable = (Spannable) testTos.getText();

        // Positions are recomputed because removing the brackets shifted the text. indexOf takes
        // the first match, so the span goes on the first place the word appears, even if that is
        // before the link.
        tosStartIndex = testTos.getText().toString().indexOf(newTOS);
        tosEndIndex = tosStartIndex + newTOS.length();
        ppStartIndex = testTos.getText().toString().indexOf(newPP);
        ppEndIndex = ppStartIndex + newPP.length();

        mySpannable.setSpan(clickableSpanTos, tosStartIndex, tosEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mySpannable.setSpan(clickableSpanPp, ppStartIndex, ppEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * Success callback from UserManager.register. An invalid API token forces a logout; otherwise
     * the registration is tracked in both trackers before navigation.
     */
    public void onSuccess(User user) {
        if (isAdded()) {

            if(!user.isAPIAccessTokenValid()) {
                OnBoardingErrorUtils.forceLogoutOnTokenExpired(getActivity(), null);
            } else {

                PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/register/optin").setAction("facebook_register_success").build());
                PepsiApp.kTracker.event("Fb Register", null);
                getBaseActivity().dismissLoadingView();
                getBaseActivity().replaceInnerFragment(new TutorialsHostFragment(), true, true);
            }
        }
    }

    @Override
    public void onError(BaseResponse err ) {

        if (isAdded()) {

            getBaseActivity().dismissLoadingView();

            try {
                // The server message is read as JSON. If it is not JSON, the catch logs the
                // exception and shows a toast, then the code falls through to the generic server
                // dialog.
                JSONObject response = new JSONObject(err.getMessage());

                String errorKey = response.optString("error");
                // Only this exact error text counts as a postal-code problem; the return keeps the
                // generic dialog from showing as well.
                if (errorKey != null && errorKey.equals("Invalid postal code.")){

                    String errorTitle = getResources().getString(R.string.AuthenticationInvalidZipErrorTitleDefault);
                    String errorMessage = getResources().getString(R.string.AuthenticationInvalidZipErrorBodyDefault);
                    String errorOk = getResources().getString(R.string.AuthenticationInvalidZipErrorButtonDefault);
                    OnBoardingErrorUtils.showErrorDialog(errorTitle, errorMessage, errorOk, mContext);
                    setError(zipCodeEditText);
                    return;
                }

            } catch (Exception e) {
                DevUtils.printStacktTrace(e);
                DevUtils.makeToast(getActivity(), err.getVolleyError().getMessage());
            }

            // Reached when the JSON holds any other error key or when parsing failed.
            DialogUtils.showServerErrorDialog(mContext, err);
        }
    }

    /**
     * Marks the field with the error background and adds a touch listener that restores the normal
     * background. Returning false lets the touch still place the cursor and focus the field.
     */
    private void setError(EditText edittext) {
        edittext.setBackground(getResources().getDrawable(R.drawable.custom_error_edittext));
        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeError((EditText) v);
                return false;
            }
        });
    }

    private void removeError(EditText edittext) {
        edittext.setBackground(getResources().getDrawable(R.drawable.custom_edittext));
    }

    /**
     * Used by the cancel button: logs the user out through UserManager, then pops this screen off
     * the back stack.
     */
    public void backPressed() {
        UserManager.logUserOutAndKeepResources(getBaseActivity());
        getBaseActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Must be implemented by the host activity; this fragment's link taps call openWebView with
     * the terms or privacy URL.
     */
    public interface WebViewInterface {
        public void openWebView(String url);
        public void openSessionWebView(String url);
    }

}
