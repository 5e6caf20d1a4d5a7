/*
 * Shows the detail page for a friendship level-up feed story: the friend's name and circular
 * photo, the current level title, a progress meter, a hangout summary, the points earned together
 * and how long ago the story was created. newInstance logs analytics and packs the FeedItem into
 * fragment arguments. onCreate reads the friend id, title and creation time back, and onCreateView
 * binds the widgets. onViewCreated then fills them through initViews, so the bindings must exist
 * before initViews runs. Friend data, levels and counts come from FacebookManager and UserManager
 * lookups keyed by the friend id.
 */
package com.calretia.pass.fragments.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calretia.pass.R;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.data.models.FriendshipLevel;
import com.calretia.pass.managers.FacebookManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.BitmapUtils;
import com.calretia.pass.utils.TimeUtils;
import com.calretia.pass.widget.FriendshipLevelProgressView;
import com.calretia.pass.widget.RoundedImageView;
import com.calretia.pass.widget.SofiaBlackTextView;
import com.calretia.pass.widget.SofiaRegularTextView;

public class FeedDetailPageFragmentLevelUp extends BaseFragment {

    private String mFriendId;
    private String mTitle;
    private long mDateCreated;

    /**
     * Argument keys; FeedDetailPageFragmentParty writes its title and picture under BUNDLE_TITLE
     * and BUNDLE_PICTURE, so changing these values also changes what that class stores.
     */
    public static String BUNDLE_PICTURE = "pic";
    public static String BUNDLE_FRIEND_ID = "fId";
    public static String BUNDLE_TITLE = "bTitle";
    public static String BUNDLE_POINTS = "bPts";
    public static String BUNDLE_DATE = "bDate";

    private View mView;
    private SofiaRegularTextView mFriendName;
    private SofiaBlackTextView mLevelUpTitle;
    private RoundedImageView mFriendProfilePic;
    private SofiaBlackTextView mPointsEarned;
    private SofiaRegularTextView mLevelUpDetail;
    private SofiaBlackTextView mLastHangoutDate;
    private FriendshipLevelProgressView mFriendshipProgressView;

