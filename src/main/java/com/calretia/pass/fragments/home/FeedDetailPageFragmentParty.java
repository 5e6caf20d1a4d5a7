/*
 * Shows the detail page for a group feed story: the story's image cropped to a circle, its title,
 * and a grid of friend photos for the friend ids packed into the story. newInstance logs analytics
 * and stores the friend id string, title and image URL as arguments. onCreate reads them back,
 * onCreateView binds the views and sets the image and title, and onViewCreated resolves the
 * comma-separated ids into photo URLs for FriendsAdapter. The grid gets an adapter only when the
 * id string holds at least two ids.
 */
package com.calretia.pass.fragments.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calretia.pass.R;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.helpers.ImageHelper;
import com.calretia.pass.managers.FacebookManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.BitmapUtils;
import com.calretia.pass.widget.SofiaBlackTextView;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailPageFragmentParty extends BaseFragment {

    private String mFriendId;
    private String mPicture;
    private String mTitle;

    private View mView;
    private GridView mGridView;
    private ImageView mFeedImageView;
    private SofiaBlackTextView mFeedTitleView;

    public static String BUNDLE_FRIEND_ID = "fId";
    public static String BUNDLE_TITLE = "bTitle";
    public static String BUNDLE_PICTURE = "pic";

    /**
     * Logs the same tap and screen view as the level-up page; unlike that page, no list position
     * is stored.
     */
    public static FeedDetailPageFragmentParty newInstance(FeedItem feedItem) {
        PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("/pointfeed")
                .setAction("tap")
                .setLabel(feedItem.getActivityType())
                .build());
        PepsiApp.tracker.setScreenName("/pointfeed/story_view/" + feedItem.getActivityType());
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        FeedDetailPageFragmentParty feedDetailPartyFragment = new FeedDetailPageFragmentParty();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_FRIEND_ID, feedItem.getFbUid());
        // Title and picture are written under FeedDetailPageFragmentLevelUp's keys, but onCreate
        // reads them with this class's keys; both hold "bTitle" and "pic", so the two sets must
        // stay equal or the title and image come back null.
        bundle.putString(FeedDetailPageFragmentLevelUp.BUNDLE_TITLE, feedItem.getTitle());
        bundle.putString(FeedDetailPageFragmentLevelUp.BUNDLE_PICTURE, feedItem.getImageUrl());
        feedDetailPartyFragment.setArguments(bundle);
        return feedDetailPartyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set, as newInstance does.
        mFriendId = getArguments().getString(BUNDLE_FRIEND_ID);
        mPicture = getArguments().getString(BUNDLE_PICTURE);
        mTitle = getArguments().getString(BUNDLE_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_feed_detail_page_party, container, false);
        mGridView = (GridView)mView.findViewById(R.id.facebook_friends_grid_view);
        mFeedImageView = (ImageView)mView.findViewById(R.id.feed_image);
        mFeedTitleView = (SofiaBlackTextView)mView.findViewById(R.id.title);

        // The image and title are set here, right after the three views are bound, while the
        // friend grid waits for onViewCreated.
        initView();
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadFriends(mFriendId);
    }

    private void initView() {
        ImageLoader.getInstance().loadImage(String.valueOf(mPicture), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mFeedImageView.setImageBitmap(BitmapUtils.circleImage(loadedImage));
            }
        });
        mFeedTitleView.setText(mTitle);
    }

    private void loadFriends(String friendIds) {
        String[] friendIdsList;
        List<String> imageUrls = new ArrayList<>();

        // we must have at least 2 people to make a list
        if (friendIds != null && friendIds.contains(",")) {
            // For example, "a,b,c" yields three ids, while "a," yields only ["a"] because split
            // drops trailing empty strings, so the length check below leaves the grid without an
            // adapter.
            friendIdsList = friendIds.split(",");
            
            if (friendIdsList.length > 1) {
                for (int i = 0; i < friendIdsList.length; i++)  {
                    // Ids that FacebookManager cannot resolve are skipped, so the grid can show
                    // fewer photos than there are ids, in the same order as the ids.
                    FacebookFriend fbFriend = FacebookManager.getFriend(friendIdsList[i]);
                    if (fbFriend != null) {
                        imageUrls.add(fbFriend.getPicture());
                    }
                }

                final FriendsAdapter adapter = new FriendsAdapter(mContext, imageUrls);
                mGridView.setAdapter(adapter);
            }
        }
    }

    /**
     * Backs the friend grid with one cell per photo URL, reusing cells through a FriendHolder kept
     * in each view's tag.
     */
    public class FriendsAdapter extends ArrayAdapter<String> {

        private LayoutInflater mInflater;
        private List<String> mItems;

        public FriendsAdapter(Context context, List<String> items) {
            super(context, R.layout.grid_image_item, items);
            mItems = items;
            mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            String image = mItems.get(position);
            FriendHolder friendHolder;

            // Only newly inflated cells look up the ImageView; a recycled cell takes its holder
            // from the tag, so every cell this adapter returns must carry a FriendHolder tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.grid_image_item, viewGroup, false);
                friendHolder = new FriendHolder();
                friendHolder.profilePic = (ImageView)convertView.findViewById(R.id.grid_image);

                convertView.setTag(friendHolder);
            } else {
                friendHolder = (FriendHolder) convertView.getTag();
            }

            // This runs for new and recycled cells alike, so a reused cell's ImageView is always
            // given the URL for its current position.
            ImageHelper.loadImageWithUrl(String.valueOf(image), friendHolder.profilePic, true);

            return convertView;
        }

        @Override
        public int getCount() {
            // The count comes from the same list passed to the ArrayAdapter constructor, one cell
            // per resolved friend.
            return mItems.size();
        }

        private class FriendHolder {
            ImageView profilePic;
        }
    }
}
