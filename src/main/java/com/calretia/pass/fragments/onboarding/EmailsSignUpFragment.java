/*
 * Runs the email sign-up form in onboarding: it reads name, email, password, birthday and zip
 * code, checks them on the device, registers the user through UserManager, then fetches the user's
 * activities before moving to the post-sign-up screen. The birthday comes only from a date picker,
 * whose listener fills the field, stores a numeric dateOfBirth and rejects anyone younger than 13.
 * setError and removeError share mErrorFlag and mPasswordErrorFlag with handleSignUp, which runs
 * every check first and then reads the flags to choose between registering and one combined error
 * dialog. Server errors from registration are matched by exact message text and mapped to dialogs
 * and red field borders. Once the view exists, the terms label is rewritten so its two bracketed
 * parts become links that the host activity opens.
 */
package com.calretia.pass.fragments.onboarding;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.data.models.User;
import com.calretia.pass.managers.AnalyticsManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.utils.DevUtils;
import com.calretia.pass.utils.DialogUtils;
import com.calretia.pass.utils.OnBoardingErrorUtils;
import com.calretia.pass.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class EmailsSignUpFragment extends BaseFragment {

    /**
     * The host activity must implement this, because both link spans cast getActivity() to it when
     * tapped and would throw ClassCastException otherwise.
     */
    public interface WebViewInterface {
        void openWebView(String url);
    }

    private Button nextButton;
    private EditText emailEditText;
    private EditText passwordEditText;
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText birthdayEditText;
    private EditText zipCodeEditText;
    private CheckBox mAgreeCheckBox;
    private CheckBox mSendNewsCheckBox;
    private TextView mTosPpNew;
    private ImageView mBackImageView;
    /**
     * Shared by the picker and its listener: it starts at the current time, seeds the dialog's
     * initial date and keeps the last date picked, even one the age check rejected.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Stays 0 until a date is picked; updateLabel then sets it to the MMddyy digits read as a
     * number, and handleSignUp sends it unchanged in the User.
     */
    private long dateOfBirth = 0;

    public EmailsSignUpFragment() {
        // Required empty public constructor
    }

    //Shows the picked dob in the field and stores it as MMddyy
    private void updateLabel(EditText edittext) {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        String myFormat2 = "MMddyy";
        SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat2, Locale.US);

        // Long.valueOf drops a leading zero, so month 3, day 5 and year part 09 give the string
        // "030509" and the number 30509, which has five digits, not six.
        dateOfBirth = Long.valueOf(sdf2.format(myCalendar.getTime()));
        edittext.setText(sdf.format(myCalendar.getTime()));
    }

    //This is dob listener
    DatePickerDialog.OnDateSetListener mDatePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picked date is applied only while the picker view is on screen.
            if (view.isShown()) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(birthdayEditText);
                // On rejection the field is cleared, but myCalendar and dateOfBirth keep the
                // rejected date; the empty field is what makes the birthday check in handleSignUp
                // fail.
                if (!verifyAge(myCalendar)) {
                    birthdayEditText.setBackground(getResources().getDrawable(R.drawable.custom_error_edittext));
                    String errorTitle = getResources().getString(R.string.AuthenticationInvalidAgeErrorTitleDefault);
                    String errorMessage = getResources().getString(R.string.AuthenticationInvalidAgeErrorBodyDefault);
                    String errorOk = getResources().getString(R.string.AuthenticationInvalidAgeErrorButtonDefault);

                    OnBoardingErrorUtils.showErrorDialog(errorTitle, errorMessage, errorOk, mContext);

                    birthdayEditText.setText("");
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_email_signup, container, false);
        // A screen view is reported each time the view is inflated, so returning to this fragment
        // after its view was destroyed reports it again.
        PepsiApp.tracker.setScreenName("/register/email/details");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        nextButton = (Button) mView.findViewById(R.id.next_button);
        emailEditText = (EditText) mView.findViewById(R.id.signin_email);
        passwordEditText = (EditText) mView.findViewById(R.id.signin_password);
        firstNameEditText = (EditText) mView.findViewById(R.id.first_name);
        lastNameEditText = (EditText) mView.findViewById(R.id.last_name);
        birthdayEditText = (EditText) mView.findViewById(R.id.birthday);
        //Make birthdayEditText not focusable
        birthdayEditText.setFocusable(false);
        zipCodeEditText = (EditText) mView.findViewById(R.id.zip_code);
        mAgreeCheckBox = (CheckBox) mView.findViewById(R.id.agree_checkbox);
        mSendNewsCheckBox = (CheckBox) mView.findViewById(R.id.send_newsletter);
        mTosPpNew = (TextView) mView.findViewById(R.id.tos_test);
        mBackImageView = (ImageView) mView.findViewById(R.id.back_button);
        // SRC_ATOP keeps the icon's shape and paints its visible pixels white.
        mBackImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // LinkMovementMethod shows a highlight over a tapped link; a transparent highlight color
        // hides it.
        mTosPpNew.setHighlightColor(Color.TRANSPARENT);
        //Make the clickable tos/privacy policy string
        makeTosAndPpSpannable(mTosPpNew);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/register/email/details")
                        .setAction("next")
                        .build());
                handleSignUp();
            }
        });

        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevUtils.hideKeyboard(getActivity());
                getActivity().onBackPressed();
            }
        });

        // The field cannot take focus, so a tap reaches this click listener and opens the picker
        // instead of the keyboard.
        birthdayEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Set background back to default
                birthdayEditText.setBackground(getResources().getDrawable(R.drawable.custom_edittext));
                //Show datePicker
                DatePickerDialog dialog = new DatePickerDialog(mContext, mDatePickerListener, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // Blocking focus on the picker's inner fields stops them from taking focus, so the
                // date is set with the picker's own controls rather than typed in.
                dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the fragment the activity reports as active may refresh or dismiss the loading
        // view; any other result just dismisses it.
        BaseFragment fragment = getBaseActivity().getActiveFragment();
        if (fragment instanceof EmailsSignUpFragment) {
            // The next screen is added over this one without a back-stack entry, so the user is
            // refreshed only while this is still the container's top fragment.
            if (UserManager.hasSession() && isVisible() && getFragmentManager().findFragmentById(R.id.container) == this) {
                // The loading view stays up until refreshUser's callbacks dismiss it, and they do
                // so only while this fragment is added and visible.
                getBaseActivity().showLoadingView();
                //Refresh tokens
                refreshUser();
            } else {
                getBaseActivity().dismissLoadingView();
            }
        } else {
            getBaseActivity().dismissLoadingView();
        }
    }

    /**
     * Order matters: the terms check returns before any field is checked, so an unticked box shows
     * its own dialog and marks no fields. Every other check runs without returning, so a single
     * press marks all invalid fields at once, and mErrorFlag is read only after the last check.
     */
    private void handleSignUp() {
        //Get checkbox statuses
        boolean agreedToTos = mAgreeCheckBox.isChecked();
        boolean sendNewsletter = mSendNewsCheckBox.isChecked();
        //Need to check for validity
        String firstName = firstNameEditText.getText().toString().trim();
        String lastName = lastNameEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String zipcode = zipCodeEditText.getText().toString().trim();
        String birthday = birthdayEditText.getText().toString().trim();

        //Check values then create a user object
        //If agree box is not checked throw error and return;
        if (!agreedToTos) {
            String errorTitle = getResources().getString(R.string.SharedAgreeToTermsErrorTitleDefault);
            String errorMessage = getResources().getString(R.string.SharedAgreeToTermsErrorBodyDefault);
            String errorOk = getResources().getString(R.string.SharedAgreeToTermsErrorButtonDefault);

            OnBoardingErrorUtils.showErrorDialog(errorTitle, errorMessage, errorOk, mContext);
            return;
        }

        //Check validity

        //If first name is empty or invalid, set error
        if (StringUtils.isNullOrEmpty(firstName) || !StringUtils.isValidName(firstName)) {
            setError(firstNameEditText);
        }
        //If last name is empty or invalid, set error
        if (StringUtils.isNullOrEmpty(lastName) || !StringUtils.isValidName(lastName)) {
            setError(lastNameEditText);
        }

        //If email is empty or invalid, set error
        if (StringUtils.isNullOrEmpty(email) || !StringUtils.isValidEmail(email)) {
            setError(emailEditText);
        }

        // True means the password passed; it is set before the check so a valid password drops the
        // extra password text from the combined dialog.
        mPasswordErrorFlag = true;
        //If password is empty or invalid, set error
        if (!StringUtils.isValidPassword(password)) {
            mPasswordErrorFlag = false;
            setError(passwordEditText);
        }

        //If birthday is empty, set error
        if (StringUtils.isNullOrEmpty(birthday)) {
            setError(birthdayEditText);
        }

        //If zip code is empty, set error
        if (StringUtils.isNullOrEmpty(zipcode)) {
            setError(zipCodeEditText);
        }

        //If zip code is not empty but not 5 characters long, set error
        if ((zipcode.length() != 5) && (zipcode.length() > 0)) {
            setError(zipCodeEditText);
        }

        //Do signup if no error
        if (mErrorFlag) {
            hideKeyboard();
            //Show loading view
            getBaseActivity().showLoadingView();

            // The password is not stored on the User; it goes to register as a separate argument.
            User user = new User();
            user.setEmailAddress(email);
            user.setFirstName(firstName);
            user.setLastName(lastName);
            user.setDateOfBirth(dateOfBirth);
            user.setPostalCode(zipcode);
            user.setReceiveEmailUpdates(sendNewsletter);

            // Logs out any Facebook login before the email account is registered.
            LoginManager.getInstance().logOut();

            UserManager userManager = new UserManager();
            userManager.register(new UserManager.AuthManagerInterface() {
                @Override
                public void onSuccess(final User response) {
                    // A callback that arrives after the fragment is detached does nothing and
                    // leaves the loading view as it was.
                    if (isAdded()) {
                        if (!response.isAPIAccessTokenValid()) {
                            //Token expired
                            OnBoardingErrorUtils.forceLogoutOnTokenExpired(getActivity(), null);
                        } else {
                            PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("/register/email/details")
                                    .setAction("email_register_success")
                                    .build());
                            PepsiApp.kTracker.event("Email Register", null);
                            AnalyticsManager.getInstance().register(response);
                            // The loading view is not dismissed here; refreshUser dismisses it
                            // once activities load or fail.
                            refreshUser();
                        }
                    }
                }

                @Override
                public void onError(BaseResponse err) {

                    //Stop animation
                    getBaseActivity().dismissLoadingView();
                    if (!isAdded()) {
                        return;
                    }

                    try {
                        //If error message contains email address taken or failed validation
                        //Display a popup that the email is taken
                        JSONObject data = new JSONObject(err.getMessage());
                        String message = data.optString("error").trim();
                        if (message != null) {
                            // Matching is exact and case-sensitive after trimming, so any change
                            // in the server's wording falls through to the generic dialog. Both a
                            // rejected domain and a taken address are shown as "email exists".
                            if (message.equals("Failed Third Party Validation: Email Domain Extension is not valid.") || message.equals("email_address already taken.")) {
                                String errorTitle = getResources().getString(R.string.AuthenticationEmailExistsErrorTitleDefault);
                                String errorMessage = getResources().getString(R.string.AuthenticationEmailExistsErrorBodyDefault);
                                String errorOk = getResources().getString(R.string.AuthenticationEmailExistsErrorChangeButtonDefault);
                                String errorCancel = getResources().getString(R.string.AuthenticationEmailExistsErrorSignInButtonDefault);

                                // The two-button dialog receives the email field and the back
                                // button; the email field is also given an error border just
                                // after.
                                OnBoardingErrorUtils.showErrorDialogWithNegativeSignUp(errorTitle, errorMessage, errorOk, errorCancel, emailEditText, mBackImageView, mContext);
                                setError(emailEditText);
                            } else if (message.equals("Invalid postal code.")) {
                                String errorTitle = getResources().getString(R.string.AuthenticationInvalidZipErrorTitleDefault);
                                String errorMessage = getResources().getString(R.string.AuthenticationInvalidZipErrorBodyDefault);
                                String errorOk = getResources().getString(R.string.AuthenticationInvalidZipErrorButtonDefault);

                                OnBoardingErrorUtils.showErrorDialog(errorTitle, errorMessage, errorOk, mContext);
                                setError(zipCodeEditText);

                            } else if (message.equals("first_name is invalid.")) {
                                String errorTitle = getResources().getString(R.string.SharedInvalidFieldErrorTitleDefault);
                                String errorMessage = getResources().getString(R.string.SharedInvalidFieldErrorBodyDefault);
                                String errorOk = getResources().getString(R.string.SharedInvalidFieldErrorButtonDefault);

                                OnBoardingErrorUtils.showErrorDialog(errorTitle, errorMessage, errorOk, mContext);
                                setError(firstNameEditText);

                            } else if (message.equals("last_name is invalid.")) {
                                String errorTitle = getResources().getString(R.string.SharedInvalidFieldErrorTitleDefault);
                                String errorMessage = getResources().getString(R.string.SharedInvalidFieldErrorBodyDefault);
                                String errorOk = getResources().getString(R.string.SharedInvalidFieldErrorButtonDefault);

                                OnBoardingErrorUtils.showErrorDialog(errorTitle, errorMessage, errorOk, mContext);
                                setError(lastNameEditText);

                            } else if (message.equals("Failed Third Party Validation: There are invalid characters in Email Address.") || message.equals("Failed Third Party Validation: Email Address is invalid.")) {
                                String errorTitle = getResources().getString(R.string.SharedInvalidFieldErrorTitleDefault);
                                String errorMessage = getResources().getString(R.string.SharedInvalidFieldErrorBodyDefault);
                                String errorOk = getResources().getString(R.string.SharedInvalidFieldErrorButtonDefault);

                                OnBoardingErrorUtils.showErrorDialog(errorTitle, errorMessage, errorOk, mContext);
                                setError(emailEditText);

                            } else {
                                DialogUtils.showServerErrorDialog(mContext, err);
                            }
                        } else {
                            DialogUtils.showServerErrorDialog(mContext, err);
                        }
                    } catch (Exception e) {
                        //Show server error
                        DialogUtils.showServerErrorDialog(mContext, err);
                    }
                }
            }, user, password);

        } else {
            // One dialog covers every marked field; when mPasswordErrorFlag is false the password
            // rules are added after a blank line.
            String errorTitle = getString(R.string.SharedInvalidFieldErrorTitleDefault);
            String errorMessage = getString(R.string.SharedInvalidFieldErrorBodyDefault);

            if (!mPasswordErrorFlag) {
                //Append password text
                errorMessage = errorMessage + "\n\n" + getString(R.string.SharedInvalidPasswordErrorBodyDefault);
            }

            String errorOk = getResources().getString(R.string.SharedInvalidFieldErrorButtonDefault);

            OnBoardingErrorUtils.showErrorDialog(errorTitle, errorMessage, errorOk, mContext);
        }
    }

    /**
     * Fetching activities is used as the step after registration or on resume, and the outcome
     * decides navigation. On success it always goes to the post-sign-up screen. On error it still
     * goes there unless the server answered with a 5xx status or gave no HTTP response at all.
     */
    private void refreshUser() {
        UserManager userManager = new UserManager();
        userManager.fetchMyActivities(new UserManager.ActivityManagerInterface() {
            @Override
            public void onMyActivitiesSuccess(List<ActivityRecord> result) {
                // Both callbacks act only while the fragment is added and visible; otherwise the
                // loading view is left to whichever screen is active.
                if (isAdded() && isVisible()) {
                    getBaseActivity().dismissLoadingView();

                    //Navigate to the post sign up screen
                    getBaseActivity().replaceInnerFragment(new PostEmailSignUPFragment(), false, true);
                }
            }

            @Override
            public void onError(BaseResponse err) {
                if (isAdded() && isVisible()) {

                    getBaseActivity().dismissLoadingView();
                    //Show error
                    if (err != null && err.getVolleyError() != null && err.getVolleyError().networkResponse != null) {
                        //There is a http status error -- Compare if it is an expected one
                        if (err.getVolleyError().networkResponse.statusCode < 500 || err.getVolleyError().networkResponse.statusCode >= 600) {
                            //Navigate to the post sign up screen
                            getBaseActivity().replaceInnerFragment(new PostEmailSignUPFragment(), false);
                        } else {
                            DialogUtils.showServerErrorDialog(mContext, err);
                        }
                    } else {
                        // A null error, or a failure with no network response (no connection or a
                        // timeout, for example), shows the server error dialog.
                        DialogUtils.showServerErrorDialog(mContext, err);
                    }
                }
            }
        });
    }

    //Make tos and pp clickable and colored
    private void makeTosAndPpSpannable(TextView testTos) {
        //Construct clickable string and get string indexes
        String testTosString = testTos.getText().toString();
        int tosStartIndex = testTosString.indexOf("[");
        int ppStartIndex = testTosString.indexOf("[", tosStartIndex + 1);
        int tosEndIndex = testTosString.indexOf("]");
        int ppEndIndex = testTosString.indexOf("]", tosEndIndex + 1);

        // oldTOS and oldPP keep the brackets and are what gets replaced; newTOS and newPP are the
        // inner text that is shown and made clickable.
        String oldTOS = testTosString.substring(tosStartIndex, tosEndIndex + 1);
        String oldPP = testTosString.substring(ppStartIndex, ppEndIndex + 1);

        String newTOS = testTosString.substring(tosStartIndex + 1, tosEndIndex);
        String newPP = testTosString.substring(ppStartIndex + 1, ppEndIndex);

        ClickableSpan clickableSpanTos = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/register/email/details")
                        .setAction("tos")
                        .build());

                ((WebViewInterface) getActivity()).openWebView(ServiceBuilderCatalog.termsUrl(PepsiApp.getInstance()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                // Both links are drawn in the same yellow without an underline.
                ds.setColor(Color.parseColor("#f3cb09"));
            }
        };

        ClickableSpan clickableSpanPp = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/register/email/details")
                        .setAction("pp")
                        .build());

                ((WebViewInterface) getActivity()).openWebView(ServiceBuilderCatalog.privacyUrl(PepsiApp.getInstance()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#f3cb09"));
            }
        };

        String newClickableString = testTosString.replace(oldTOS, newTOS);
        newClickableString = newClickableString.replace(oldPP, newPP);

        // Without LinkMovementMethod the TextView does not send touches to ClickableSpan, so the
        // links would not respond.
        testTos.setMovementMethod(LinkMovementMethod.getInstance());
        // BufferType.SPANNABLE makes getText() return a Spannable, which the cast below needs.
        testTos.setText(newClickableString, TextView.BufferType.SPANNABLE);

        Spannable mySpannable = (Spannable) testTos.getText();

        // Positions are searched again in the new text, which is shorter by two characters before
        // the privacy part: in the example Terms covers 11 to 16 and Privacy covers 21 to 28.
        // indexOf finds the first match, so a link word that also appears earlier in the label
        // gets the span at that earlier spot.
        tosStartIndex = testTos.getText().toString().indexOf(newTOS);
        tosEndIndex = tosStartIndex + newTOS.length();
        ppStartIndex = testTos.getText().toString().indexOf(newPP);
        ppEndIndex = ppStartIndex + newPP.length();

        mySpannable.setSpan(clickableSpanTos, tosStartIndex, tosEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mySpannable.setSpan(clickableSpanPp, ppStartIndex, ppEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    //Set error flag and border to edittext, and attach listener to remove border when touched
    private void setError(EditText edittext) {
        // The flag is shared by every field, so one failed field is enough to block sign-up until
        // removeError runs.
        mErrorFlag = false;
        edittext.setBackground(getResources().getDrawable(R.drawable.custom_error_edittext));
        // Each call replaces the field's earlier touch listener, and the listener stays after
        // removeError, so every later touch of that field clears the border and resets both flags.
        // Returning false lets the touch go on to normal handling such as focus and cursor
        // placement.
        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeError((EditText) v);
                return false;
            }
        });
    }

    //Remove error flag and border
    private void removeError(EditText edittext) {
        // Both flags are reset no matter which field was touched; handleSignUp recomputes them on
        // the next press because its checks call setError again.
        mErrorFlag = true;
        mPasswordErrorFlag = true;
        edittext.setBackground(getResources().getDrawable(R.drawable.custom_edittext));
    }

    private boolean mErrorFlag = true;
    private boolean mPasswordErrorFlag = true;

    //Verify age is at least 13
    public boolean verifyAge(Calendar calendar) {
        // The age is checked as at least 13 years on today's date, comparing year, then month,
        // then day, and it returns true for a birthday exactly 13 years ago.
        boolean valid = true;
        //Get now time
        Calendar mTodayCalendar = Calendar.getInstance();
        //Get birth time
        Calendar birthdayCalendar = calendar;
        //Check age
        int yearNow = mTodayCalendar.get(Calendar.YEAR);
        int yearBorn = birthdayCalendar.get(Calendar.YEAR);
        // A year gap above 13 is valid at once; below 13 it is invalid, which also covers a birth
        // year in the future, where the gap is negative.
        if ((yearNow - yearBorn) <= 13) {
            if ((yearNow - yearBorn) < 13) {
                //Age not atleast 13
                //Return age not suitable
                valid = false;
            } else {
                //Check month and day
                int monthNow = mTodayCalendar.get(Calendar.MONTH);
                int monthBorn = birthdayCalendar.get(Calendar.MONTH);
                // With a year gap of exactly 13, a later birth month is invalid, an earlier one is
                // valid, and the same month goes to the day check.
                if ((monthNow - monthBorn) <= 0) {
                    if ((monthNow - monthBorn) < 0) {
                        //Age not atleast 13
                        //Return age not suitable
                        valid = false;
                    } else {
                        int dayNow = mTodayCalendar.get(Calendar.DAY_OF_MONTH);
                        int dayBorn = birthdayCalendar.get(Calendar.DAY_OF_MONTH);
                        // Example: gap 13, same month, today is day 10 and the birthday is day 11,
                        // giving -1, so the age is too low; days 10 and 10 give 0, which is valid.
                        if ((dayNow - dayBorn) < 0) {
                            //Age not atleast 13
                            //Return age not suitable
                            valid = false;
                        }
                    }
                }
            }
        }

        return valid;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The first name field's window token stands for the whole window, so the keyboard is
        // hidden whichever field has focus.
        imm.hideSoftInputFromWindow(firstNameEditText.getWindowToken(), 0);
    }
}
