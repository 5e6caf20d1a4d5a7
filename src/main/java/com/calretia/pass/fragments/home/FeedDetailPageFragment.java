/*
 * Renders one feed item as a detail page: title, optional subtitle, description, points text, logo
 * image and possibly a pager of friend grids. newInstance logs a tap and a screen view, then
 * copies the item's fields into the arguments bundle, uppercasing the title. onCreateView reads
 * the bundle back, fills the views and loads the logo through ImageHelper. When the friend-id
 * string holds at least two comma-separated ids, loadFriends splits them into grid pages of up to
 * eight friends shown in a nested pager, which takes the description's place.
 */
package com.calretia.pass.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.adapters.FacebookFriendsAdapter;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.fragments.onboarding.GridFragment;
import com.calretia.pass.helpers.ImageHelper;
import com.calretia.pass.managers.FacebookManager;
import com.calretia.pass.pepsi.Constants;
import com.calretia.pass.pepsi.PepsiApp;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailPageFragment extends BaseFragment {

  public static final String BUNDLE_IS_HANGOUT = "BUNDLE_IS_HANGOUT";
  public static final String BUNDLE_FRIEND_ID = "BUNDLE_FRIEND_ID";
  public static final String BUNDLE_IMAGE_URL = "BUNDLE_IMAGE_URL";

  /**
   * The most friends a single grid page holds.
   */
  private static final int FRIENDS_PER_GRID = 8;

  private View mView;
  private TextView mTitleView;
  private TextView mSubTitleView;
  private ViewPager mFriendsPager;
  private TextView mDescriptionView;
  private TextView mPointsEarnedView;
  private ImageView mDetailLogo;

  private String mFriendId;
  private String mTitle;
  private String mSubtitle;
  private String mDescription;
  private int mPoints;
  private String mImageUrl;

  /**
   * Grid pages are filled by addFriendsPage during loadFriends and then handed to the friends
   * pager's adapter.
   */
  private ArrayList<Fragment> mFriendsViews = new ArrayList<>();
  /**
   * The 1-based number of the grid page being filled; page n closes at id index n*8-1.
   */
  private int mCurrentPageCount = 1;

  public static FeedDetailPageFragment newInstance(FeedItem feedItem) {
    // Both analytics hits fire each time an instance is built, before any view exists.
    PepsiApp.tracker.send(new HitBuilders.EventBuilder()
            .setCategory("/pointfeed")
            .setAction("tap")
            .setLabel(feedItem.getActivityType())
            .build());

    PepsiApp.tracker.setScreenName("/pointfeed/story_view/" + feedItem.getActivityType());
    PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

    FeedDetailPageFragment feedDetailPageFragment = new FeedDetailPageFragment();
    String title = feedItem.getTitle();
    // isEmpty also covers null; toUpperCase uses the default locale.
    if(!TextUtils.isEmpty(title)) {
      title = title.toUpperCase();
    }

    Bundle b = new Bundle();
    b.putString("bTitle", title);
    b.putString("bSubtitle", feedItem.getSubTitle());
    b.putString("bDescription", feedItem.getDescription());
    b.putInt("bPoints", feedItem.getPoints());
    b.putString(BUNDLE_FRIEND_ID, feedItem.getFbUid());

    // Compares case-insensitively against the enum constant's name; a null type throws
    // NullPointerException.
    if(feedItem.getType().equalsIgnoreCase(Constants.FeedType.HANGOUT.name())) {
      b.putBoolean(BUNDLE_IS_HANGOUT, true);
    } else {
      b.putBoolean(BUNDLE_IS_HANGOUT, false);
    }

    b.putString(BUNDLE_IMAGE_URL, feedItem.getImageUrl());

    feedDetailPageFragment.setArguments(b);
    return feedDetailPageFragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_feed_detail_page, container, false);
    mTitleView = (TextView) mView.findViewById(R.id.title);
    mSubTitleView = (TextView) mView.findViewById(R.id.subtitle);
    mFriendsPager = (ViewPager) mView.findViewById(R.id.friends_pager);
    mDescriptionView = (TextView) mView.findViewById(R.id.description);
    mPointsEarnedView = (TextView) mView.findViewById(R.id.pointsEarned);
    mDetailLogo = (ImageView) mView.findViewById(R.id.feed_detail_logo);

    // The arguments are always set by newInstance; a missing points entry reads as 0.
    mPoints = getArguments().getInt("bPoints");
    mTitle = getArguments().getString("bTitle");
    mSubtitle = getArguments().getString("bSubtitle");
    mDescription = getArguments().getString("bDescription");

    mFriendId = getArguments().getString(BUNDLE_FRIEND_ID);

    mImageUrl = getArguments().getString(BUNDLE_IMAGE_URL);

    mTitleView.setText(mTitle);

    // A null or empty subtitle removes the row from the layout rather than leaving a blank line.
    if(TextUtils.isEmpty(mSubtitle)) {
      mSubTitleView.setVisibility(View.GONE);
    } else {
      mSubTitleView.setText(mSubtitle);
      mSubTitleView.setVisibility(View.VISIBLE);
    }

    mDescriptionView.setText(mDescription);

    mPointsEarnedView.setText(buildPointsEarned());

    ImageHelper.loadImageWithUrl(mImageUrl, mDetailLogo, true);

    loadFriends(mFriendId);

    return mView;
  }

  /**
   * Uses the singular resource only when points equal exactly 1; 0 and every other value take the
   * plural. mPoints is formatted into the chosen resource.
   */
  private String buildPointsEarned() {
    StringBuilder pointsEarned = new StringBuilder();
    if(mPoints == 1) {
      pointsEarned.append(String.format(getResources().getString(R.string.FeedGeneralDetailPointsEarnedSingular), mPoints));
    } else {
      pointsEarned.append(String.format(getResources().getString(R.string.FeedGeneralDetailPointsEarnedPlural), mPoints));
    }

    return pointsEarned.toString();
  }

  private void loadFriends(String friendIds) {
    // A single id, or null, leaves the description showing. A trailing comma counts as one id:
    // "a," splits to ["a"], so the length check fails.
    if(friendIds != null && friendIds.contains(",")) {
      String[] friendIdsList = friendIds.split(",");
      //check for at least two friends
      if(friendIdsList.length > 1) {
        List<FacebookFriend> facebookFriends = new ArrayList<>();

        for(int i = 0; i < friendIdsList.length; i++) {
          FacebookFriend fbFriend = FacebookManager.getFriend(friendIdsList[i]);
          facebookFriends.add(fbFriend);
          // Tracing 10 ids: at i=7 the boundary 1*8-1 is hit, so page one takes ids 0 to 7 and the
          // count becomes 2. The next boundary, 15, is never reached.
          if(i == mCurrentPageCount * FRIENDS_PER_GRID - 1) {
            addFriendsPage(facebookFriends);
            facebookFriends = new ArrayList<>();
          }
        }

        // Adds the remainder page: with 10 ids, 1*8 < 10 gives a page of ids 8 and 9. With exactly
        // 16 ids, 2*8 is not below 16, so no empty page is added.
        if(mFriendsViews.size() * FRIENDS_PER_GRID < friendIdsList.length) {
          addFriendsPage(facebookFriends);
        }

        mFriendsPager.setAdapter(new FacebookFriendsAdapter(getChildFragmentManager(), mFriendsViews));
        mFriendsPager.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the description's space, so the layout does not shift.
        mDescriptionView.setVisibility(View.INVISIBLE);
      }
    }
  }

  private void addFriendsPage(List<FacebookFriend> facebookFriends) {
    // Each grid page takes its own list, because loadFriends starts a fresh list after every full
    // page.
    GridFragment fr = new GridFragment(facebookFriends, null);
    mFriendsViews.add(fr);
    mCurrentPageCount++;
  }
}
