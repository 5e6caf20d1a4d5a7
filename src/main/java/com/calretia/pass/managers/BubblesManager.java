/*
 * Spawns poppable bubble views onto a FrameLayout on repeating timers and passes touch events to
 * the bubbles that are still alive. The constructor starts an asynchronous feed fetch that fills
 * mFeedList. startHomeBubbles then loads reward categories, stores the listener, and starts the
 * light and special loops, while the other two start methods start the dark loop. Each generate
 * method posts itself again on the shared handler, so its loop keeps running until stopManager
 * clears every pending post. Three lists track the bubbles on screen so that taps and stopManager
 * can reach them, and a popped feed bubble reports its feed index through the listener.
 */
package com.calretia.pass.managers;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.widget.bubbles.DarkPoppableBubble;
import com.calretia.pass.widget.bubbles.LightPoppableBubble;
import com.calretia.pass.widget.bubbles.PoppableBubble;
import com.calretia.pass.widget.bubbles.SpecialPoppableBubble;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BubblesManager {

    private Context mContext;
    private FrameLayout mBubblesSurface;
    private BubblesManagerInterface mListener;
    private List<SpecialPoppableBubble> mLivingSpecialBubbles = new ArrayList<>();
    private List<DarkPoppableBubble> mLivingDarkBubbles = new ArrayList<>();
    private List<LightPoppableBubble> mLivingLightBubbles = new ArrayList<>();
    private List<FeedItem> mFeedList = new ArrayList<>();
    /**
     * Created on the constructing thread, so every spawn, re-post and timed removal runs on that
     * thread's looper. stopManager cancels everything posted here at once.
     */
    private Handler mBubblesHandler = new Handler();
    private List<RewardCategory> mAllRewardCategories = new ArrayList<>();

    public BubblesManager(Context context, FrameLayout bubblesSurface) {
        mContext = context;
        mBubblesSurface = bubblesSurface;
        FeedManager.getFeed(new FeedManager.FeedAlgorithmListener() {
            @Override
            public void onCompletion(List<FeedItem> feedList) {
                // Until this callback runs, mFeedList stays empty, so special bubbles can only
                // come from reward categories.
                mFeedList = feedList;
            }
        });
    }

    public void startHomeBubbles(BubblesManagerInterface listener) {
        mAllRewardCategories = ResourceManager.getRewardsCategories(true);
        mListener = listener;
        generateNewLightBubble();
        generateNewSpecialBubble();
    }

    public void startHomeActivityBubbles() {
        generateNewDarkBubble();
    }

    public void startFeedActivityBubbles() {
        generateNewDarkBubble();
    }

    public void generateNewSpecialBubble() {
        // At most 6 special bubbles are alive at once. At the cap no bubble is made, but the loop
        // is still rescheduled below, so spawning resumes once one is removed.
        if (this.mLivingSpecialBubbles.size() < 6) {
            Object feedItem;

            // some randomness about which special bubble to display
            if (!this.mFeedList.isEmpty() && new Random().nextBoolean()) {
                // A feed item is only picked when the feed is non-empty and the coin flip is true;
                // otherwise the code falls back to a random reward category.
                feedItem = mFeedList.get(new Random().nextInt(mFeedList.size()));
            } else if (!this.mAllRewardCategories.isEmpty()) {
                RewardCategory category = mAllRewardCategories.get(new Random().nextInt(mAllRewardCategories.size()));
                // A category with a null or empty reward list yields no bubble this round rather
                // than a retry.
                if (category.getRewards() != null && category.getRewards().size() > 0) {
                    feedItem = category;
                } else {
                    feedItem = null;
                }
            } else {
                feedItem = null;
            }

            if (feedItem != null) {
                SpecialPoppableBubble bubble = new SpecialPoppableBubble(mContext, feedItem, new PoppableBubble.BubbleInterface() {
                    @Override
                    public void onBubbleRemoval(PoppableBubble bubble) {
                        // The bubble reports its own removal, which keeps the living list, and so
                        // the cap of 6, in sync with the screen.
                        if (mLivingSpecialBubbles.contains(bubble)) {
                            mLivingSpecialBubbles.remove(bubble);
                        }
                    }

                    @Override
                    public void onFeedBubblePopped(FeedItem feedItem) {
                        // With an empty feed, a fresh fetch is started and the listener is only
                        // called if that fetch returns a non-empty list.
                        if (mFeedList.size() == 0) {
                            FeedManager.getFeed(new FeedManager.FeedAlgorithmListener() {
                                @Override
                                public void onCompletion(List<FeedItem> feedList) {
                                    if (feedList != null && feedList.size() > 0) {
                                        mListener.onFeedTapped(mFeedList.indexOf(feedItem));
                                    }
                                }
                            });
                        } else {
                            mListener.onFeedTapped(mFeedList.indexOf(feedItem));
                        }
                    }
                });
                this.mLivingSpecialBubbles.add(bubble);
                this.mBubblesSurface.addView(bubble);
            }
        }
        // Next attempt in 1500 to 1999 ms, since nextInt(500) gives 0 to 499.
        mBubblesHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                generateNewSpecialBubble();
            }
        }, new Random().nextInt(500) + 1500);
    }

    public void generateNewDarkBubble() {
        final DarkPoppableBubble bubble = new DarkPoppableBubble(mContext);
        this.mLivingDarkBubbles.add(bubble);
        this.mBubblesSurface.addView(bubble);
        // Next dark bubble in 1500 to 1999 ms, regardless of how many are alive; dark bubbles have
        // no cap.
        mBubblesHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                generateNewDarkBubble();
            }
        }, new Random().nextInt(500) + 1500);
        // Each dark bubble removes itself after its own mDuration and is dropped from the list, so
        // it stops receiving taps.
        mBubblesHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bubble.remove();
                mLivingDarkBubbles.remove(bubble);
            }
        }, bubble.mDuration.intValue());
    }

    public void generateNewLightBubble() {
        final LightPoppableBubble bubble = new LightPoppableBubble(mContext);
        this.mLivingLightBubbles.add(bubble);
        this.mBubblesSurface.addView(bubble);
        // Light bubbles spawn more slowly, every 4000 to 4999 ms.
        mBubblesHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                generateNewLightBubble();
            }
        }, new Random().nextInt(1000) + 4000);
        mBubblesHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bubble.remove();
                mLivingLightBubbles.remove(bubble);
            }
        }, bubble.mDuration.intValue());
    }

    public void onScreenTap(MotionEvent e) {
        // Only down and up actions reach the bubbles; moves and other actions are ignored.
        if (MotionEvent.ACTION_DOWN == e.getAction() || MotionEvent.ACTION_UP == e.getAction()) {
            // Stops at the first special bubble whose tapWithEvent returns true, so one event
            // reaches at most one hit special bubble. Every dark and light bubble gets the event.
            for (SpecialPoppableBubble specialBubble : mLivingSpecialBubbles) {
                if (specialBubble.tapWithEvent(e)) {
                    break;
                }
            }
            for (DarkPoppableBubble darkBubble : mLivingDarkBubbles) {
                darkBubble.tapWithEvent(e);
            }
            for (LightPoppableBubble lightBubble : mLivingLightBubbles) {
                lightBubble.tapWithEvent(e);
            }
        }
    }

    public void stopManager() {
        // Passing null removes every pending post, including the timed removals, so the bubbles
        // still alive are removed by hand below. The lists themselves are not cleared.
        mBubblesHandler.removeCallbacksAndMessages(null);
        for (int i=0; i<mLivingDarkBubbles.size(); i++) {
            mLivingDarkBubbles.get(i).remove();
        }
        for (int i=0; i<mLivingLightBubbles.size(); i++) {
            mLivingLightBubbles.get(i).remove();
        }
        for (int i=0; i<mLivingSpecialBubbles.size(); i++) {
            mLivingSpecialBubbles.get(i).remove();
        }
    }

    public interface BubblesManagerInterface {
        void onFeedTapped(Integer feedIndex);
    }
}
