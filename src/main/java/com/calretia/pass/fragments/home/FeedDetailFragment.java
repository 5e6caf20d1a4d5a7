/*
 * Shows the feed as a full-screen pager opened at a requested position, with close and share
 * buttons over it. The position travels through the arguments bundle and is read in onCreate, and
 * onViewCreated wires the buttons and asks FeedManager for the feed. Once the callback returns,
 * and only if the fragment is still attached, it builds an adapter of child pages and posts the
 * adapter swap and the jump to the saved position. Sharing picks one of three ShareManager flows
 * from the current item's description. onResume and onPause show and hide an overlay through an
 * optional listener.
 */
package com.calretia.pass.fragments.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.adapters.FeedViewPagerAdapter;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.managers.FeedManager;
import com.calretia.pass.managers.ShareManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class FeedDetailFragment extends BaseFragment {
  private final static String TAG = FeedDetailFragment.class.getSimpleName();

  /**
   * The same key writes the position in newInstance and reads it in onCreate.
   */
  private static String POSITION_KEY = "POSITION_KEY";

  private FeedViewPagerAdapter mFeedViewPagerAdapter;
  private ViewPager mViewPager;
  private Integer mSelectedPosition;
  private ImageView mCloseButton;
  private ImageView mShareButton;
  public FeedDetailInterface mListener;


  /**
   * The Integer is unboxed by putInt, so a null position throws NullPointerException.
   */
  public static FeedDetailFragment newInstance(Integer position) {
    FeedDetailFragment feedDetailFragment = new FeedDetailFragment();
    //put some data bundle here

    Bundle bundle = new Bundle();
    bundle.putInt(POSITION_KEY, position);

    feedDetailFragment.setArguments(bundle);

    return feedDetailFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Falls back to page 0 when the argument is missing.
    mSelectedPosition = getArguments().getInt(POSITION_KEY, 0);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View mView = inflater.inflate(R.layout.fragment_feed_detail, container, false);
    mViewPager = (ViewPager) mView.findViewById(R.id.fragment_feed_detail_view_pager);
    mCloseButton = (ImageView) mView.findViewById(R.id.close_button);
    mShareButton = (ImageView) mView.findViewById(R.id.share_button);
    // Tints the close icon near white and makes it half transparent.
    mCloseButton.setColorFilter(Color.argb(0xff, 255, 253, 253));
    mCloseButton.setAlpha(0.5f);
    return mView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mCloseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Both buttons are hidden before the activity's back handling closes the screen.
        mCloseButton.setVisibility(View.GONE);
        mShareButton.setVisibility(View.GONE);
        getBaseActivity().onBackPressed();
      }
    });

    mShareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        share();
      }
    });

    // The callback can arrive after the fragment has been detached, which is why it checks isAdded
    // before touching views or the child fragment manager.
    FeedManager.getFeed(new FeedManager.FeedAlgorithmListener() {
      @Override
      public void onCompletion(List<FeedItem> feedItems) {
        if(isAdded()) {
          // Uses the child fragment manager because the pages are fragments nested inside this
          // one.
          mFeedViewPagerAdapter = new FeedViewPagerAdapter(getChildFragmentManager(), feedItems);
          // Handler() binds to the calling thread's Looper and throws if there is none. Posting
          // defers the adapter swap and position jump until after the callback returns.
          new Handler().post(new Runnable() {
            @Override
            public void run() {
              mViewPager.setAdapter(mFeedViewPagerAdapter);
              // Passing false jumps without scrolling, and ViewPager clamps a position past the
              // last page to the last page.
              mViewPager.setCurrentItem(mSelectedPosition, false);
            }
          });
        }
      }
    }, false);
  }

  @Override
  public void onResume() {
    super.onResume();

    // mListener is a public field set by the caller; while it is null no overlay is shown or
    // hidden.
    if (mListener != null) {
      mListener.showOverlay();
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    if (mListener != null) {
      mListener.hideOverlay();
    }
  }

  /**
   * Shares the page currently shown. Does nothing until the feed callback has set the adapter on
   * the pager.
   */
  private void share() {
    if (mViewPager.getAdapter() == null) {
      return;
    }
    int index = mViewPager.getCurrentItem();
    // Looks up the item behind the visible page by its pager index.
    FeedItem feedItem = mFeedViewPagerAdapter.getFeedItem(index);

    // "{ALL_FRIENDS}" matches case-insensitively. The comma-separated uid string, e.g. "a,b,c",
    // becomes the list [a, b, c]; when the uid is null nothing is shared or logged.
    if(feedItem.getDescription() != null && feedItem.getDescription().equalsIgnoreCase("{ALL_FRIENDS}")) {
      if(feedItem.getFbUid() != null) {
        String[] friendIdsList = feedItem.getFbUid().split(",");
        List<String> fbIds = Arrays.asList(friendIdsList);
        ShareManager.getInstance().shareMultipleFriends(getActivity(), feedItem.getTitle(), feedItem.getImageUrl(), fbIds, feedItem.getShareMessage());
        // Each branch logs share_success straight after the share call returns, labelled with the
        // item's activity type.
        PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("/share")
                .setAction("share_success")
                .setLabel(feedItem.getActivityType())
                .build());
      }
    } else if (feedItem.getDescription() != null && feedItem.getDescription().equalsIgnoreCase("{FRIEND_STATS}")) {
      // The summed hangout points with this friend are narrowed to int by the cast before being
      // passed to the single-friend share.
      int pointsTogether = (int) UserManager.getHangoutPointsSumWithFriend(feedItem.getFbUid());
      ShareManager.getInstance().shareSingleFriend(getActivity(), pointsTogether, feedItem.getFbUid(), feedItem.getShareMessage());
      PepsiApp.tracker.send(new HitBuilders.EventBuilder()
              .setCategory("/share")
              .setAction("share_success")
              .setLabel(feedItem.getActivityType())
              .build());
    } else {
      // Any other description, including null, falls through to the point-earner share.
      ShareManager.getInstance().sharePointEarner(getActivity(), feedItem.getTitle(), feedItem.getSubTitle(), feedItem.getImageUrl(), feedItem.getPoints(),
              feedItem.getShareMessage(), true);
      PepsiApp.tracker.send(new HitBuilders.EventBuilder()
              .setCategory("/share")
              .setAction("share_success")
              .setLabel(feedItem.getActivityType())
              .build());
    }
  }

  /**
   * Callbacks are run from onResume and onPause. Because the interface is Serializable, an
   * implementation written into a Bundle must itself be serializable.
   */
  public interface FeedDetailInterface extends Serializable {
    public void showOverlay();
    public void hideOverlay();
  }
}
