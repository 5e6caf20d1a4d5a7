/*
 * Plays a looping onboarding animation: a cap slides in and flips to show a code, then flashes,
 * pops as a bubble and turns into a coin that floats up and fades before the cycle restarts. Each
 * step starts the next from an animation listener or a Handler.postDelayed callback, and checks
 * the shared animate flag first. Clearing that flag in pause, teardown or on Next stops the chain
 * at its next step. A one-second CountDownTimer starts the first cycle and a single sweep of the
 * dashed circle, which a java.util.Timer advances off the main thread. onResume restarts the cycle
 * only after that first countdown has fired.
 */
package com.calretia.pass.fragments.onboarding;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.widget.DashedCircleView;

import java.util.Timer;
import java.util.TimerTask;

public class CaptureCodeTutorialFragment extends BaseFragment
{

    private View mView;
    private Button nextButton;
    private DashedCircleView dashedCircleView = null;
    private Animation slideInFromLeftOffscreen;
    private View logoView;

    private TextView codeLabelView;
    private TextView codeValueView;
    int logoPadding = 5;

    /**
     * Volatile because DashedCircleTimerTask reads it on the Timer's own thread while lifecycle
     * callbacks write it on the main thread.
     */
    private volatile boolean animate = true;

    /**
     * Set once the one-shot countdown in onCreateView has started the first loop.
     */
    private boolean countdownFinished = false;

    /**
     * Milliseconds between the countdown finishing and the first tick of the dashed-circle sweep.
     */
    private int dashedCircleDelay = 800;
    /**
     * Period in milliseconds between one-degree steps of the dashed circle.
     */
    private int circleSpeed = 1;

    private int logoSlideInDuration = 1800;
    /**
     * Base flip timing in ms: the first quarter turn takes this plus 100 (300 ms), the second
     * takes 200 ms, and the pause before the flash is six times it (1200 ms).
     */
    private int logoCapFlipOnEdge = 200;

    private ImageView darkBubble;
    private ImageView flashCircle;
    private ImageView bubblePop;
    private View goldCoin;
    private ImageView logoCap;
    private ImageView logoCapBackside;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Both flags are reset because onDestroyView clears animate, and a recreated view on the
        // same instance must be able to animate again.
        animate = true;
        countdownFinished = false;
        mView = inflater.inflate(R.layout.fragment_capture_code_tutorial, container, false);
        linkControls();
        initDashedCircle();
        // Puts the cap offscreen and hides the coin and flash before anything is drawn; the dark
        // bubble is not part of reset, so it is hidden separately.
        reset();
        darkBubble.setVisibility(View.INVISIBLE);

        // Used only as a one-second delay, so onTick does nothing; the 500 ms interval has no
        // effect.
        CountDownTimer countDownTimer = new CountDownTimer(1000, 500)
        {
            @Override
            public void onTick(long l)
            {

            }

            @Override
            public void onFinish()
            {
                // The circle starts 800 ms after this, about 1.8 s after the view is created, and
                // runs only once; later cycles through loop() do not restart it.
                runDashCircleTask(dashedCircleDelay);
                countdownFinished = true;
                loop();
            }
        };
        countDownTimer.start();