    /**
     * Sends a tap event and a screen view labelled with the item's activity type, then stores the
     * title, friend id, image URL, points, creation time and list position as arguments so they
     * are available again when the fragment is recreated.
     */
    public static FeedDetailPageFragmentLevelUp newInstance(FeedItem feedItem, int position) {
        PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("/pointfeed")
                .setAction("tap")
                .setLabel(feedItem.getActivityType())
                .build());
        PepsiApp.tracker.setScreenName("/pointfeed/story_view/" + feedItem.getActivityType());
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        FeedDetailPageFragmentLevelUp fragment = new FeedDetailPageFragmentLevelUp();
        Bundle bundle = new Bundle();
        bundle.putInt("posistion", position);
        bundle.putString(BUNDLE_TITLE, feedItem.getTitle());
        bundle.putString(BUNDLE_FRIEND_ID, feedItem.getFbUid());
        bundle.putString(BUNDLE_PICTURE, feedItem.getImageUrl());
        bundle.putInt(BUNDLE_POINTS, feedItem.getPoints());
        bundle.putLong(BUNDLE_DATE, feedItem.getDateCreated());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: a null id and title and a zero
        // creation time.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mFriendId = arguments.getString(BUNDLE_FRIEND_ID);
            mTitle = arguments.getString(BUNDLE_TITLE);
            mDateCreated = arguments.getLong(BUNDLE_DATE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_feed_detail_page_level_up, container, false);
        mFriendProfilePic = (RoundedImageView)mView.findViewById(R.id.friend_image_view);
        mFriendName = (SofiaRegularTextView)mView.findViewById(R.id.friend_name_text_view);
        mLevelUpTitle = (SofiaBlackTextView)mView.findViewById(R.id.level_up_title);
        mPointsEarned = (SofiaBlackTextView)mView.findViewById(R.id.points_earned);
        mLevelUpDetail = (SofiaRegularTextView)mView.findViewById(R.id.level_up_detail);
        mLastHangoutDate = (SofiaBlackTextView)mView.findViewById(R.id.last_hangout_date);
        mFriendshipProgressView = (FriendshipLevelProgressView)mView.findViewById(R.id.friendship_progress_view);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        // Everything below runs only when the friend id resolves to a friend; otherwise the
        // inflated layout is left as it was inflated.
        FacebookFriend fbFriend = FacebookManager.getFriend(String.valueOf(mFriendId));
        if (fbFriend != null) {
            mFriendName.setText(fbFriend.getName());

            // The load is asynchronous: the callback crops the bitmap to a circle and sets it
            // after initViews has already returned.
            ImageLoader.getInstance().loadImage(String.valueOf(fbFriend.getPicture()), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mFriendProfilePic.setImageBitmap(BitmapUtils.circleImage(loadedImage));
                }
            });

            // This one hangout count drives the level title, the progress meter and the detail
            // line, so all three describe the same state.
            int totalCheckins = UserManager.getFriendHangoutCount(mFriendId);

            FriendshipLevel currentLevel = UserManager.getCurrentFriendshipLevel(totalCheckins);
            if (currentLevel != null) {
                // current friendship level 
                mLevelUpTitle.setText(currentLevel.getTitle().toUpperCase());
            } else {
                // otherwise just set as level up
                mLevelUpTitle.setText(mTitle);
            }

            // The meter index comes from UserManager for the same count, so the bar moves with the
            // level lookups above.
            int meterIndex = UserManager.getCurrentFriendshipLevelMeterIndex(totalCheckins);
            mFriendshipProgressView.setProgress(meterIndex);

            // Set level up detail here
            FriendshipLevel nextLevel = UserManager.getNextFriendshipLevel(totalCheckins);
            
            StringBuilder detail = new StringBuilder();
            // For example, a next level at 5 check-ins with 3 done gives 2.
            // With no friendship levels stored there is no next level, and only the total is shown.
            int checkinsToNextLevel = nextLevel != null ? nextLevel.getMinCheckins() - totalCheckins : 0;

            // Only a total of exactly 1 takes the singular template; 0 and 2 or more take the
            // plural, with {COUNT} replaced by the number.
            if (totalCheckins == 1) {
                detail.append(mContext.getResources().getString(R.string.FeedFriendDetailHangoutTotalSingular)
                    .replace("{COUNT}", String.valueOf(totalCheckins)));
            } else {
                detail.append(mContext.getResources().getString(R.string.FeedFriendDetailHangoutTotalPlural)
                    .replace("{COUNT}", String.valueOf(totalCheckins)));
            }

            // The separator and the to-next-level part are added only when a next level exists:
            // with 3 hangouts and a next level at 5, the plural total for 3 is followed by " | "
            // and the plural to-next-level text for 2.
            if (nextLevel != null) {
                detail.append(" | ");

                if (checkinsToNextLevel == 1) {
                    detail.append(mContext.getResources().getString(R.string.FeedFriendDetailHangoutsToNextLevelSingular)
                        .replace("{COUNT}", String.valueOf(checkinsToNextLevel)));
                } else {
                    detail.append(mContext.getResources().getString(R.string.FeedFriendDetailHangoutsToNextLevelPlural)
                        .replace("{COUNT}", String.valueOf(checkinsToNextLevel)));
                }
            }

            mLevelUpDetail.setText(detail.toString());

            // The points total with this friend comes from UserManager; exactly 1 uses the
            // singular text and every other value, 0 included, uses the plural.
            long pointsTogether = UserManager.getHangoutPointsSumWithFriend(mFriendId);
            if (pointsTogether == 1)
                mPointsEarned.setText(mContext.getResources().getString(R.string.FeedFriendDetailPointsEarnedSingular)
                .replace("{COUNT}", String.valueOf(pointsTogether)));
            else
                mPointsEarned.setText(mContext.getResources().getString(R.string.FeedFriendDetailPointsEarnedPlural)
                .replace("{COUNT}", String.valueOf(pointsTogether)));


            // Set last hangout date here
            Long daysAgo = TimeUtils.dayDifferenceBetween(mDateCreated, System.currentTimeMillis() / 1000L);
            // The age is bucketed from largest to smallest: 360 days (twelve 30-day months) or
            // more gives the fixed maximum text, then months, weeks, hours or minutes on the same
            // day, one day, and otherwise a plural day count. The current time is divided by 1000
            // so it is passed in seconds, the same scale as mDateCreated.
            if (daysAgo >= 360) {
                mLastHangoutDate.setText(mContext.getResources().getString(R.string.FeedFriendDetailLastHangoutMax));
            } else if (daysAgo >= 30 && daysAgo < 360) {
                // Subtracting the remainder before dividing gives whole 30-day months: 75 days
                // leaves 15, and (75 - 15) / 30 = 2, so the plural text shows 2; 30 to 59 days
                // gives 1 and the singular text, which has no count.
                Long remainder = daysAgo % 30;
                int numberOfmonthes = (int) ((daysAgo - remainder) / 30);
                if (numberOfmonthes == 1) {
                    mLastHangoutDate.setText(mContext.getResources().getString(R.string.FeedFriendDetailLastHangoutMonthsSingular));
                } else {
                    mLastHangoutDate.setText(mContext.getResources()
                        .getString(R.string.FeedFriendDetailLastHangoutMonthsPlural)
                        .replace("{COUNT}", String.valueOf(numberOfmonthes)));
                }
            } else if (daysAgo < 30 && daysAgo >= 7) {
                // Whole weeks are computed the same way: 20 days leaves 6, and (20 - 6) / 7 = 2
                // weeks; 7 to 13 days gives the singular text.
                Long remainder = daysAgo % 7;
                int numberOfWeeks = (int) ((daysAgo - remainder) / 7);
                if (numberOfWeeks == 1) {
                    mLastHangoutDate.setText(mContext.getResources().getString(R.string.FeedFriendDetailLastHangoutWeeksSingular));
                } else {
                    mLastHangoutDate.setText(mContext.getResources()
                        .getString(R.string.FeedFriendDetailLastHangoutWeeksPlural)
                        .replace("{COUNT}", String.valueOf(numberOfWeeks)));
                }
            } else if (daysAgo == 0) {
                // A story from today is described in hours, falling back to minutes when fewer
                // than one hour has passed.
                Long hoursAgo = TimeUtils.hourDifferenceBetween(mDateCreated, System.currentTimeMillis() / 1000L);
                if (hoursAgo == 1) {
                    mLastHangoutDate.setText(mContext.getResources().getString(R.string.FeedFriendDetailLastHangoutHoursSingular));
                } else if (hoursAgo > 1) {
                    mLastHangoutDate.setText(mContext.getResources()
                        .getString(R.string.FeedFriendDetailLastHangoutHoursPlural)
                        .replace("{COUNT}", String.valueOf(hoursAgo)));
                } else {
                    // Zero or one minute takes the singular text, so a story created moments ago
                    // never shows a count of 0.
                    Long minutesAgo = TimeUtils.minutesDifferenceBetween(mDateCreated, System.currentTimeMillis() / 1000L);
                    if (minutesAgo <= 1) {
                        mLastHangoutDate.setText(mContext.getResources().getString(R.string.FeedFriendDetailLastHangoutMinutesSingular));
                    } else {
                        mLastHangoutDate.setText(mContext.getResources()
                            .getString(R.string.FeedFriendDetailLastHangoutMinutesPlural)
                            .replace("{COUNT}", String.valueOf(minutesAgo)));
                    }
                }
            } else if (daysAgo == 1) {
                // Exactly one day takes the singular text; the final branch covers 2 to 6 days
                // with the count filled in.
                mLastHangoutDate.setText(mContext.getResources().getString(R.string.FeedFriendDetailLastHangoutDaysSingular));
            } else {
                mLastHangoutDate.setText(mContext.getResources()
                    .getString(R.string.FeedFriendDetailLastHangoutDaysPlural)
                    .replace("{COUNT}", String.valueOf(daysAgo)));
            }
        }
    }
}
