/*
 * Lets the user type a code by hand, checks its format locally, redeems it through UserManager and
 * shows the outcome in one of three overlay dialogs. onViewCreated binds the views, fills the
 * field from the EXTRA_CODE argument, makes the Send action and the Enter key call sendManualCode,
 * and shrinks or hides the header views. onResume registers for PointsUpdateEvent and runs the
 * staggered entrance animations, and onPause unregisters. The redemption callbacks open a link,
 * show a success or error dialog, or show the invalid-code dialog, and a tap on the overlay hides
 * every dialog so another code can be tried.
 */
package com.calretia.pass.fragments.camera;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.activities.CameraActivity;
import com.calretia.pass.activities.WebViewActivity;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.helpers.otto.BusHelper;
import com.calretia.pass.helpers.otto.PointsUpdateEvent;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.Constants;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.utils.DevUtils;
import com.calretia.pass.utils.StringUtils;
import com.calretia.pass.widget.CoinAnimationView;
import com.calretia.pass.widget.SofiaProBlackEditText;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualCodeFragment extends BaseFragment {

    /**
     * Each entrance animation runs 750 ms, and the 250 ms step staggers their starts: the logo
     * begins at 500 ms (750 - 250), the edit text at 750 ms and the title and description fade at
     * 1000 ms (750 + 250). The coin animation on success also waits 250 ms.
     */
    private static final int ANIMATION_DURATION = 750; // ms
    private static final int ANIMATION_DELAY = 250;
    /**
     * Compared with the "error" field of the JSON body in a failed redemption; only this exact
     * value leads to the invalid-code dialog instead of the server-error one.
     */
    private static final String INVALID_CODE_RESPONSE = "invalid_code";
    private static final String ERROR = "error";

    /**
     * Argument key read in onViewCreated to prefill the edit text.
     */
    public static final String EXTRA_CODE = "extra_code";

    private ImageView mLogoView;
    private TextView mTitleText;
    private TextView mDescriptionText;
    private SofiaProBlackEditText mEditText;
    private ImageView mCloseButton;
    private TextView mPointsAmount;

    private ViewGroup mDialogOverlay;
    private ViewGroup mServerErrorLayout;
    private ViewGroup mInvalidCodeLayout;
    private ViewGroup mSuccessLayout;
    private CoinAnimationView mCoinAnimation;

    /**
     * Stores the code in the fragment arguments, which the framework keeps when it recreates the
     * fragment. A null code gives an empty field, because Bundle.getString with a default returns
     * that default for a null value.
     */
    public static ManualCodeFragment newInstance(String code) {
        ManualCodeFragment fragment = new ManualCodeFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manual_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLogoView = (ImageView) view.findViewById(R.id.logo);
        mTitleText = (TextView) view.findViewById(R.id.title_text);
        mDescriptionText = (TextView) view.findViewById(R.id.description_text);
        mEditText = (SofiaProBlackEditText) view.findViewById(R.id.manual_code_text);
        // AllCaps turns typed letters into upper case, so the code sent is already upper case.
        mEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Send action submits, but returning true consumes every editor action,
                // so none of them gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendManualCode();
                }
                return true;
            }
        });
        mCloseButton = (ImageView) view.findViewById(R.id.close_button);
        mPointsAmount = (TextView) view.findViewById(R.id.points_text_view);

        // Sets the starting value from the current user; later changes arrive through
        // onPointsUpdated while the fragment is resumed.
        updatePoints(UserManager.getCurrentUser().getTotalPoints());

        mCloseButton.setColorFilter(Constants.NAV_BAR_ICON_TINT);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CameraActivity) getBaseActivity()).actionOnBackPressed();
            }
        });

        mDialogOverlay = (ViewGroup) view.findViewById(R.id.dialog_overlay);
        mServerErrorLayout = (ViewGroup) view.findViewById(R.id.dialog_server_error_layout);
        mInvalidCodeLayout = (ViewGroup) view.findViewById(R.id.dialog_invalid_code_layout);
        mSuccessLayout = (ViewGroup) view.findViewById(R.id.dialog_success_layout);
        mCoinAnimation = (CoinAnimationView) view.findViewById(R.id.coin_animation);

        String code = "";
        Bundle args = getArguments();

        // With no arguments or no EXTRA_CODE key the field starts empty.
        if (args != null && args.containsKey(EXTRA_CODE)) {
            code = args.getString(EXTRA_CODE, "");
        }

        mEditText.setText(code);
        // Handles a hardware Enter key. Only ACTION_DOWN is acted on, so one press sends once
        // instead of once for down and again for up. Returning false lets the default key handling
        // continue.
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Bail here if this isn't a key down.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return false;

                // Post code if 'Enter' was pressed
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    sendManualCode();
                }

                return false;
            }
        });

        // A tap anywhere on the overlay hides it and all three dialog layouts, returning the
        // screen to code entry.
        mDialogOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogOverlay.setVisibility(View.GONE);
                mServerErrorLayout.setVisibility(View.GONE);
                mInvalidCodeLayout.setVisibility(View.GONE);
                mSuccessLayout.setVisibility(View.GONE);

                // GA Custom Hit
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/entercode")
                        .setAction("tryanother")
                        .build());
            }
        });

        // GA
        PepsiApp.tracker.setScreenName("/entercode");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        PepsiApp.kTracker.event("Code Capture", null);

        // Must run before animate(): the views start at 1% scale and zero alpha, so the onResume
        // animations grow and fade them in from there.
        initViewsForAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so point updates are delivered only while
        // the fragment is visible.
        BusHelper.getInstance().register(this);
        // Runs on every resume. An ObjectAnimator given a single end value starts from the
        // property's current value, so after the first run the views are already at 1 and later
        // runs cause no visible change.
        animate();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHelper.getInstance().unregister(this);
    }

    private void initViewsForAnimation() {
        // A zero duration applies the value at once, hiding the views before the first frame they
        // are shown in.
        ObjectAnimator.ofFloat(mLogoView, "scaleX", 0.01f).setDuration(0).start();
        ObjectAnimator.ofFloat(mLogoView, "scaleY", 0.01f).setDuration(0).start();
        ObjectAnimator.ofFloat(mEditText, "scaleX", 0.01f).setDuration(0).start();
        ObjectAnimator.ofFloat(mEditText, "scaleY", 0.01f).setDuration(0).start();
        ObjectAnimator.ofFloat(mTitleText, "alpha", 0f).setDuration(0).start();
        ObjectAnimator.ofFloat(mDescriptionText, "alpha", 0f).setDuration(0).start();
    }

    private void animate() {
        animateLogo();
        animateEditText();
        animateStaticText();
    }

    private void animateLogo() {
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(mLogoView, "scaleX", 1f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(mLogoView, "scaleY", 1f);

        scaleUpX.setDuration(ANIMATION_DURATION);
        scaleUpY.setDuration(ANIMATION_DURATION);

        final AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.setInterpolator(new BounceInterpolator());
        // 750 - 250 = 500 ms, so the logo starts bouncing first.
        scaleUp.setStartDelay(ANIMATION_DURATION - ANIMATION_DELAY);
        scaleUp.play(scaleUpX).with(scaleUpY);
        scaleUp.start();
    }

    private void animateEditText() {
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(mEditText, "scaleX", 1f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(mEditText, "scaleY", 1f);

        scaleUpX.setDuration(ANIMATION_DURATION);
        scaleUpY.setDuration(ANIMATION_DURATION);

        final AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.setInterpolator(new BounceInterpolator());
        // Starts 250 ms after the logo, at 750 ms.
        scaleUp.setStartDelay(ANIMATION_DURATION);
        scaleUp.play(scaleUpX).with(scaleUpY);
        scaleUp.start();
    }

    private void animateStaticText() {
        ObjectAnimator alphaTitleIn = ObjectAnimator.ofFloat(mTitleText, "alpha", 1f);
        alphaTitleIn.setDuration(ANIMATION_DURATION);

        ObjectAnimator alphaDescriptionIn = ObjectAnimator.ofFloat(mDescriptionText, "alpha", 1f);
        alphaDescriptionIn.setDuration(ANIMATION_DURATION);

        final AnimatorSet alphaIn = new AnimatorSet();
        // 750 + 250 = 1000 ms, so the text fades in last and uses the default interpolator rather
        // than a bounce.
        alphaIn.setStartDelay(ANIMATION_DURATION + ANIMATION_DELAY);
        alphaIn.play(alphaTitleIn).with(alphaDescriptionIn);
        alphaIn.start();
    }

    @Subscribe
    public void onPointsUpdated(PointsUpdateEvent event) {
        updatePoints(event.mPoints);
    }

    /**
     * Formats the total with StringUtils.formatNumber before it is shown in the header.
     */
    private void updatePoints(int points) {
        mPointsAmount.setText(StringUtils.formatNumber(points));
    }

    /**
     * Sends the manual code from the edit text
     */
    private void sendManualCode() {
        // Whitespace is trimmed, so an empty or all-space field does nothing: no keyboard hiding,
        // no tracking, no request.
        String code = mEditText.getText().toString().trim();
        if (code.length() > 0) {

            DevUtils.hideKeyboard(getActivity());

            // GA Custom Hit
            PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("/entercode")
                    .setAction("capture")
                    .build());

            // Validate the manual code. if invalid, show notice to user.
            // if valid, post the code
            if (!StringUtils.isManualCodeValid(code)) {
                // A code that fails the local format check never reaches the server.
                showInvalidCode();
            } else {
                // The loading view stays up until a callback dismisses it; each callback that
                // passes its isAdded check dismisses it on every path.
                getBaseActivity().showLoadingView();
                new UserManager().postRedeemCode(new UserManager.RedeemCodeInterface() {
                    @Override
                    public void onSuccessPoints(final Integer points, final String url) {
                        // The callback can arrive after the fragment is detached; returning early
                        // avoids touching views and getBaseActivity when no activity is attached.
                        if (!isAdded())
                            return;

                        // The field is cleared whatever the outcome, so a redeemed code cannot be
                        // submitted twice by accident.
                        mEditText.setText("");
                        getBaseActivity().dismissLoadingView();
                        if (url != null) {
                            // The dialog and navigation work is posted to the UI thread, since
                            // this callback may not run on it.
                            getBaseActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (url.startsWith("pepsipass://")) {
                                        getBaseActivity().openDeeplink(url);
                                    } else {
                                        getBaseActivity().openModule(WebViewActivity.newInstance(getBaseActivity(), url, null), BaseActivity.AnimType.BOTTOM_TO_TOP);
                                    }
                                }
                            });
                        } else if (points != null && points > 0) {
                            getBaseActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showSuccess(points);
                                }
                            });
                        } else {
                            getBaseActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showServerError();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(BaseResponse err) {
                        if (!isAdded())
                            return;

                        // Cleared on every error path as well, before the error body is inspected.
                        mEditText.setText("");
                        if (err != null && err.getMessage() != null) {
                            try {
                                // The error message is parsed as JSON. For example
                                // {"error":"invalid_code"} shows the invalid-code dialog, while
                                // {"error":"other"}, a body without an "error" key, or text that
                                // is not JSON all reach the server-error dialog.
                                JSONObject json = new JSONObject(err.getMessage());
                                if (json.has(ERROR)) {
                                    String errorMessage = json.optString(ERROR);

                                    // Check if the error is an invalid_code response. If not, show server error.
                                    if (INVALID_CODE_RESPONSE.equals(errorMessage)) {
                                        getBaseActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                getBaseActivity().dismissLoadingView();
                                                showInvalidCode();
                                            }
                                        });
                                        // Returning here keeps the server-error runnable below
                                        // from also being posted.
                                        return;
                                    }

                                }
                            } catch (JSONException e) {
                            }
                        }

                        // The fallback for a null response, a null message, a parse failure or any
                        // error value other than invalid_code.
                        getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getBaseActivity().dismissLoadingView();
                                showServerError();
                            }
                        });

                    }
                }, code);
            }
        }
    }

    /**
     * Invalid code - show overlay dialog
     */
    private void showInvalidCode() {
        PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("/entercode")
                .setAction("enter_code_invalid")
                .build());

        // A failed attempt turns off the rate-app prompt flag.
        PepsiSettings.setNotifyRateApp(getBaseActivity(), false);

        // The alpha is reset to zero before the overlay is made visible, so it does not flash at
        // full opacity before the 500 ms fade from 0 to 1.
        ObjectAnimator.ofFloat(mDialogOverlay, "alpha", 0f).setDuration(0).start();
        mDialogOverlay.setVisibility(View.VISIBLE);

        // Stays visible until the overlay tap listener hides it.
        mInvalidCodeLayout.setVisibility(View.VISIBLE);

        ObjectAnimator fade = ObjectAnimator.ofFloat(mDialogOverlay, "alpha", 0f, 1f);
        fade.setDuration(500);
        fade.start();
    }

    /**
     * Show success - show overlay dialog
     *
     * @param result the number of points earned
     */
    private void showSuccess(final int result) {
        PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("/entercode")
                .setAction("enter_code_success")
                .build());

        // Notify rate app
        if(result > 0){
            // A positive award turns the rate-app prompt flag on.
            PepsiSettings.setNotifyRateApp(getBaseActivity(), true);
        } else {
            PepsiSettings.setNotifyRateApp(getBaseActivity(), false);
        }

        ObjectAnimator.ofFloat(mDialogOverlay, "alpha", 0f).setDuration(0).start();
        mDialogOverlay.setVisibility(View.VISIBLE);

        mSuccessLayout.setVisibility(View.VISIBLE);

        ObjectAnimator fade = ObjectAnimator.ofFloat(mDialogOverlay, "alpha", 0f, 1f);
        fade.setDuration(500);
        fade.start();

        // The Handler is created on the thread running showSuccess, which is the UI thread when it
        // is called through runOnUiThread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts 250 ms after the overlay fade begins, so the coins appear while the
                // dialog is becoming visible.
                mCoinAnimation.animateCoinAndBubble(result, 0, false);
            }
        }, ANIMATION_DELAY);
    }

    /**
     * Server error - show overlay dialog
     */
    private void showServerError() {
        PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("/entercode")
                .setAction("enter_code_error")
                .build());

        // As with an invalid code, a server error turns off the rate-app prompt flag.
        PepsiSettings.setNotifyRateApp(getBaseActivity(), false);

        // Uses the same reset-then-fade sequence as the other two dialogs, and the layout stays
        // visible until the overlay is tapped.
        ObjectAnimator.ofFloat(mDialogOverlay, "alpha", 0f).setDuration(0).start();
        mDialogOverlay.setVisibility(View.VISIBLE);

        mServerErrorLayout.setVisibility(View.VISIBLE);

        ObjectAnimator fade = ObjectAnimator.ofFloat(mDialogOverlay, "alpha", 0f, 1f);
        fade.setDuration(500);
        fade.start();
    }


}
