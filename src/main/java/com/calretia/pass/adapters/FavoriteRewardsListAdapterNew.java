/*
 * Shows the user's wishlisted rewards in a sticky-header list, with one header per reward
 * category, and lets the user remove a reward with a slide-out animation. getView inflates a fresh
 * row on each call and fills the title, description, expiry or stock notice, points, image and
 * heart state from the Reward and from ResourceManager's wishlist. A removal first goes to
 * ResourceManager.removeRewardFromWishlist, then removeReward swaps in a filtered copy of the
 * list, then the row slides away, and only 200 ms after the animation ends is notifyDataSetChanged
 * called. If that leaves the list empty, the LastRewardRemovedInterface listener is told, and a
 * tap on a row is handed to the Context, which must implement FavoriteRewardsListAdapterActions.
 */
package com.calretia.pass.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.helpers.ImageHelper;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.DevUtils;
import com.calretia.pass.utils.PepsiAnimationUtils;
import com.calretia.pass.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FavoriteRewardsListAdapterNew extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * When true, getView and getHeaderView start an entry animation chosen by position on every
     * view they return. It is public so the owner can switch it off.
     */
    public Boolean mShouldAnimate = true;
    private Context mContext;
    /**
     * The constructor's list is held by reference only until the first removal. removeReward then
     * replaces it with a new list, so later removals never change the caller's list.
     */
    private List<Reward> mRewardsList;
    /**
     * Invoked without a null check once a removal leaves the list empty, so it must be set
     * whenever the last reward can be removed.
     */
    private LastRewardRemovedInterface mListener;

    public FavoriteRewardsListAdapterNew(Context context, List<Reward> list, LastRewardRemovedInterface listener) {
        mContext = context;
        mRewardsList = list;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mRewardsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRewardsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A null Reward at this position throws inside the try, which logs it and returns 0.
        long id = 0;
        try {
            id = Long.valueOf(mRewardsList.get(position).getId());
        } catch (NullPointerException e) {
            DevUtils.printStacktTrace(e);
        }
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        final RowHolder row;

        row = new RowHolder();

        // convertView is never reused and a new row is inflated on each call. This is why the
        // listeners below can capture row and reward without being rebound to another reward
        // later.
        LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = vi.inflate(R.layout.reward_row_category_detail, parent, false);

        row.mTitleField = (TextView) view.findViewById(R.id.reward_title);
        row.mDescriptionField = (TextView) view.findViewById(R.id.reward_description);
        row.mExpiresField = (TextView) view.findViewById(R.id.reward_expires);
        row.mPointsField = (TextView) view.findViewById(R.id.reward_points);
        row.mRewardImage = (ImageView) view.findViewById(R.id.reward_image);
        row.mFavoriteImage = (ImageView) view.findViewById(R.id.reward_favorite);
        row.mDivider = view.findViewById(R.id.divider);
        row.mRewardFlag = (TextView) view.findViewById(R.id.flag);

        // The holder is stored under the layout id as the tag key, not as the view's plain tag.
        view.setTag(R.layout.reward_row_category_detail, row);

        final Reward reward = mRewardsList.get(position);
        // For a null Reward the inflated row is returned with its layout defaults and no click
        // handling.
        if (reward != null) {
            // A title such as "Free Song: Any track" becomes the title "FREE SONG:" and the
            // description "Any track". The colon stays on the title, and the one character after
            // it, if any, is skipped.
            if (reward.getTitle().contains(":")) {
                int indexOfColon = reward.getTitle().indexOf(":");
                row.mTitleField.setText(reward.getTitle().substring(0, indexOfColon + 1).toUpperCase());

                row.mDescriptionField.setVisibility(View.VISIBLE);
                row.mDescriptionField.setText(reward.getTitle().substring(Math.min(indexOfColon + 2, reward.getTitle().length()), reward.getTitle().length()));
            } else {
                row.mTitleField.setText(reward.getTitle().toUpperCase());
                row.mDescriptionField.setVisibility(View.GONE);
            }

            // The flag is shown only when the reward is new.
            int isNotNew = reward.isNew() ? View.VISIBLE : View.GONE;
            row.mRewardFlag.setVisibility(isNotNew);

            // Only the first matching notice is shown: the sweepstakes default text, then the
            // expiring-soon text, then the plural quantity left, then the singular one. If none
            // match, the field is hidden.
            if ("sweepstakes".equals(reward.getRewardType())) {
                row.mExpiresField.setVisibility(View.VISIBLE);
                row.mExpiresField.setText(mContext.getResources().getString(R.string.RewardsSharedSweepstakesDefault).toUpperCase());
            } else if (!reward.isExpiringSoonString(mContext).equalsIgnoreCase("")) {
                row.mExpiresField.setVisibility(View.VISIBLE);
                row.mExpiresField.setText(reward.isExpiringSoonString(mContext));
            } else if (reward.isRunningLow()) {
                row.mExpiresField.setText(String.format(mContext.getResources().getString(R.string.RewardsSharedQuantityLeftPlural), reward.getCurrentQuantity()));
                row.mExpiresField.setVisibility(View.VISIBLE);
            } else if (reward.isOneLeft()) {
                row.mExpiresField.setText(String.format(mContext.getResources().getString(R.string.RewardsSharedQuantityLeftSingular), reward.getCurrentQuantity()));
                row.mExpiresField.setVisibility(View.VISIBLE);
            } else {
                row.mExpiresField.setVisibility(View.GONE);
            }

            // The format string depends on sweepstakes versus other rewards and on exactly one
            // point versus any other count. For example, 1 point uses the singular string and 0 or
            // 250 points use the plural string; the formatted number is uppercased with the rest.
            if ("sweepstakes".equals(reward.getRewardType())) {
                if (reward.getNumPoint() == 1) {
                    row.mPointsField.setText(String.format(mContext.getResources().getString(R.string.RewardsSharedPointValueSweepsSingular), StringUtils.formatNumber(reward.getNumPoint())).toUpperCase());
                } else {
                    row.mPointsField.setText(String.format(mContext.getResources().getString(R.string.RewardsSharedPointValueSweepsPlural), StringUtils.formatNumber(reward.getNumPoint())).toUpperCase());
                }
            } else {
                if (reward.getNumPoint() == 1) {
                    row.mPointsField.setText(String.format(mContext.getResources().getString(R.string.RewardsSharedPointValueNonSweepsSingular), StringUtils.formatNumber(reward.getNumPoint())).toUpperCase());
                } else {
                    row.mPointsField.setText(String.format(mContext.getResources().getString(R.string.RewardsSharedPointValueNonSweepsPlural), StringUtils.formatNumber(reward.getNumPoint())).toUpperCase());
                }
            }

            ImageHelper.loadImageWithUrl(reward.getImage(), row.mRewardImage, true);

            // The heart is set from the wishlist state at bind time.
            Boolean isFavorite = ResourceManager.isRewardWishlisted(reward);

            row.mFavoriteImage.setImageResource(isFavorite ? R.drawable.fav_reward_heart_on : R.drawable.fav_reward_heart_off);

            // Tapping the reward image always removes the reward, with no check of the wishlist
            // state, unlike the heart below, which toggles.
            row.mRewardImage.setOnClickListener(createOnClickFavoriteListener(row, reward));

            row.mFavoriteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The wishlist is read again at tap time, because the state may have changed
                    // since the row was bound.
                    Boolean isFavorite = ResourceManager.isRewardWishlisted(reward);

                    // The heart is flipped to the new state before the change is applied.
                    row.mFavoriteImage.setImageResource(isFavorite ? R.drawable.fav_reward_heart_off : R.drawable.fav_reward_heart_on);

                    if (isFavorite) {

                        ResourceManager.removeRewardFromWishlist(reward);
                        // The adapter data changes at once, but the ListView is notified only
                        // after the animation, so the row can finish sliding out first.
                        removeReward(reward);

                        // The duration is set to 500 ms, and fillAfter keeps the row in its
                        // slid-out state until the delayed refresh redraws the list.
                        Animation animFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
                        animFadeOut.setDuration(500);
                        animFadeOut.setFillAfter(true);
                        animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The Handler is bound to the looper of the thread running the
                                // animation callback, so the refresh runs on the UI thread.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyDataSetChanged();

                                        // The empty check comes after the refresh, so the listener
                                        // sees a list view that already has no rows.
                                        if (mRewardsList.size() == 0)
                                            mListener.lastRewardRemoved();
                                    }
                                }, 200);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                        // The animation is started on the heart image's ancestor three levels up,
                        // which depends on how reward_row_category_detail is nested.
                        View topLevelParent = (View)v.getParent().getParent().getParent();
                        topLevelParent.startAnimation(animFadeOut);

                    } else {

                        // Adding records a tracker event and updates the wishlist; the row stays
                        // in place and the list is not refreshed.
                        PepsiApp.kTracker.event("Add Wishlist", null);
                        ResourceManager.addRewardToWishlist(reward);
                    }

                }
            });

        // A row tap sends an analytics event labelled with the reward title, then casts mContext
        // to FavoriteRewardsListAdapterActions. A Context that does not implement it throws
        // ClassCastException.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/rewards/wishlist").setAction("view_reward")
                        .setLabel(reward.getTitle())
                        .build());

                ((FavoriteRewardsListAdapterActions) mContext).actionOnRewardPressed("pepsipass://reward/" + reward.getId(), reward.getId());
            }
        });
        }

        // The animation is chosen from the row position, so rows entering together can be
        // staggered.
        if (mShouldAnimate) {
            view.startAnimation(PepsiAnimationUtils.getCellAnimationRewardWishlist(position));
        }

        return view;
    }

    /**
     * Builds the remove-only listener for the reward image. It repeats the heart's removal steps:
     * heart off, wishlist removal, list filtering, a 500 ms slide-out, then a refresh 200 ms later
     * and the empty-list callback.
     */
    private View.OnClickListener createOnClickFavoriteListener(final RowHolder row, final Reward reward) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row.mFavoriteImage.setImageResource(R.drawable.fav_reward_heart_off);

                ResourceManager.removeRewardFromWishlist(reward);
                removeReward(reward);

                Animation animFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
                animFadeOut.setDuration(500);
                animFadeOut.setFillAfter(true);
                animFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();

                                // The listener is told only when this removal emptied the list.
                                if (mRewardsList.size() == 0)
                                    mListener.lastRewardRemoved();
                            }
                        }, 200);
                    }



                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                // Like the heart, this relies on the row layout's nesting to find the view that
                // slides out.
                View topLevelParent = (View)v.getParent().getParent().getParent();
                topLevelParent.startAnimation(animFadeOut);
            }
        };
    }

    /**
     * A header is inflated fresh on each call. It shows the category of the reward at this
     * position, looked up through ResourceManager by category id.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view;

        final HeaderHolder header;

        header = new HeaderHolder();

        LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = vi.inflate(R.layout.reward_header_1, parent, false);

        header.mTitleField = (TextView) view.findViewById(R.id.cat_title);
        header.mCategoryImage = (ImageView) view.findViewById(R.id.cat_image);
        view.setTag(R.layout.reward_header_1, header);

        RewardCategory category = ResourceManager.getRewardCategoryById(mRewardsList.get(position).getCategoryId(), false);
        // The category image URL is picked for the header image's screen density.
        ImageHelper.loadImageWithUrl(category.getMedia().getDpiUrl(header.mCategoryImage.getResources()), header.mCategoryImage, true);
        header.mTitleField.setText(category.getTitle());

        if (mShouldAnimate) {
            view.startAnimation(PepsiAnimationUtils.getCellAnimationRewardWishlist(position));
        }

        return view;
    }

    /**
     * The list groups adjacent rows with equal ids under one header, so the rewards should be
     * ordered by category for each category to get a single header.
     */
    @Override
    public long getHeaderId(int i) {
        return (long) mRewardsList.get(i).getCategoryId();
    }

    static class HeaderHolder {
        TextView mTitleField;
        ImageView mCategoryImage;
    }

    static class RowHolder {
        TextView mTitleField;
        TextView mDescriptionField;
        TextView mExpiresField;
        TextView mPointsField;
        ImageView mRewardImage;
        ImageView mFavoriteImage;
        View mDivider;
        TextView mRewardFlag;
    }

    /**
     * Keeps every reward whose id differs from the removed one, compared ignoring case. All
     * entries sharing that id are dropped, and every id in the list must be non-null.
     */
    private void removeReward(Reward reward) {
        List<Reward> newRewardList = new ArrayList<>();

        for(Reward r : mRewardsList) {
            if (!(r.getId().equalsIgnoreCase(reward.getId()))) {
                newRewardList.add(r);
            }
        }

        mRewardsList = newRewardList;
    }

    public interface FavoriteRewardsListAdapterActions {
        void actionOnRewardPressed(String url, String id);
    }

    public interface LastRewardRemovedInterface {
        void lastRewardRemoved();
    }
}
