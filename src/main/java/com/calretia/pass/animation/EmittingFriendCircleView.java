/*
 * Shows a circular friend image with a name label beneath it and two rings that repeatedly grow
 * outward from the centre and fade. Construction inflates the layout and caches its four child
 * views. setCentralImage sizes the image, the rings and the label from one side length.
 * setAnimation starts the two rings after a caller-chosen delay, with the second ring 350 ms
 * behind the first, so several of these views can pulse out of step.
 */
package com.calretia.pass.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretia.pass.R;

public class EmittingFriendCircleView extends LinearLayout
{
	/**
	 * Length in milliseconds of one grow-and-fade cycle of a ring; every cycle repeats at this
	 * length.
	 */
	private static final int ANIMATION_EMISSION_TIME = 1200;

	public ImageView   mCentralImage;

	public ImageView   mAnimationView;

	public ImageView   mAnimationViewExtra;

	public TextView    mFriendName;

	public EmittingFriendCircleView(Context context)
	{
		super(context);
		init(null, 0);
	}

	public EmittingFriendCircleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs, 0);
	}

	public EmittingFriendCircleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * Inflates the layout into this view, so its children become children of this LinearLayout,
	 * then caches them for the setters below; attrs and defStyle are not read.
	 */
	private void init(AttributeSet attrs, int defStyle)
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.emitting_friend_circle, this);

		mCentralImage = (ImageView) findViewById(R.id.center_image);
		mAnimationView = (ImageView) findViewById(R.id.animation_image);
		mAnimationViewExtra = (ImageView) findViewById(R.id.animation_image_extra);
		mFriendName = (TextView) findViewById(R.id.friend_name);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	public ImageView getCenterImageView()
	{
		return mCentralImage;
	}

	public void setCentralImage(int imageResource, int imageSide)
	{

		// Sizes are written straight into the existing layout params, so this must run after
		// inflation, which the constructors ensure.
		mCentralImage.setBackground(getResources().getDrawable(imageResource));
		mCentralImage.getLayoutParams().height = imageSide;
		mCentralImage.getLayoutParams().width = imageSide;

		// emission image should be 3x times bigger than central circle
		mAnimationView.getLayoutParams().height = imageSide * 3;
		// For example, imageSide 60 px gives rings of 180 px on each side.
		mAnimationView.getLayoutParams().width = imageSide * 3;

		mAnimationViewExtra.getLayoutParams().height = imageSide * 3;
		mAnimationViewExtra.getLayoutParams().width = imageSide * 3;

		// The label is only as wide as the image, so longer names have to fit that width.
		mFriendName.getLayoutParams().width = imageSide;
		invalidate();
	}

	public void setAnimation(int delayFactor)
	{
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// with one, normally the UI thread; delayFactor 3 starts the first ring at 600 ms and the
		// second at 950 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				if (mAnimationView != null && mAnimationViewExtra != null)
				{
					mAnimationView.setImageDrawable(getResources().getDrawable(R.drawable.emission_oval_circle));
					mAnimationViewExtra.setImageDrawable(getResources().getDrawable(R.drawable.emission_oval_circle));
					mAnimationView.startAnimation(getRingEmissionAnimation(ANIMATION_EMISSION_TIME));
					// The 350 ms offset keeps the two rings from overlapping, so a new ring
					// appears within each 1200 ms cycle.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run()
						{
							mAnimationViewExtra.startAnimation(getRingEmissionAnimation(ANIMATION_EMISSION_TIME));
						}
					}, 350);
				}
			}
		}, delayFactor * 200);
		invalidate();
	}

	public void setText(String text)
	{
		mFriendName.setText(text);
	}

	/**
	 * A new set is built on each call because an AnimationSet holds its own timing state and each
	 * ring view needs its own.
	 */
	private static AnimationSet getRingEmissionAnimation(int animTime)
	{
		AnimationSet animSet = new AnimationSet(true);
		animSet.setFillAfter(true);

		// Scales from 10% to full size around the view's centre, both pivots being half of the
		// view's own size.
		ScaleAnimation emissionAnim = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		emissionAnim.setDuration(animTime);
		// A factor of 500 makes the curve reach almost its end value very early, so each ring
		// grows and fades mostly at the start of its cycle and then stays nearly invisible.
		emissionAnim.setInterpolator(new DecelerateInterpolator(500));
		emissionAnim.setRepeatCount(Animation.INFINITE);
		emissionAnim.setFillBefore(false);

		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		alphaAnim.setDuration(animTime);
		alphaAnim.setInterpolator(new DecelerateInterpolator(500));
		alphaAnim.setFillBefore(false);
		alphaAnim.setRepeatCount(Animation.INFINITE);

		animSet.addAnimation(emissionAnim);
		animSet.addAnimation(alphaAnim);
		return animSet;

	}

}
