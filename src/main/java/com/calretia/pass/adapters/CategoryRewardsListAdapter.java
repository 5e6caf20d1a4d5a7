/*
 * Binds the valid rewards of one RewardCategory to rows showing image, title split at a colon into
 * title and description, point value, new flag, a status message and a wishlist heart. Rows reuse
 * a RowHolder stored under a keyed tag, so every text, visibility and listener is set again on
 * each bind. Tapping the heart or the reward image toggles the reward in ResourceManager's
 * wishlist. Tapping elsewhere on the row sends analytics and passes a reward deep link to the
 * hosting context.
 */
package com.calretia.pass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.calretia.pass.utils.DLog;
import com.calretia.pass.utils.DevUtils;
import com.calretia.pass.utils.PepsiAnimationUtils;
import com.calretia.pass.utils.StringUtils;

import java.util.List;

/**
 * Adapter for the category rewards list
 * Displays for every cell: title, description, expires message, image. a favorite button and a new
 * flag.
 */
public class CategoryRewardsListAdapter extends BaseAdapter {

    /**
     * Implemented by the context given to the constructor; the row click casts that context to
     * this type.
     */
    public interface CategoryRewardsListAdapterActions {
        void actionOnCategoryPressed(String rewardDeeplink, String rewardId);
    }

    public Boolean mShouldAnimate;

    private List<Reward> mRewardsList;
    private RewardCategory mRewardCategory;
    private Context mContext;

    /**
     * The rewards list is taken from the category once, here; the category is kept for its
     * background colour.
     */
    public CategoryRewardsListAdapter(Context context, RewardCategory category) {
        mShouldAnimate = true;
        mContext = context;
        mRewardsList = category.getValidRewards();
        mRewardCategory = category;
    }

    @Override
    public int getCount() {
        return mRewardsList.size();
    }

    @Override
    public Reward getItem(int position) {
        return mRewardsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Reward ids are strings parsed as longs; a non-numeric id makes Long.valueOf throw
        // NumberFormatException.
        return Long.valueOf(mRewardsList.get(position).getId());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RowHolder rowHolder;
        final Reward reward = mRewardsList.get(position);

        if (convertView == null) {

            rowHolder = new RowHolder();
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.reward_row_category_detail, parent, false);

            rowHolder.mTitleField = (TextView) convertView.findViewById(R.id.reward_title);
            rowHolder.mDescriptionField = (TextView) convertView.findViewById(R.id.reward_description);
            rowHolder.mExpiresField = (TextView) convertView.findViewById(R.id.reward_expires);
            rowHolder.mPointsField = (TextView) convertView.findViewById(R.id.reward_points);

            rowHolder.mRewardImage = (ImageView) convertView.findViewById(R.id.reward_image);
            rowHolder.mFavoriteImage = (ImageView) convertView.findViewById(R.id.reward_favorite);
            rowHolder.mRewardFlag = (TextView) convertView.findViewById(R.id.flag);

            // Keyed by the layout id, which leaves the plain tag free; getTag must use the same
            // key to find the holder.
            convertView.setTag(R.layout.reward_row_category_detail, rowHolder);
        } else {
            rowHolder = (RowHolder) convertView.getTag(R.layout.reward_row_category_detail);
        }
        // The image background is tinted with the category colour on every bind, so all rows in
        // this list share one colour.
        rowHolder.mRewardImage.setBackground(DevUtils.roundedBackGround(mContext, mRewardCategory.getBackground().getColor()));

        //set image
        ImageHelper.loadImageWithUrl(reward.getImage(), rowHolder.mRewardImage, true);

        // Set Title
        if (!String.valueOf(reward.getTitle()).isEmpty()) {
            // A colon splits the title. For "Free Song: Get it now" the colon is at index 9, so
            // the title shows "FREE SONG:" and the description starts at index 11, skipping the
            // colon and one space, giving "Get it now". Math.min keeps the start in range when the
            // colon is last: "Prize:" leaves an empty but visible description.
            if (reward.getTitle().contains(":")) {
                int index = reward.getTitle().indexOf(":");
                rowHolder.mTitleField.setText(reward.getTitle().substring(0, index + 1).toUpperCase()); // Title until the colon

                rowHolder.mDescriptionField.setVisibility(View.VISIBLE);
                rowHolder.mDescriptionField.setText(reward.getTitle().substring(Math.min(index + 2, reward.getTitle().length()), reward.getTitle().length())); // Subtitle starting after colon and space
            } else {
                // Without a colon the whole title is upper-cased and the description is hidden.
                rowHolder.mTitleField.setText(String.valueOf(reward.getTitle()).toUpperCase());
                rowHolder.mDescriptionField.setVisibility(View.GONE); // It's title and description as title
            }
        } else {
            // Clearing both fields keeps a recycled row from showing a previous reward's title.
            rowHolder.mTitleField.setText("");
            rowHolder.mDescriptionField.setVisibility(View.GONE);
        }

