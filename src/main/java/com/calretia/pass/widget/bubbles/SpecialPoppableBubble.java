/*
 * Creates a 50dp bubble that carries a reward category or a feed item, shows that source's image
 * cropped to a circle, and rises along the dark bubble's path for 5 to 7.5 seconds. Popping it
 * either opens the rewards deep link for the category or hands the feed item to the listener. A
 * bubble can pop at most once, and only if more than a second has passed since the last pop time
 * stored in settings. Every removal, whether timed or after a pop, also notifies the listener.
 */
package com.calretia.pass.widget.bubbles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.utils.BitmapUtils;

public class SpecialPoppableBubble extends PoppableBubble {

    private boolean mPopped;

    /**
     * The source and listener are stored before init(), because init() branches on the source.
     */
    public SpecialPoppableBubble(Context context, Object source, BubbleInterface listener) {
        super(context, TYPE_SPECIAL_BUBBLE);
        mContext = (Activity) context;
        mSourceObject = source;
        mListener = listener;
        init();
    }

    @Override
    protected void init() {
        super.init();

        // With a null source only the base setup runs, so the bubble gets no size, rise, image or
        // timed removal.
        if (mSourceObject != null) {
            mBotMargin = BitmapUtils.getScreenHeight(mContext);
            mLeftMargin = mRandom.nextInt(BitmapUtils.getScreenWidth(mContext)) + BitmapUtils.pixelsFromDps(mContext, 50) - BitmapUtils.pixelsFromDps(mContext, 50);

            // Needs an exact RewardCategory class match; any other source is cast to FeedItem.
            if (mSourceObject.getClass().equals(RewardCategory.class)) {
                RewardCategory category = (RewardCategory) mSourceObject;
                if (category != null) {
                    // The image loads asynchronously, so the background is set only once it
                    // arrives; a null bitmap leaves the background unset.
                    ImageLoader.getInstance().loadImage(category.getMedia().getDpiUrl(getResources()), new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                setBackground(new BitmapDrawable(getResources(), BitmapUtils.circleImage(loadedImage)));
                            }
                        }
                    });
                }
            } else {
                FeedItem feedItem = (FeedItem) mSourceObject;
                ImageLoader.getInstance().loadImage(feedItem.getImageUrl(), new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            setBackground(new BitmapDrawable(getResources(), BitmapUtils.circleImage(loadedImage)));
                        }
                    }
                });
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(mLeftMargin, 0, 0, 0);
            params.height = BitmapUtils.pixelsFromDps(mContext, 50);
            params.width = BitmapUtils.pixelsFromDps(mContext, 50);
            this.setLayoutParams(params);

            // Lifetime is 5000 to 7499 ms, longer than a dark bubble's, on the same rising path.
            mDuration = mRandom.nextInt(2500) + 5000;
            Animation anim = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {

                    mLeftMargin = mLeftMargin + (int) mXAcceleration;

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                    // Same path as the dark bubble: from screen height minus 25dp down to -50dp
                    // above the top.
                    params.setMargins(mLeftMargin, (int) (mBotMargin - (mBotMargin * interpolatedTime) - ((1 - interpolatedTime) * BitmapUtils.pixelsFromDps(mContext, 25)) - ((BitmapUtils.pixelsFromDps(mContext, 50) * interpolatedTime))), 0, 0);
                    setLayoutParams(params);
                }
            };
            anim.setDuration(mDuration);
            this.startAnimation(anim);
            mMainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    remove();
                }
            }, mDuration);
        }
    }

    @Override
    public void popIt() {
        // A pop within 1000 ms of the stored last pop is ignored and leaves mPopped false. For
        // example, a last pop at 10,000 ms and a tap at 10,800 ms gives 800, so nothing happens,
        // but a later tap can still pop the bubble.
        if (!mPopped && System.currentTimeMillis() - PepsiSettings.getLastBubblePop(mContext) > 1000) {
            mPopped = true;
            // The type is special, so the base class uses the burst branch, with no coin bonus and
            // no pop tracking.
            super.popIt();
            // This runs only on the first pop of this bubble.
            if (mSourceObject != null) {
                // Reward categories open the rewards screen for their id; feed items are passed to
                // mListener.
                if (mSourceObject.getClass().equals(RewardCategory.class)) {
                    ((BaseActivity) mContext).openDeeplink("pepsipass://rewards?category=" + ((RewardCategory) mSourceObject).getId());
                } else if (mSourceObject.getClass().equals(FeedItem.class)) {
                    mListener.onFeedBubblePopped((FeedItem) mSourceObject);
                }
            }
            // The timestamp lives in settings rather than in this bubble, so it throttles pops
            // across all special bubbles.
            PepsiSettings.setLastBubblePop(mContext, System.currentTimeMillis());
        }
    }

    @Override
    public void remove() {
        super.remove();
        // Runs after the base removal and is skipped when no listener was given.
        if (mListener != null) {
            mListener.onBubbleRemoval(this);
        }
    }
}
