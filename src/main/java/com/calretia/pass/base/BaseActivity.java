/*
 * Base activity that reads a transition type from its launching intent and applies matching window
 * transitions on entry and on leaving. It hosts fragments in a container, adding or replacing them
 * with custom animations, and ignores replacement requests arriving within one second of the last
 * accepted one. A loading overlay is built on demand inside a RelativeLayout and faded out later.
 * On creation, resume and destroy it also forces memory-trimming callbacks, and on destroy it
 * detaches drawables from the whole view tree.
 */
package com.calretia.pass.base;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calretia.pass.R;
import com.calretia.pass.activities.DeepLinkReceiver;
import com.calretia.pass.animation.ImageSequenceView;
import com.calretia.pass.fragments.onboarding.PostFacebookFragment;
import com.calretia.pass.utils.BitmapUtils;

import net.hockeyapp.android.CrashManager;

public class BaseActivity extends FragmentActivity
{

	public enum AnimType
	{
		NONE, FADE_IN, FLIP, RIGHT_TO_LEFT, LEFT_TO_RIGHT, BOTTOM_TO_TOP, TOP_TO_BOTTOM, TOP_TO_BOTTOM_DISPLACE, FADE_OUT_NO_FADE_IN
	}

	/**
	 * Intent extra key; openModule stores an AnimType under it, and onCreate of the started
	 * activity reads it back.
	 */
	public static final String	ANIM_TYPE_KEY	= "ANIM_TYPE_KEY";

	/**
	 * Chosen once in onCreate and used both for the entering transition and for the leaving
	 * transition in backWithAnimation.
	 */
	private AnimType			mAnimType;
	private static final int	DOUBLE_CLICK_SPACING	= 1000;	// 1 second
	/**
	 * Uptime in ms of the last replacement that was accepted; starting from 0 lets the first call
	 * through.
	 */
	private long					mLastClickTime			= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Trims memory before anything else in this activity is set up.
		runCleanMemory();

