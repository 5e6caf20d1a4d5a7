/*
 * Shows the home screen: a ViewPager of action items placed along a pendulum arc, a bubbles
 * surface, a one-time tutorial overlay and a tab button. Action items are fetched asynchronously
 * through ResourceManager from the constructor, again from onViewCreated when none have arrived,
 * and on resume when the rate-app flag is set. Each fetch result replaces the list and builds the
 * pager only once the pager and indicator views exist. setUpViewPager computes the pendulum radius
 * that PendulumPageTransformer reads. Bubbles start one second after each resume through the
 * main-thread handler and stop on pause.
 */
package com.calretia.pass.fragments.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.activities.HomeActivity;
import com.calretia.pass.adapters.ActionsViewPagerAdapter;
import com.calretia.pass.alarms.AlarmReceiver;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.Feature;
import com.calretia.pass.data.models.MediaAccessory;
import com.calretia.pass.data.models.MediaAccessoryList;
import com.calretia.pass.data.models.User;
import com.calretia.pass.fragments.navigation.HomeNavigationBarFragment;
import com.calretia.pass.managers.BubblesManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.utils.BitmapUtils;
import com.calretia.pass.utils.DialogUtils;
import com.calretia.pass.widget.AnimatedTabButton;
import com.calretia.pass.widget.CurvedCirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends BaseFragment implements BubblesManager.BubblesManagerInterface, AnimatedTabButton.OnTabButtonClickedListener {

    /**
     * Added to the horizontal distance in the transformer, so even the centred page (position 0)
     * gets x = 10 and sits slightly above the full radius depth.
     */
    private final int arcOffset = 10;
    private final static String MEDIA_ACCESSORY_TYPE = "default";

    private Animation bounceAnimation;
    private BubblesManager mBubblesManager;
    private FrameLayout mBubblesSurface;
    private View mView;
    private ViewPager mViewPager;
    private CurvedCirclePageIndicator mCirclePageIndicator;
    private RelativeLayout mHelpOverlay;
    private Button mCloseOverlayButton;
    private ImageView mBlurBackground;
    private AnimatedTabButton mTabButton;
    private FrameLayout mBackgroundContainer;
    private ActionsViewPagerAdapter mActionsViewPagerAdapter;
    /**
     * Replaced wholesale by the fetch callback; it starts empty so onViewCreated can tell that
     * nothing has arrived yet.
     */
    private List<Object> mActionItems = new ArrayList<>();
    private List<MediaAccessory> mMediaAccessories = new ArrayList<>();
    private int mCurrentAccessory = -1;
    private int pendulumRadius;
    private int mScreenHeight;
    private int mActionItemHeight;
    /**
     * Bound to the main looper and used only for the delayed bubble start, so onPause can clear it
     * with removeCallbacksAndMessages(null) without touching other queues.
     */
    private final Handler mBubblesHandler = new Handler(Looper.getMainLooper());

    //region Construction

    public HomeFragment() {
        // Runs before any view exists; the callback's null checks mean an early result is only
        // stored until onViewCreated uses it.
        getActionItems();
    }

    //endregion

    // region Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MediaAccessoryList mediaAccessoryList = ResourceManager.getMediaAccessoryListByType(MEDIA_ACCESSORY_TYPE);
        if (mediaAccessoryList != null) {
            mMediaAccessories = ResourceManager.getMediaAccessoriesByListId(mediaAccessoryList.getId());
            // Sorting by the accessories' natural order and then reversing gives descending order;
            // with no matching list, mMediaAccessories stays the empty list.
            Collections.sort(mMediaAccessories);
            Collections.reverse(mMediaAccessories);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        mBubblesSurface = (FrameLayout) mView.findViewById(R.id.bubbles_view);
        mViewPager = (ViewPager) mView.findViewById(R.id.actions_pager);
        mCirclePageIndicator = (CurvedCirclePageIndicator) mView.findViewById(R.id.action_indicator);
        // The overlay and its close button belong to the host, so this cast requires the fragment
        // to sit inside a HomeActivity.
        mHelpOverlay = ((HomeActivity) getActivity()).mHelpOverlay;
        mCloseOverlayButton = ((HomeActivity) getActivity()).mCloseOverlayButton;
        mBlurBackground = (ImageView) mView.findViewById(R.id.blur_background);
        mBackgroundContainer = (FrameLayout) mView.findViewById(R.id.background_container);
        mTabButton = (AnimatedTabButton) mView.findViewById(R.id.tab_button);
        mTabButton.setTabButtonClickedListener(this);
        // A screen view is reported to both trackers each time the view is created, not once per
        // fragment.
        PepsiApp.tracker.setScreenName("/home");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        PepsiApp.kTracker.event("Home", null);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBubblesManager = new BubblesManager(mContext, mBubblesSurface);
        showTutorial();
        // When a view is recreated with items already loaded, the pager is built at once;
        // otherwise a new fetch builds it from its callback.
        if (!mActionItems.isEmpty()) setUpViewPager();
        else getActionItems(); // Fetch again when no items are loaded yet
        // When an adapter is already attached, moving to page 1 and back to 0 forces a page
        // change, so the pages are laid out and transformed starting from the first one.
        mViewPager.setCurrentItem(1);
        mViewPager.setCurrentItem(0);

        // Alarms are scheduled again on every view creation.
        AlarmReceiver.getInstance().scheduleAlarms(getActivity()); // Schedules alarms
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a bubble start still pending from onResume, so it cannot fire after stopManager.
        mBubblesHandler.removeCallbacksAndMessages(null);
        mBubblesManager.stopManager();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The rate-app flag triggers a refetch so the item list can change. The flag is cleared at
        // the end of this method whether or not a fetch ran.
        if (PepsiSettings.getNotifyRateApp(mContext)) getActionItems();
        // mBubblesManager already exists here because onViewCreated runs before onResume.
        mBubblesHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBubblesManager.startHomeBubbles(HomeFragment.this);
            }
        }, 1000);

        PepsiSettings.setNotifyRateApp(mContext, false);
    }

    // endregion

    // region Helpers

    private void getActionItems() {
        ResourceManager resourceManager = new ResourceManager();
        resourceManager.getHomeModuleItems(PepsiApp.getInstance(), new ResourceManager.ActionModulesInterface() {
            @Override
            public void onActionModuleItemsFetched(List<Object> actionItems) {
                // If the fragment has no view yet, the list is only stored.
                mActionItems = actionItems;
                if (mViewPager != null && mCirclePageIndicator != null) {
                    setUpViewPager();
                }
            }

            @Override
            public void onError(BaseResponse response) {
                // && binds tighter than ||, so the dialog shows when there is no response, no
                // Volley error or no network response, or when the status is 500 to 599; for
                // example 503 shows it and 404 does not.
                if (response == null || response.getVolleyError() == null || response.getVolleyError().networkResponse == null || response.getVolleyError().networkResponse.statusCode >= 500 && response.getVolleyError().networkResponse.statusCode < 600)
                    DialogUtils.showServerErrorDialog(mContext, response);
            }
        });
    }

    private void setUpViewPager() {
        PepsiSettings.setNotifyRateApp(mContext, false);

        // Modifies the layout, add top margin to CirclePageIndicator and set the pendulum arc radius
        mScreenHeight = BitmapUtils.getScreenHeight(mContext);
        mActionItemHeight = Math.round(getResources().getDimension(R.dimen.action_module_item_size));
        // With a 1920 px screen and a 400 px item, the radius is 960 - 200 = 760. The indicator's
        // top margin is 960 + 200 = 1160, just below an item centred vertically.
        pendulumRadius = (mScreenHeight / 2) - (mActionItemHeight / 2);
        BitmapUtils.setMargins(mCirclePageIndicator, 0, (mScreenHeight / 2) + (mActionItemHeight / 2), 0, 0);

        // Reuses the adapter with the new list. A first adapter is created on the child fragment
        // manager, so its pages are nested in this fragment.
        if (mActionsViewPagerAdapter != null) mActionsViewPagerAdapter.setActionItems(mActionItems);
        else mActionsViewPagerAdapter = new ActionsViewPagerAdapter(getChildFragmentManager(), mActionItems);

        mViewPager.setAdapter(mActionsViewPagerAdapter);
        // count - 1 keeps every page attached so the transformer can place all of them; for 0 or 1
        // items the value drops below 1 and ViewPager uses its default of 1.
        mViewPager.setOffscreenPageLimit(mActionsViewPagerAdapter.getCount() - 1);
        mViewPager.setPageTransformer(true, new PendulumPageTransformer());
        mViewPager.setAnimationCacheEnabled(true);
        // Taps go to both the activity's and this fragment's bubble managers; returning false
        // leaves swipes and page clicks to the pager.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((HomeActivity) getBaseActivity()).getBubblesManager().onScreenTap(event); // Forwards the tap to the activity's bubbles
                mBubblesManager.onScreenTap(event); // Forwards the tap to this fragment's bubbles
                return false; // false To give the event chance to trigger the click on the selected View page
            }
        });

        mCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mViewPager.getAdapter();
                // FragmentStatePagerAdapter.instantiateItem returns the fragment already held for
                // that position, so this starts the selected page's own animation rather than
                // building a new page.
                BaseFragment fragment = (BaseFragment) adapter.instantiateItem(mViewPager, position);
                if (fragment instanceof ActionItemInterface)
                    ((ActionItemInterface) fragment).startAnimation();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Binding happens after the adapter is set, and notifyDataSetChanged redraws the dots for
        // the current item count.
        mCirclePageIndicator.setViewPager(mViewPager);
        mCirclePageIndicator.notifyDataSetChanged();
    }

    private void showTutorial() {
        // The completed flag is saved as soon as the overlay is shown, not when it is closed, so
        // the tutorial appears at most once per user.
        if (!UserManager.getCurrentUser().getTutorialCompleted()) {
            mHelpOverlay.setVisibility(View.VISIBLE);
            mCloseOverlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    @SuppressWarnings("deprecation") final Display display = mContext.getWindowManager().getDefaultDisplay();
                    // Slides the overlay down by the full display height so it leaves the screen;
                    // its visibility is not changed.
                    mHelpOverlay.animate().translationY(display.getHeight());
                }
            });
            User user = UserManager.getCurrentUser();
            user.setTutorialCompleted(true);
            user.save(false);
        }
    }

    //endregion

    //region Delegates

    @Override
    public void onFeedTapped(Integer index) {
        // Opens the feed detail from the bottom, and its listener dims this screen while the
        // detail is shown.
        FeedDetailFragment feedDetailFragment = FeedDetailFragment.newInstance(index);
        feedDetailFragment.mListener = new FeedDetailFragment.FeedDetailInterface() {

            @Override
            public void showOverlay() {
                // Fades the background container in
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                // Fades in over 300 ms after a 300 ms delay. fillAfter keeps alpha at 1, and the
                // container is made visible right away so the fade can be seen.
                animation.setDuration(300);
                animation.setFillAfter(true);
                animation.setStartOffset(300);
                mBackgroundContainer.startAnimation(animation);
                mBackgroundContainer.setVisibility(View.VISIBLE);

                // The navigation bar stays hidden until hideOverlay restores it.
                getBaseActivity().showNavigationBar(false);
            }

            @Override
            public void hideOverlay() {
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(500);
                animation.setFillAfter(true);

                mBackgroundContainer.startAnimation(animation);
                // The 500 ms delay matches the fade, so the container turns invisible and the bar
                // returns only after the fade ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBackgroundContainer.setVisibility(View.INVISIBLE);
                        getBaseActivity().showNavigationBar(true);
                    }
                }, 500);

            }
        };
        getBaseActivity().replaceInnerFragment(feedDetailFragment, BaseActivity.AnimType.BOTTOM_TO_TOP, true, false);
    }

    /**
     * The host activity must implement HomeNavigationBarActions; the tapped feature is passed
     * through unchanged.
     */
    @Override
    public void onTabButtonClicked(Feature feature) {
        ((HomeNavigationBarFragment.HomeNavigationBarActions) getActivity()).actionOnTabPressed(feature);
    }

    //endregion

    // region Page Transformer

    public class PendulumPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Pages more than one page away are left with their last layout.
            if (position > 1 || position < -1)
                return;

            // With radius 760 at position 0.5, x = 380 + 10 = 390 and y = sqrt(577600 - 152100),
            // giving 652 after truncation. At position ±1, x = 770 exceeds the radius, the square
            // root is NaN and the int cast gives a top margin of 0.
            float x = Math.abs(position) * pendulumRadius + arcOffset;
            int y = (int) Math.sqrt(Math.pow(pendulumRadius, 2) - Math.pow(x, 2));

            // Places the item on the pendulum arc and tilts it by its page offset
            RelativeLayout actionItemContainer = (RelativeLayout) view.findViewById(R.id.action_item_container);
            RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) actionItemContainer.getLayoutParams();
            LayoutParams.setMargins(0, y, 0, 0);
            actionItemContainer.setLayoutParams(LayoutParams);
            // Tilts the item against its offset: position 0.5 gives -15 degrees and -1 gives 30.
            actionItemContainer.setRotation(30 * -position);

            // When the snapping finishes, reproduce the bounce effect for the current item.
            if (position == 0) {
                // Loaded once and shared by all pages; it plays whenever a page lands exactly on
                // position 0.
                if (bounceAnimation == null)
                    bounceAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bounce_action_item);
                view.startAnimation(bounceAnimation);
            }
        }
    }
    // endregion
}
