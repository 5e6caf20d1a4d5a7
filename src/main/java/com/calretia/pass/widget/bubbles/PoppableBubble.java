/*
 * Base view for a rising bubble that reacts to taps and device tilt. Subclasses call init() from
 * their constructor once mContext is set. init() creates the main-thread handler and random
 * source, registers an accelerometer listener and shows the view after 100 ms; the listener's x
 * reading feeds each subclass's per-frame drift. A tap that goes down and then up on the bubble
 * leads to popIt(). popIt() either shows a gold coin and posts a daily bonus, or plays a burst
 * animation. After 1100 ms, remove() unregisters the sensor and detaches the view.
 */
package com.calretia.pass.widget.bubbles;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.managers.AudioManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.BitmapUtils;

import java.util.Random;

public class PoppableBubble extends ImageView implements SensorEventListener {

		public static int BUBBLE_POPPING_DAILY_MAX = 5;
		public static String BUBBLE_BONUS_TYPE = "bubble_pop";

		public static int TYPE_LIGHT_BUBBLE = 0;
    public static int TYPE_DARK_BUBBLE = 1;
    public static int TYPE_SPECIAL_BUBBLE = 2;

    /**
     * Pixel margins shared with the subclass animations; popIt() also reads mLeftMargin to place
     * the burst.
     */
    Integer mLeftMargin;
	Integer mBotMargin;
	/**
	 * Set when popIt() starts, so any later popIt() call does nothing.
	 */
	Boolean mRemoving = false;
	public Integer mDuration;
	Sensor mAccelerometer;
	SensorManager mSensorManager;
	Handler mMainHandler;
	BubbleInterface mListener;
    Object mSourceObject;
	/**
	 * True only after an ACTION_DOWN that landed on the bubble; an ACTION_UP that misses the
	 * bubble resets it.
	 */
	Boolean mInitialDown = false;

    /**
     * Latest accelerometer x value, written by onSensorChanged and read on every animation frame.
     */
    float mXAcceleration = 0;

	public interface BubbleInterface {
        public void onFeedBubblePopped(FeedItem feedItem);
        public void onBubbleRemoval(PoppableBubble bubble);
	}

	Random mRandom;

    /**
     * Only the light and dark types earn the coin bonus and pop tracking in popIt().
     */
    private int mBubbleType = 0;
    Activity mContext;

	public PoppableBubble(Context context) {
		super(context);
		mContext = (Activity) context;
	}

    /**
     * Constructor used by the subclasses; it does not call init(), so each subclass calls init()
     * once its own fields are set.
     */
    public PoppableBubble(Context context, int type) {
        super(context);
        this.mContext = (Activity) context;
        this.mBubbleType = type;
    }

