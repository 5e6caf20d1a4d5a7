/*
 * Shows either a camera screen or a manual code entry screen in the container, chosen from the
 * launch extras, and plays a points-reward animation over it on request. onCreate reads up to four
 * optional extras and then places one fragment, without adding it to the back stack. The getters
 * expose the result views to other code, and animateCoinAndBubble chains its steps on one shared
 * Handler. Back presses from the system or the navigation bar both end in
 * popBackstackToStartOrFinish, which finishes at once when a start flag was set and otherwise
 * unwinds the fragment back stack before finishing.
 */
package com.calretia.pass.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretia.pass.R;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.fragments.camera.CameraFragment;
import com.calretia.pass.fragments.camera.ManualCodeFragment;
import com.calretia.pass.fragments.navigation.CameraNavigationBarFragment;
import com.calretia.pass.utils.DevUtils;

public class CameraActivity extends BaseActivity implements CameraNavigationBarFragment.CameraNavigationBarActions {
    private static final String TAG = CameraActivity.class.getSimpleName();
    /**
     * Boolean extra marking a direct camera launch; onCreate shows the camera whenever the manual
     * code flag is unset, so this flag mainly changes back handling in
     * popBackstackToStartOrFinish.
     */
    public static final String KEY_START_CAMERA = "key_start_camera";
    /**
     * Boolean extra that selects ManualCodeFragment instead of CameraFragment, and also makes back
     * finish the activity directly.
     */
    public static final String KEY_START_MANUAL_CODE = "key_start_manual_code";
    /**
     * Optional string extra handed to ManualCodeFragment.newInstance; it stays null when absent.
     */
    public static final String KEY_MANUAL_CODE = "key_manual_code";
    /**
     * Optional string extra handed to CameraFragment.newInstance; it is ignored when the manual
     * code screen is chosen.
     */
    public static final String KEY_ACCESSORY = "key_accessory";


