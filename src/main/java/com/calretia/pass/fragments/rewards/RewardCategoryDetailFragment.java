/*
 * Shows one reward category: a header with the title, a reward count, a background color and
 * image, and a circular icon, above a list of that category's rewards. The category id is read
 * from the hosting RewardCategoryActivity's session, parsed to an int and looked up through
 * ResourceManager. onViewCreated fills the header, reports the screen and starts the entry
 * animations. onResume looks the category up again and builds the list adapter. If the lookup
 * returns null, the header keeps a fallback title and no adapter is set.
 */
package com.calretia.pass.fragments.rewards;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calretia.pass.R;
import com.calretia.pass.activities.RewardCategoryActivity;
import com.calretia.pass.adapters.CategoryRewardsListAdapter;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.BitmapUtils;

public class RewardCategoryDetailFragment extends BaseFragment {

    private String mCategoryTitle;
    private View mView;

    private ListView mListView;
    private TextView mTitleCategoryListTextView;
    private TextView mSubTitleCategoryListTextView;
    private CategoryRewardsListAdapter mCategoryRewardsListAdapter;
    private RewardCategory mRewardCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_rewards_category_detail, container, false);

        mTitleCategoryListTextView = (TextView) mView.findViewById(R.id.catlist_title);
        mSubTitleCategoryListTextView = (TextView) mView.findViewById(R.id.catlist_subtitle);
        mListView = (ListView) mView.findViewById(R.id.all_rewards_list);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires a RewardCategoryActivity host. Integer.parseInt throws
        // NumberFormatException if the id is null or not numeric.
        String mCategoryId = ((RewardCategoryActivity) getActivity()).getSession().getCategoryId();
        mRewardCategory = ResourceManager.getRewardCategoryById(Integer.parseInt(mCategoryId), true);

        // toUpperCase() with no argument uses the device's default locale.
        if (mRewardCategory != null)
            mCategoryTitle = mRewardCategory.getTitle().toUpperCase();

        // mCategoryTitle is null only when the lookup failed, and then "CATEGORY" is shown.
        mTitleCategoryListTextView.setText(mCategoryTitle != null ? mCategoryTitle : "CATEGORY");

        if (mRewardCategory != null) {
            // Set subtitle category list which displays the reward count
            if (mRewardCategory.getValidRewards().size() == 1) {
                // Exactly one valid reward uses the singular string; any other count, including 0,
                // uses the plural one. For example, 3 valid rewards gives the plural format filled
                // with 3. Only getValidRewards is counted.
                mSubTitleCategoryListTextView.setText(String.format(mContext.getResources().getString(R.string.RewardsCategoriesRewardCountSingular), mRewardCategory.getValidRewards().size()));
            } else {
                mSubTitleCategoryListTextView.setText(String.format(mContext.getResources().getString(R.string.RewardsCategoriesRewardCountPlural), mRewardCategory.getValidRewards().size()));
            }

            // The color is set as the background of the same view that displayImage fills, so it
            // shows behind the image. Color.parseColor throws IllegalArgumentException on an
            // unparseable value.
            mView.findViewById(R.id.header_background).setBackgroundColor(Color.parseColor(mRewardCategory.getBackground().getColor()));
            ImageLoader.getInstance().displayImage(mRewardCategory.getBackground().getDpiUrl(getResources()), (ImageView) mView.findViewById(R.id.header_background));
            // loadImage is used instead of displayImage so the bitmap can be cropped to a circle
            // before it is set. The view is looked up from mView when loading completes.
            ImageLoader.getInstance().loadImage(mRewardCategory.getMedia().getDpiUrl(getResources()), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ((ImageView) mView.findViewById(R.id.catlist_header_image)).setImageBitmap(BitmapUtils.circleImage(loadedImage));
                }
            });
        }

        // With id "12" and title "DRINKS", the screen name is "/rewards/category12-DRINKS". If the
        // lookup failed, the null title is concatenated as "null".
        PepsiApp.tracker.setScreenName("/rewards/category" + mCategoryId + "-" + mCategoryTitle);
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        runScreenAnimations();
    }

    @Override
    public void onResume() {
        super.onResume();

        String mCategoryId = ((RewardCategoryActivity) getActivity()).getSession().getCategoryId();
        // The lookup is repeated on every resume. On a null result the method returns early and
        // leaves any previous adapter in place.
        mRewardCategory = ResourceManager.getRewardCategoryById(Integer.parseInt(mCategoryId), true);
        if (mRewardCategory == null) {
            return;
        }

        mCategoryRewardsListAdapter = new CategoryRewardsListAdapter(mContext, mRewardCategory);
        mListView.setAdapter(mCategoryRewardsListAdapter);
        // Each resume registers a new listener, and each one removes itself after clearing that
        // adapter's flag.
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mCategoryRewardsListAdapter.mShouldAnimate = false;
                        mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
        );
    }

    /**
     * Both sets start after a 500 ms offset and run for 700 ms, so they finish at 1200 ms. The
     * header content slides up from half its own height while fading in from 0.2 alpha. The
     * background shrinks from 1.2x to 1.0x while fading in from 0.
     */
    private void runScreenAnimations() {
        //contentAnimation
        AnimationSet contentSet = new AnimationSet(false);
        // Moves on Y only, from 0.5 of the view's own height down to 0, with no horizontal
        // movement.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        translate.setDuration(700);
        translate.setInterpolator(new DecelerateInterpolator());
        translate.setStartOffset(500);
        contentSet.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(0.2f, 1.0f);
        alpha.setDuration(700);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.setStartOffset(500);
        contentSet.addAnimation(alpha);

        mView.findViewById(R.id.header_content).startAnimation(contentSet);

        //headerBackgroundAnimation
        AnimationSet backgroundSet = new AnimationSet(false);
        // Fill-after, here and on backAlpha, keeps the background at its final scale and opacity
        // once the animation ends.
        backgroundSet.setFillAfter(true);
        // The four-argument ScaleAnimation pivots at the view's top-left corner (0, 0).
        ScaleAnimation scale = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f);
        scale.setDuration(700);
        scale.setInterpolator(new DecelerateInterpolator());
        scale.setStartOffset(500);
        backgroundSet.addAnimation(scale);

        AlphaAnimation backAlpha = new AlphaAnimation(0.0f, 1.0f);
        backAlpha.setDuration(700);
        backAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        backAlpha.setStartOffset(500);
        backAlpha.setFillAfter(true);
        backgroundSet.addAnimation(backAlpha);

        mView.findViewById(R.id.header_background).startAnimation(backgroundSet);
    }
}