        // Set points
        if ("sweepstakes".equals(reward.getRewardType())) {
            // Sweepstakes and other rewards use separate string pairs. A value of exactly 1 picks
            // the singular form and any other value the plural, and the formatted result is
            // upper-cased.
            if (reward.getNumPoint() == 1) {
                rowHolder.mPointsField.setText(String.format(mContext.getResources().getString(R.string.RewardsSharedPointValueSweepsSingular), StringUtils.formatNumber(reward.getNumPoint())).toUpperCase());
            } else {
                rowHolder.mPointsField.setText(String.format(mContext.getResources().getString(R.string.RewardsSharedPointValueSweepsPlural), StringUtils.formatNumber(reward.getNumPoint())).toUpperCase());
            }
        } else {
            if (reward.getNumPoint() == 1) {
                rowHolder.mPointsField.setText(String.format(mContext.getResources().getString(R.string.RewardsSharedPointValueNonSweepsSingular), StringUtils.formatNumber(reward.getNumPoint())).toUpperCase());
            } else {
                rowHolder.mPointsField.setText(String.format(mContext.getResources().getString(R.string.RewardsSharedPointValueNonSweepsPlural), StringUtils.formatNumber(reward.getNumPoint())).toUpperCase());
            }
        }

        // Set new flag
        rowHolder.mRewardFlag.setVisibility(reward.isNew() ? View.VISIBLE : View.GONE);

        // Set expire message
        if ("sweepstakes".equals(reward.getRewardType())) {
            // Only the first matching case sets the message: sweepstakes text, then a non-empty
            // expiring-soon string, then the running-low count, then the one-left count; otherwise
            // the field is hidden. A sweepstakes reward that is also running low shows only the
            // sweepstakes text.
            rowHolder.mExpiresField.setVisibility(View.VISIBLE);
            rowHolder.mExpiresField.setText(mContext.getResources().getString(R.string.RewardsSharedSweepstakesDefault).toUpperCase());
        } else if (!reward.isExpiringSoonString(mContext).equalsIgnoreCase("")) {
            rowHolder.mExpiresField.setVisibility(View.VISIBLE);
            DLog.d("Expiring reward string",reward.isExpiringSoonString(mContext));
            rowHolder.mExpiresField.setText(reward.isExpiringSoonString(mContext));
        } else if (reward.isRunningLow()) {
            rowHolder.mExpiresField.setText(String.format(mContext.getResources().getString(R.string.RewardsSharedQuantityLeftPlural), reward.getCurrentQuantity()));
            rowHolder.mExpiresField.setVisibility(View.VISIBLE);
        } else if (reward.isOneLeft()) {
            rowHolder.mExpiresField.setText(String.format(mContext.getResources().getString(R.string.RewardsSharedQuantityLeftSingular), reward.getCurrentQuantity()));
            rowHolder.mExpiresField.setVisibility(View.VISIBLE);
        } else {
            rowHolder.mExpiresField.setVisibility(View.GONE);
        }

        // Wishlist state is read on each bind, so a recycled row shows the heart for its current
        // reward.
        Boolean isWishlisted = ResourceManager.isRewardWishlisted(reward);

        // Set favorite image
        rowHolder.mFavoriteImage.setImageResource(isWishlisted ? R.drawable.fav_reward_heart_on : R.drawable.fav_reward_heart_off);

        rowHolder.mFavoriteImage.setOnClickListener(createOnClickFavoriteListener(rowHolder, reward));

        // The reward image gets the same toggle as the heart, through its own listener bound to
        // this row's holder and reward.
        rowHolder.mRewardImage.setOnClickListener(createOnClickFavoriteListener(rowHolder, reward));

        // Plays on every bind, including rows rebound while scrolling, until mShouldAnimate is
        // cleared.
        if (mShouldAnimate) {
            Animation animation = PepsiAnimationUtils.getCellAnimationRewardCategoryDetail(position);
            convertView.startAnimation(animation);
        }

        // Sends two analytics events in a fixed order, then passes the context a deep link made of
        // a fixed scheme prefix plus the reward id, together with the bare id. The cast throws
        // ClassCastException if the context does not implement CategoryRewardsListAdapterActions.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/rewards/category")
                        .setAction("browser_view")
                        .build());
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/rewards/category")
                        .setAction("view_info")
                        .build());
                ((CategoryRewardsListAdapterActions) mContext).actionOnCategoryPressed("pepsipass://reward/"+reward.getId(), reward.getId());
            }
        });

        return convertView;
    }

    /**
     * Toggles on the wishlist state read at tap time, not at bind time. The heart icon is flipped
     * first; then the reward is removed, or it is added after an event is sent to each tracker.
     * Removal sends no analytics.
     */
    private View.OnClickListener createOnClickFavoriteListener(final RowHolder rowHolder, final Reward reward) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isWishlisted = ResourceManager.isRewardWishlisted(reward);

                rowHolder.mFavoriteImage.setImageResource(isWishlisted ? R.drawable.fav_reward_heart_off : R.drawable.fav_reward_heart_on);
                if (isWishlisted) {
                    ResourceManager.removeRewardFromWishlist(reward);
                } else {

                    PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("/rewards") //Categories
                            .setAction("add_wishlist") //Actions
                            .setLabel(String.valueOf(reward.getTitle())) // Reward title
                            .setCustomDimension(1, reward.getId()) // Reward id
                            .build()); // Builds the end task

                    PepsiApp.kTracker.event("Add Wishlist", null);
                    ResourceManager.addRewardToWishlist(reward);
                }
            }
        };
    }

    /**
     * Cached child views of one row, saved in its keyed tag so that rebinding skips findViewById.
     */
    static class RowHolder {
        TextView mTitleField;
        TextView mDescriptionField;
        TextView mExpiresField;     // Sweepstakes, expiry or quantity-left message
        TextView mPointsField;      // Point value text by reward type
        ImageView mRewardImage;
        ImageView mFavoriteImage;
        TextView mRewardFlag;       // new flag for the reward.
    }
}