		mAnimType = AnimType.NONE;

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// Without this extra mAnimType stays NONE, which no switch case handles, so the system
			// default transitions apply.
			if (extras.get(ANIM_TYPE_KEY) != null)
			{
				mAnimType = (AnimType) extras.get(ANIM_TYPE_KEY);
			}
		}

		// Called in onCreate so the override takes effect for the transition that is bringing this
		// activity in.
		setUpActivityInAnimation();
	}

	protected void setUpActivityInAnimation()
	{
		switch (mAnimType)
		{
			case FADE_IN:
				overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
				break;
			case FLIP:
				overridePendingTransition(R.anim.fast_flip_in, R.anim.fast_flip_out);
				break;
			case RIGHT_TO_LEFT:
				overridePendingTransition(R.anim.fast_push_right_in, R.anim.fast_do_nothing);
				break;
			case LEFT_TO_RIGHT:
				overridePendingTransition(R.anim.fast_push_left_in, R.anim.fast_do_nothing);
				break;
			case BOTTOM_TO_TOP:
				overridePendingTransition(R.anim.fast_push_bottom_in, R.anim.fast_do_nothing);
				break;
			case TOP_TO_BOTTOM:
				overridePendingTransition(R.anim.fast_push_top_in, R.anim.fast_do_nothing);
				break;
			case TOP_TO_BOTTOM_DISPLACE:
				overridePendingTransition(R.anim.fast_push_top_in, R.anim.fast_push_bottom_out);
				break;
			case FADE_OUT_NO_FADE_IN:
				overridePendingTransition(0, R.anim.abc_fade_out);
				break;
		}
	}

	/**
	 * Mirrors the entering transition: with RIGHT_TO_LEFT the activity slid in from the right and
	 * now slides out to the right while the screen below stays put.
	 */
	protected void setUpActivityOutAnimation()
	{
		switch (mAnimType)
		{
			case FADE_IN:
				overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
				break;
			case FLIP:
				overridePendingTransition(R.anim.fast_flip_in, R.anim.fast_flip_out);
				break;
			case RIGHT_TO_LEFT:
				overridePendingTransition(R.anim.fast_do_nothing, R.anim.fast_push_right_out);
				break;
			case LEFT_TO_RIGHT:
				overridePendingTransition(R.anim.fast_do_nothing, R.anim.fast_push_left_out);
				break;
			case BOTTOM_TO_TOP:
				overridePendingTransition(R.anim.fast_do_nothing, R.anim.fast_push_bottom_out);
				break;
			case TOP_TO_BOTTOM:
				overridePendingTransition(R.anim.fast_do_nothing, R.anim.fast_push_top_out);
				break;
			case TOP_TO_BOTTOM_DISPLACE:
				overridePendingTransition(R.anim.fast_push_bottom_in, R.anim.fast_push_top_out);
				break;
			case FADE_OUT_NO_FADE_IN:
				overridePendingTransition(0, R.anim.abc_fade_out);
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		backWithAnimation();
	}

	protected void backWithAnimation()
	{
		// With no fragment on the back stack, back closes the activity instead of popping a
		// fragment.
		if (this.getSupportFragmentManager().getBackStackEntryCount() == 0)
		{
			finish();
			// overridePendingTransition has to come right after finish for the leaving animation
			// to be used.
			setUpActivityOutAnimation();
		}
		else
		{
			// Takes the last fragment held by the manager rather than the top back stack entry; a
			// PostFacebookFragment handles back itself and nothing is popped.
			Fragment lastFragment = this.getSupportFragmentManager().getFragments()
					.get(this.getSupportFragmentManager().getFragments().size() - 1);
			if (lastFragment != null && lastFragment instanceof PostFacebookFragment)
			{
				((PostFacebookFragment) lastFragment).backPressed();
			}
			else
			{
				this.getSupportFragmentManager().popBackStack();
			}
		}
	}

	public void openModule(Intent intent)
	{
		openModule(intent, null);
	}

	/**
	 * With a null animType no extra is written, so the started activity falls back to NONE.
	 */
	public void openModule(Intent intent, AnimType animType)
	{
		if (animType != null)
		{
			intent.putExtra(ANIM_TYPE_KEY, animType);
		}
		startActivity(intent);
	}

	/**
	 * Routes the URL through DeepLinkReceiver as a VIEW intent, the same way an external link
	 * would arrive.
	 */
	public void openDeeplink(String url)
	{
		Intent deepLinkReceiver = new Intent(this, DeepLinkReceiver.class);
		deepLinkReceiver.setAction(Intent.ACTION_VIEW);
		deepLinkReceiver.setData(Uri.parse(url));
		startActivity(deepLinkReceiver);
	}

	public void replaceInnerFragment(Fragment fragment, boolean isSave)
	{
		// Shorter overloads default to RIGHT_TO_LEFT and to adding, not replacing, the fragment.
		replaceInnerFragment(fragment, AnimType.RIGHT_TO_LEFT, isSave, false);
	}

	public void replaceInnerFragment(Fragment fragment, Boolean isSave, boolean allowStateLoss)
	{
		replaceInnerFragment(fragment, AnimType.RIGHT_TO_LEFT, isSave, allowStateLoss);
	}

	public void replaceInnerFragment(Fragment fragment, AnimType animType, Boolean isSave, boolean allowStateLoss)
	{
		replaceInnerFragment(fragment, animType, isSave, false, allowStateLoss);
	}

	public void replaceInnerFragment(Fragment fragment, AnimType animType, Boolean isSave, Boolean overrideFragment,
			boolean allowStateLoss)
	{
		// Applies to every overload, so two calls made within one second drop the second: with the
		// last accepted call at 5000 ms, a call at 5800 ms is ignored and one at 6000 ms goes
		// ahead.
		if (SystemClock.elapsedRealtime() - mLastClickTime < DOUBLE_CLICK_SPACING)
		{
			// we ignore this event
			return;
		}
		else
		{
			mLastClickTime = SystemClock.elapsedRealtime();

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

			if (animType == null)
			{
				animType = AnimType.RIGHT_TO_LEFT;
			}

			// FADE_IN animates all four directions; the other cases animate only the entering
			// fragment and the one leaving on pop, passing 0 for no animation on the rest; NONE
			// sets no custom animations.
			switch (animType)
			{
				case FADE_IN:
					transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in,
							R.anim.abc_fade_out);
					break;
				case FLIP:
					transaction.setCustomAnimations(R.anim.fast_flip_in, 0, 0, R.anim.fast_flip_out);
					break;
				case RIGHT_TO_LEFT:
					transaction.setCustomAnimations(R.anim.fast_push_right_in, 0, 0, R.anim.fast_push_right_out);
					break;
				case LEFT_TO_RIGHT:
					transaction.setCustomAnimations(R.anim.fast_push_left_in, 0, 0, R.anim.fast_push_left_out);
					break;
				case BOTTOM_TO_TOP:
					transaction.setCustomAnimations(R.anim.fast_push_bottom_in, 0, 0, R.anim.fast_push_bottom_out);
					break;
				case TOP_TO_BOTTOM:
					transaction.setCustomAnimations(R.anim.fast_push_top_in, 0, 0, R.anim.fast_push_top_out);
					break;
				case TOP_TO_BOTTOM_DISPLACE:
					transaction.setCustomAnimations(R.anim.fast_push_top_in, R.anim.fast_push_bottom_out,
							R.anim.fast_push_bottom_in, R.anim.fast_push_top_out);
				default:
					break;
			}

			// replace removes the fragments already in the container, while add leaves them
			// beneath the new one.
			if (overrideFragment)
			{

				transaction.replace(R.id.container, fragment, fragment.getClass().getSimpleName());
			}
			else
			{
				transaction.add(R.id.container, fragment, fragment.getClass().getSimpleName());
			}

			// The back stack entry is named with the same simple class name used as the tag, which
			// getActiveFragment depends on.
			if (isSave)
			{
				transaction.addToBackStack(fragment.getClass().getSimpleName());
			}
			// commit throws IllegalStateException once the activity state has been saved;
			// commitAllowingStateLoss does not, but the change may be lost if the activity is
			// restored.
			if (!allowStateLoss)
			{
				transaction.commit();
			}
			else
			{
				transaction.commitAllowingStateLoss();
			}

			// Runs the transaction now, so the fragment is attached and its views exist by the
			// time this method returns.
			this.getSupportFragmentManager().executePendingTransactions();
		}
	}

	public void showNavigationBar(Boolean show)
	{
		// The current layout must contain nav_container, otherwise findViewById returns null and
		// this call throws.
		findViewById(R.id.nav_container).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * loadingView must be a RelativeLayout. A call adds a 100 dp animated view with id 999 unless
	 * one is already present, which dismissLoadingView looks up.
	 */
	public void showLoadingView()
	{
		final View loadingView = findViewById(R.id.loadingView);

		if (loadingView != null)
		{
			loadingView.setVisibility(View.VISIBLE);
			// A repeated call only makes the overlay visible again and does not add a second
			// animated view.
			if (loadingView.findViewById(999) != null)
			{
				return;
			}
			ImageSequenceView animatedView = new ImageSequenceView(this);
			animatedView.setId(999);
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeLayoutParams.height = BitmapUtils.pixelsFromDps(this, 100);
			relativeLayoutParams.width = BitmapUtils.pixelsFromDps(this, 100);
			// -1 is RelativeLayout.TRUE, which turns the centring rule on.
			relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			animatedView.setLayoutParams(relativeLayoutParams);

			((RelativeLayout) loadingView).addView(animatedView);

			// The background is set after construction, so ImageSequenceView found none when it
			// was created and the animation has to be started here.
			animatedView.setBackgroundResource(R.drawable.splash_progress__);
			AnimationDrawable animationRoom = (AnimationDrawable) animatedView.getBackground();
			animationRoom.start();
		}
	}

	public void dismissLoadingView()
	{
		final View loadingView = findViewById(R.id.loadingView);

		// Only a visible or invisible overlay is faded; a GONE one means it is already dismissed.
		if (loadingView != null && loadingView.getVisibility() != View.GONE)
		{
			Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			// Waits 200 ms before the fade, so a quick show and dismiss still shows the overlay
			// briefly.
			anim.setStartOffset(200);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Looks the view up from the activity's whole tree by id 999, the id
					// showLoadingView gives it.
					ImageSequenceView animatedView = (ImageSequenceView) findViewById(999);
					if (loadingView != null)
					{
						loadingView.setVisibility(View.GONE);
						if (animatedView != null)
						{
							animatedView.clearAnimation();
							animatedView.setBackground(null);
							animatedView.setImageDrawable(null);
							((RelativeLayout) loadingView).removeView(animatedView);
						}
					}
				}
			});
			if (loadingView != null) loadingView.startAnimation(anim);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Runs on every resume, so crash reporting is registered again each time the activity
		// returns to the foreground.
		checkForCrashes();

		// Only asks the runtime for a collection; the collection may run later or not at all.
		System.gc();
		runCleanMemory();
	}

	private void checkForCrashes()
	{
		// The crash service needs a 32-character app id; the real one is not part of the sources.
		CrashManager.register(this, "00000000000000000000000000000000");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Runs after super.onDestroy, so the views are already off screen while their drawables
		// are detached and cleared.
		unbindDrawables(findViewById(android.R.id.content));

		// Empties the in-memory cache of Universal Image Loader, which is shared across the whole
		// app.
		ImageLoader.getInstance().clearMemoryCache();

		runCleanMemory();
	}

	@Override
	protected void onResumeFragments()
	{
		super.onResumeFragments();
		runCleanMemory();
	}

	private void runCleanMemory()
	{
		// Calls the trim and low-memory callbacks directly at the critical level, on both the
		// activity and the application, so whatever code reacts to them frees memory now; it runs
		// in onCreate, onResume, onResumeFragments and onDestroy.
		onTrimMemory(TRIM_MEMORY_RUNNING_CRITICAL);
		onLowMemory();
		getApplication().onTrimMemory(TRIM_MEMORY_RUNNING_CRITICAL);
		getApplication().onLowMemory();
	}

	/**
	 * Walks the tree depth first; children of AdapterViews are not visited or removed, because
	 * their views belong to the adapter.
	 */
	private void unbindDrawables(View view)
	{
		if (view != null)
		{
			if (view.getBackground() != null)
			{
				// Removing the callback breaks the drawable's link back to the view, so the view
				// can be collected while the drawable is still cached elsewhere.
				view.getBackground().setCallback(null);
			}

			if (view instanceof ImageView)
			{
				((ImageView) view).setImageDrawable(null);
				((ImageView) view).setBackground(null);
			}

			// Children are unbound before their parent empties itself, so each view still in the
			// tree is reached.
			if (view instanceof ViewGroup && !(view instanceof AdapterView))
			{
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				{
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}

				// AdapterViews may need their adapter alive for updating their views
				if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView))
				{
					((ViewGroup) view).removeAllViews();
				}
			}
		}
	}

	/**
	 * Returns null when the back stack is empty; otherwise it uses the top entry's name as a tag,
	 * which finds only fragments added with addToBackStack through replaceInnerFragment, and the
	 * fragment must extend BaseFragment.
	 */
	public BaseFragment getActiveFragment()
	{
		if (getSupportFragmentManager().getBackStackEntryCount() == 0)
		{
			return null;
		}
		String tag = getSupportFragmentManager()
				.getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
		return ((BaseFragment) getSupportFragmentManager().findFragmentByTag(tag));
	}
}