        PepsiApp.tracker.setScreenName("/tutorial/capture");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        animate = true;
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/tutorial/capture").setAction("next").build());
                // Cleared before the page changes, so pending steps of the chain stop when they
                // next run.
                animate = false;
                // Moves the host's shared pager one page forward with a smooth scroll.
                TutorialsHostFragment.sViewPager.setCurrentItem(TutorialsHostFragment.sViewPager.getCurrentItem() + 1, true);
            }
        });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        animate = true;
    }

    private void linkControls()
    {
        slideInFromLeftOffscreen = AnimationUtils.loadAnimation(getActivity(), R.anim.offscreen_to_middle_x);
        // Chains the flip to the end of the slide-in; the listener field is already set because
        // field initializers run when the fragment is constructed.
        slideInFromLeftOffscreen.setAnimationListener(slideInLeftAnimationListener);

        logoView = mView.findViewById(R.id.logo_cap);

        nextButton = (Button) mView.findViewById(R.id.next_button);
        dashedCircleView = (DashedCircleView) mView.findViewById(R.id.dashed_circle);

        darkBubble = (ImageView) mView.findViewById(R.id.dark_bubble);
        flashCircle = (ImageView) mView.findViewById(R.id.flash_circle);
        bubblePop = (ImageView) mView.findViewById(R.id.bubble_pop);

        goldCoin = mView.findViewById(R.id.gold_coin);
        TextView tmp = (TextView)goldCoin.findViewById(R.id.coin_points);
        tmp.setText("1000");

        logoCap = (ImageView) mView.findViewById(R.id.logo_cap_icon_frontside);
        logoCapBackside = (ImageView) mView.findViewById(R.id.logo_cap_icon_backside);

        codeLabelView = (TextView) logoView.findViewById(R.id.textcodelabel);
        codeValueView = (TextView) logoView.findViewById(R.id.textcodevalue);
    }

    @Override
    public void onDestroy()
    {

        animate = false;
        // Every teardown callback clears the flag and cancels the timer; cancelling a
        // java.util.Timer again has no effect, so the repeats do no harm.
        if(dashedCircleTimer != null) dashedCircleTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {

        animate = false;
        if(dashedCircleTimer != null) dashedCircleTimer.cancel();
        super.onDestroyView();

        super.onPause();
    }

    @Override
    public void onDetach()
    {

        animate = false;
        if(dashedCircleTimer != null) dashedCircleTimer.cancel();
        super.onDetach();
    }

    @Override
    public void onPause()
    {

        animate = false;
        if(dashedCircleTimer != null) dashedCircleTimer.cancel();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        animate = true;
        // Any old timer is cancelled, and the circle is not restarted on resume.
        if(dashedCircleTimer != null) dashedCircleTimer.cancel();
        // loop() runs only after the first countdown has fired, so a resume before then does not
        // start a second chain alongside the one onFinish starts.
        if(countdownFinished) loop();
        super.onResume();
    }

    /**
     * Entry point of each cycle, called from the countdown and again when the coin step ends.
     */
    private void loop()
    {
        if(animate) {
            reset();
            runLogoSlideIntAnimation();
        }
    }

    private void initDashedCircle()
    {
        dashedCircleView.setColor(Color.argb(255, 135, 206, 255));
    }

    /**
     * Hides the cap while its start margin moves it 100 dp to the left, then shows it again; on a
     * density of 2.0 the margin becomes -200 px.
     */
    private void setLogoCapOffscreen()
    {
        if(animate) {
            logoView.setVisibility(View.INVISIBLE);
            logoView.setAlpha(0.0f);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) logoView.getLayoutParams();
            params.setMarginStart(-100);

            Resources r = mContext.getResources();
            // The dp value is converted to pixels so the offset is the same physical distance on
            // every screen density.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
            params.setMarginStart(px * -1);
            logoView.setVisibility(View.VISIBLE);
            logoView.setAlpha(1.0f);
        }
    }

    private void initLogo()
    {
        if(animate) {
            setLogoCapOffscreen();
            logoView.setRotationY(0);
            TextView codeLabelView = (TextView) logoView.findViewById(R.id.textcodelabel);
            TextView codeValueView = (TextView) logoView.findViewById(R.id.textcodevalue);
            codeLabelView.setVisibility(View.INVISIBLE);
            codeValueView.setVisibility(View.INVISIBLE);
            codeLabelView.setText(R.string.onboarding_code_label);
            codeValueView.setText(R.string.onboarding_code_value);
            // The text is mirrored in advance so that it reads correctly after the cap turns 180
            // degrees about Y, since the two rotations add up to 360.
            codeLabelView.setRotationY(180);
            codeValueView.setRotationY(180);
            codeLabelView.bringToFront();
            codeValueView.bringToFront();
        }
    }

    private void runLogoFlip()
    {
        if(animate) {
            codeLabelView.setVisibility(View.INVISIBLE);
            codeValueView.setVisibility(View.INVISIBLE);
            runLogoFlipZ90();
        }
    }

    private void runLogoFlipZ90()
    {
        if(animate) {
            codeLabelView.setVisibility(View.VISIBLE);
            codeValueView.setVisibility(View.VISIBLE);
            // First half of the flip, from 0 to 90 degrees, ending with the cap edge-on; at that
            // point the next method changes the layering without it showing.
            ObjectAnimator animation = ObjectAnimator.ofFloat(logoView, "rotationY", 0.0f, 90f);
            animation.setDuration(logoCapFlipOnEdge+100);
            animation.setRepeatCount(0);
            animation.setInterpolator(new LinearInterpolator());
            animation.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    runLogoFlipZ180();
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
            animation.start();
        }
    }

    private void runLogoFlipZ180()
    {
        if(animate) {
            codeLabelView.setVisibility(View.VISIBLE);
            codeValueView.setVisibility(View.VISIBLE);
            // The backside and the code text are raised at the edge-on point, so the second half
            // shows the back face with the code on top.
            logoCapBackside.bringToFront();
            codeLabelView.bringToFront();
            codeValueView.bringToFront();
            codeLabelView.setRotationY(180);
            codeValueView.setRotationY(180);
            // Second half of the flip, from 90 to 180 degrees over 200 ms.
            ObjectAnimator animation = ObjectAnimator.ofFloat(logoView, "rotationY", 90f, 180f);
            animation.setDuration(logoCapFlipOnEdge);
            animation.setRepeatCount(0);
            animation.setInterpolator(new LinearInterpolator());
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Holds the code in view for 1200 ms; animate is checked again when the delay
                    // ends, because the fragment may have paused during the wait.
                    Handler dialogHandler = new Handler();
                    dialogHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(animate) showFlashCircle();
                        }
                    }, (logoCapFlipOnEdge * 6));
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animation.start();
        }
    }


    private Animation.AnimationListener slideInLeftAnimationListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            runLogoFlip();
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    };


    /**
     * Replaced on every sweep, and cancelled by the lifecycle callbacks.
     */
    Timer dashedCircleTimer;

    private void runDashCircleTask(int delay)
    {

        if(animate) {

            // Resets the sweep to zero before the delayed start.
            dashedCircleView.setAngle(0);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {

                    if(animate) {
                        dashedCircleTimer = new Timer();
                        // First tick after 1 ms, then one every circleSpeed ms, run on the Timer's
                        // background thread.
                        dashedCircleTimer.schedule(new DashedCircleTimerTask(), 1, circleSpeed);
                    }
                }
            }, delay);
        }
    }

    private void runLogoSlideIntAnimation()
    {

        if(animate) {
            logoCap.bringToFront();
            logoView.startAnimation(slideInFromLeftOffscreen);
        }
    }

    /**
     * Each run adds one degree; starting from 0, the task cancels itself once the angle reaches
     * 359, so the sweep takes 359 ticks.
     */
    class DashedCircleTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            if(animate) {
                if (dashedCircleView != null) dashedCircleView.setAngle(dashedCircleView.getAngle() + 1);

                if (dashedCircleView.getAngle() > 358) this.cancel();
            }
        }
    }

    private void hideDarkBubble()
    {
        if(animate)darkBubble.setVisibility(View.INVISIBLE);
    }

    /**
     * The pop starts after 200 ms and the bubble hides at 300 ms, so the bubble shows for 300 ms
     * and overlaps the pop by 100 ms.
     */
    private void showDarkBubble()
    {
        if(animate) {
            darkBubble.bringToFront();
            darkBubble.setVisibility(View.VISIBLE);
            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBubblePop();
                }
            }, 200);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideDarkBubble();
                }
            }, 300);
        }
    }

    private void hideFlashCircle()
    {
        if(animate) {
            flashCircle.setVisibility(View.INVISIBLE);

            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setStartOffset(1);
            fadeOut.setDuration(10);

            AnimationSet animation = new AnimationSet(false);
            animation.addAnimation(fadeOut);
            flashCircle.setAnimation(animation);
        }
    }

    private void showFlashCircle()
    {
        if(animate) {
            // The cap returns offscreen at full alpha here, and fadeOutCap then takes it to 0 so
            // it stays unseen until the next slide-in.
            setLogoCapOffscreen();

            flashCircle.setVisibility(View.VISIBLE);

            flashCircle.bringToFront();
            float beginAlpha = 0.0f;
            float endAlpha = 1.0f;

            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(flashCircle, "alpha", beginAlpha, endAlpha);
            fadeIn.setDuration(50);
            ObjectAnimator fadeOutCap = ObjectAnimator.ofFloat(logoView, "alpha", 1.0f, 0f);
            fadeOutCap.setDuration(10);
            fadeOutCap.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(flashCircle, "alpha", 1.0f, 0f);
            fadeOut.setDuration(600);
            fadeOut.setInterpolator(new DecelerateInterpolator());
            AnimatorSet animSet = new AnimatorSet();

            // Sequence: the flash fades in over 50 ms, the cap fades over 10 ms, and then the
            // flash fades out over 600 ms, 660 ms in all.
            animSet.play(fadeIn).before(fadeOutCap);
            animSet.play(fadeOutCap).before(fadeOut);
            animSet.start();

            Handler handler1 = new Handler();
            // At 550 ms the flash fade-out is still running (it began at 60 ms); the flash is
            // hidden then and the bubble starts.
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideFlashCircle();
                    showDarkBubble();
                }
            }, 550);
        }

    }

    private void showBubblePop()
    {
        if(animate) {
            bubblePop.setVisibility(View.VISIBLE);
            bubblePop.bringToFront();

            bubblePop.setBackgroundResource(R.drawable.bubble_pop_repeat);
            // Assumes bubble_pop_repeat is a frame-animation drawable, because the background is
            // cast to AnimationDrawable.
            AnimationDrawable frameAnimation = (AnimationDrawable) bubblePop.getBackground();
            frameAnimation.start();

            // After 400 ms the pop is hidden and the coin takes over.
            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bubblePop.setVisibility(View.INVISIBLE);
                    bubblePop.clearAnimation();
                    showGoldCoin();
                }
            }, 400);
        }
    }

    private void hideGoldCoin()
    {
        if(animate) {
            goldCoin.setVisibility(View.INVISIBLE);
            // Alpha goes back to 1 because showGoldCoin fades the coin to 0, and the next cycle
            // must start with it opaque.
            goldCoin.setAlpha(1.0f);
        }
    }

    private void showGoldCoin()
    {
        if(animate) {
            goldCoin.setVisibility(View.VISIBLE);
            goldCoin.bringToFront();

            // The coin turns a full 360 degrees over 500 ms, starting 100 ms after it appears.
            runGoldCoinFlipZ(goldCoin);

            float beginAlpha = 1.0f;
            float endAlpha = 0.0f;
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(goldCoin, "alpha", beginAlpha, endAlpha);
            // The fade is set to 1500 ms, but the coin is hidden at 1400 ms, so the last part of
            // the fade is never seen.
            fadeOut.setDuration(1500);
            AnimatorSet animSet = new AnimatorSet();

            animSet.play(fadeOut);
            animSet.start();
            // Moves the coin up 140 px (pixels, not dp), starting at 100 ms and running 1400 ms.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -140);

            anim.setStartOffset(100);
            anim.setDuration(1400);
            goldCoin.startAnimation(anim);

            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideGoldCoin();
                    // Closes the cycle; the next run starts again with the cap offscreen.
                    loop();
                }
            }, 1400);

        }
    }

    private void runGoldCoinFlipZ(final View coin)
    {
        if(animate) {

            Handler dialogHandler = new Handler();
            dialogHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (animate) {
                        ObjectAnimator animation = ObjectAnimator.ofFloat(coin, "rotationY", 0, 360);
                        animation.setDuration(500);
                        animation.setRepeatCount(0);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.start();
                    }
                }
            }, 100);
        }
    }

    private void reset()
    {
        // Every step here also checks animate, so reset does nothing once animation has stopped.
        initLogo();
        hideGoldCoin();
        hideFlashCircle();
    }
}