	public PoppableBubble(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PoppableBubble(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void init() {

		// Subclasses call super.init() before their own placement code, because that code uses
		// mRandom and mMainHandler.
		mMainHandler = new Handler(Looper.getMainLooper());
		mRandom = new Random();
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

		// Stays hidden for 100 ms, by which time the subclass has set its layout and started its
		// animation.
		this.setVisibility(GONE);
		mMainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				PoppableBubble.this.setVisibility(VISIBLE);
			}
		}, 100);
	}

    /**
     * Handles touch events passed in from outside the view. It returns true only for the up event
     * that pops the bubble, and the pop itself runs later through a Handler post.
     */
    public boolean tapWithEvent(MotionEvent motionEvent){

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			if (isTapOnBubble(motionEvent)) {
				mInitialDown = true;
			}
		}

		if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
            if (isTapOnBubble(motionEvent) && mInitialDown) {
			    // Special bubbles are not reported as simple-bubble analytics events.
			    if (getClass() != SpecialPoppableBubble.class) {
				    PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/home").setAction("bubblesimple").build());
			    }
			    new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        popIt();
                    }
                });
                return true;
            }
            mInitialDown = false;
		}

		return false;
	}

	private boolean isTapOnBubble(MotionEvent motionEvent){

		// The touch point is shifted back by half of 50dp and compared with the view's top-left
		// corner. For example, with 50dp = 150px, a touch at (500, 800) becomes (425, 725). That
		// point is 35.4 px from a bubble at (400, 700), which is under width + 10, so it counts as
		// a hit.
		Float xTouchPos = motionEvent.getX() - BitmapUtils.pixelsFromDps(mContext, 50)/2;
		Float yTouchPos = motionEvent.getY() - BitmapUtils.pixelsFromDps(mContext, 50)/2;
		Float xBubblePos = getX();
		Float yBubblePos = getY();


		Double xDiff = Math.pow((xTouchPos - xBubblePos), 2);
		Double yDiff = Math.pow((yTouchPos - yBubblePos), 2);

		double mod = Math.sqrt(xDiff + yDiff);

		double diameter = getWidth();
		if (mod < diameter + 10){
			return true;
		}

        return false;
	}

    /**
     * Posts the bonus only when a bubble_pop activity exists and today's allowance is not used up.
     */
    private void postBubblePoppingBonus(){
        com.calretia.pass.data.models.Activity activity = ResourceManager.getActivityByTypeLite(BUBBLE_BONUS_TYPE);

        if(activity != null && UserManager.isBubblePoppingBonusAllowedToday()){
            new UserManager().postMyActivity(activity.getId());
        }
    }

	public void popIt() {
		if (!mRemoving) {
			mRemoving = !mRemoving;
			// Stops the rise; the margins from the last frame stay, so the pop appears where the
			// bubble was.
			this.clearAnimation();

            // Coin branch: the coin layout is drawn into a 60dp bitmap, set as the background,
            // then spun and lifted.
            if(UserManager.isBubblePoppingBonusAllowedToday() && (mBubbleType == TYPE_DARK_BUBBLE || mBubbleType == TYPE_LIGHT_BUBBLE)){

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.height = BitmapUtils.pixelsFromDps(mContext,50);
                params.width =  params.height;

                LayoutInflater inflater = LayoutInflater.from(mContext);
                View coinView = inflater.inflate(R.layout.gold_coin_points, null);
                coinView.setLayoutParams(params);

                TextView coinPoints = (TextView)coinView.findViewById(R.id.coin_points);
                coinPoints.setText("10");

                int dimension = BitmapUtils.pixelsFromDps(mContext, 60);
                Bitmap bitmapCoin = BitmapUtils.createBitmap(coinView,dimension, dimension);

                this.setBackground(new BitmapDrawable(this.getResources(), bitmapCoin));

                runGoldCoinFlipZ(this);
                postBubblePoppingBonus();
            } else {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                // Grows the view to 80dp and shifts it left and up by 15dp, which keeps a 50dp
                // bubble centred: (80 - 50) / 2 = 15.
                params.height = BitmapUtils.pixelsFromDps(mContext,80);
                params.width =  params.height;
                params.setMargins(mLeftMargin - BitmapUtils.pixelsFromDps(mContext,15), params.topMargin - BitmapUtils.pixelsFromDps(mContext,15), 0, 0);
                this.setLayoutParams(params);

                this.setBackgroundResource(R.drawable.bubble_pop__);
                // The cast holds only if the pop drawable is an animation-list.
                AnimationDrawable frameAnimation = (AnimationDrawable) this.getBackground();
                frameAnimation.start();
            }

			AudioManager.playPop(PepsiApp.getInstance());
            if (mBubbleType == TYPE_DARK_BUBBLE || mBubbleType == TYPE_LIGHT_BUBBLE) {
                UserManager.trackBubblePop();
            }
			// Waits 1100 ms before detaching, which leaves time for the 500 ms coin animation or
			// the burst frames to show.
			mMainHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					remove();
				}
			}, 1100);
		}
	}

    /**
     * Runs a one-shot 500 ms linear spin around the Y axis and, at the same time, a 50 px upward
     * move.
     */
    private void runGoldCoinFlipZ(View coin) {

        ObjectAnimator animation = ObjectAnimator.ofFloat(coin, "rotationY", 0.0f, 360f);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setInterpolator(new LinearInterpolator());

        ObjectAnimator translate = ObjectAnimator.ofFloat(coin, "translationY", 0f, -50f);
        translate.setDuration(500);
        translate.setRepeatCount(0);
        translate.setInterpolator(new LinearInterpolator());
        translate.start();
        animation.start();

    }

    public void remove() {
        // Called both by the lifetime timer and by the post-pop timer. Once the view is detached,
        // a later call only unregisters the sensor. The cast needs a FrameLayout parent, and any
        // exception in this block is caught and ignored.
        mSensorManager.unregisterListener(this);
        if (getParent() != null && this != null) {
            try {
                this.setImageDrawable(null);
                this.setBackground(null);
                ((FrameLayout) getParent()).removeView(this);
            } catch (Exception e){

            }
        }
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// values[0] is acceleration along the device's x axis in m/s², so tilting the device makes
		// the bubbles drift sideways.
		mXAcceleration = sensorEvent.values[0];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {

	}
}