    private ImageView mBubblePop;
    private View mGoldCoin;
    private RelativeLayout mResultLayout;
    /**
     * Created when the activity is constructed, so it posts to the thread that builds the
     * activity; every delayed animation step runs through it.
     */
    private Handler mAnimationHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_activity_opaque_bar_camera);


        mResultLayout = (RelativeLayout) findViewById(R.id.result_success_layout);
        mBubblePop = (ImageView) findViewById(R.id.bubble_pop);
        mGoldCoin = findViewById(R.id.gold_coin);

        // These defaults hold when the intent carries no extras, which ends in CameraFragment with
        // a null accessory.
        boolean startCamera = false;

        boolean startManualCode = false;
        String defaultCode = null;
        String accessory = null;
        // Each key is checked before it is read, so a missing key keeps its default instead of
        // taking the getter's fallback.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(KEY_START_CAMERA)) {
                startCamera = getIntent().getBooleanExtra(KEY_START_CAMERA, false);
            }
            if (getIntent().getExtras().containsKey(KEY_START_MANUAL_CODE)) {
                startManualCode = getIntent().getBooleanExtra(KEY_START_MANUAL_CODE, false);
            }
            if (getIntent().getExtras().containsKey(KEY_MANUAL_CODE)) {
                defaultCode = getIntent().getStringExtra(KEY_MANUAL_CODE);
            }
            if (getIntent().getExtras().containsKey(KEY_ACCESSORY)) {
                accessory = getIntent().getStringExtra(KEY_ACCESSORY);
            }
        }

        // The manual code flag wins: if both flags are true, the manual code screen is shown.
        if (startManualCode) {
            ManualCodeFragment manualCodeFragment = ManualCodeFragment.newInstance(defaultCode);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, manualCodeFragment).commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace without addToBackStack, so this first fragment is never popped by
            // popBackStack and stays as the base screen.
            transaction.replace(R.id.container, CameraFragment.newInstance(accessory));
            transaction.commit();
        }
    }

    @Override
    public void actionOnBackPressed() {
        // The keyboard is hidden first so it does not stay open after the manual code screen is
        // closed.
        DevUtils.hideKeyboard(this);
        onBackPressed();
    }

    public ImageView getBubblePop() {
        return mBubblePop;
    }

    public View getGoldCoin() {
        return mGoldCoin;
    }

    public RelativeLayout getResultLayout() {
        return mResultLayout;
    }

    /**
     * Timeline for one call: at 0 ms the result layout shows the points; at 750 ms the bubble
     * frame animation starts; at 1250 ms the bubble hides and the coin appears, fades over 1500 ms
     * and moves up; at 1350 ms the coin spins once for 500 ms; at 2750 ms the coin and the layout
     * are hidden again. A second call schedules its own chain on the same handler without
     * cancelling the first.
     */
    public void animateCoinAndBubble(int points) {
        //Animate the coin and bubble poping
        final TextView textView = (TextView) mResultLayout.findViewById(R.id.coin_points);
        // Formats the int as a plain decimal, for example 25 becomes "25".
        textView.setText(String.format("%1$d", points));
        mResultLayout.setVisibility(View.VISIBLE);


        mAnimationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBubblePop.setVisibility(View.VISIBLE);
                mBubblePop.bringToFront();
                // The background is set on each run, and the cast below needs this resource to be
                // a frame animation, or a ClassCastException is thrown.
                mBubblePop.setBackgroundResource(R.drawable.bubble_pop_repeat);

                // Get the background, which has been compiled to an AnimationDrawable object.
                final AnimationDrawable frameAnimation = (AnimationDrawable) mBubblePop.getBackground();

                // Start the animation (looped playback by default).
                frameAnimation.start();


                mAnimationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBubblePop.setVisibility(View.INVISIBLE);
                        mBubblePop.clearAnimation();

                        mGoldCoin.setVisibility(View.VISIBLE);
                        // bringToFront draws the coin above the bubble and the other siblings in
                        // the result layout.
                        mGoldCoin.bringToFront();

                        // The spin waits 100 ms so it starts together with the translate
                        // animation's 100 ms start offset.
                        mAnimationHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final ObjectAnimator animation = ObjectAnimator.ofFloat(mGoldCoin, "rotationY", 0, 360);
                                animation.setDuration(500); // duration half a second
                                animation.setRepeatCount(0);
                                animation.setInterpolator(new LinearInterpolator());
                                animation.start();
                            }
                        }, 100);

                        //Fade out the coin
                        AnimatorSet animatorSet = new AnimatorSet();
                        // The property animator leaves alpha at 0, which is why the cleanup step
                        // sets it back to 1.
                        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mGoldCoin, "alpha", 1f, 0f);
                        fadeOut.setDuration(1500);
                        animatorSet.play(fadeOut);
                        animatorSet.start();

                        //Translate it up
                        TranslateAnimation translateAnimation = new TranslateAnimation(
                                0,  //fromXDelta
                                0,  //toXDelta
                                0,  //fromYDelta
                                -140); //toYDelta
                        // 100 ms offset plus 1400 ms duration ends at 1500 ms, matching the fade
                        // and the cleanup delay. The four-argument constructor takes absolute
                        // pixels, so the coin rises 140 px and, with no fill-after, snaps back
                        // when the animation ends.
                        translateAnimation.setStartOffset(100);
                        translateAnimation.setDuration(1400);
                        mGoldCoin.startAnimation(translateAnimation);

                        // Runs once both the fade and the move have ended. Resetting alpha to 1
                        // means the next call shows the coin fully opaque.
                        mAnimationHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mGoldCoin.setVisibility(View.INVISIBLE);
                                mGoldCoin.setAlpha(1f);
                                mResultLayout.setVisibility(View.GONE);
                            }
                        }, 1500);
                    }
                }, 500);
            }
        }, 750);
    }

    @Override
    public void onBackPressed() {
        // System back uses the same rule as the navigation bar's back button.
        popBackstackToStartOrFinish();
    }

    public void finishWithAnimation(){
        finish();
        // After finish, the exit transition from BaseActivity is applied.
        setUpActivityOutAnimation();
    }

    public void popBackstackToStartOrFinish(){
        // getBoolean with a false default means a key that is present but false counts as a normal
        // launch. For example, the capture deep link sets the manual code flag to true, so back
        // closes the activity at once.
        if (getIntent() != null && getIntent().getExtras() != null && (getIntent().getExtras().getBoolean(KEY_START_MANUAL_CODE, false) ||
                getIntent().getExtras().getBoolean(KEY_START_CAMERA, false))) {
            //This activity was started from a deep link!
            finishWithAnimation();
        } else if(getSupportFragmentManager().getBackStackEntryCount() > 0){
            // A null name with the inclusive flag pops every back stack entry asynchronously,
            // which returns to the fragment placed in onCreate instead of finishing.
            getSupportFragmentManager().popBackStack(null, getSupportFragmentManager().POP_BACK_STACK_INCLUSIVE);
        } else {
            finishWithAnimation();
        }
    }
}
