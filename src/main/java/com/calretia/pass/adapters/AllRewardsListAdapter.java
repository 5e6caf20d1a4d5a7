/*
 * Binds each RewardCategory to a list row showing its logo, upper-cased title, a count of valid
 * rewards and an optional count of new rewards. Rows are recycled through a RowHolder kept in the
 * view's tag, so every field and the click listener are set again on each bind, not only at
 * inflation. A row tap reports the category id to the hosting context, which must implement
 * AllRewardsListAdapterActions. The public mShouldAnimate flag controls whether each bound row
 * plays a position-based animation.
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

import com.calretia.pass.R;
import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.helpers.ImageHelper;
import com.calretia.pass.utils.PepsiAnimationUtils;

import java.util.List;

/**
 * Adapter for the Rewards's category list.
 * Displays category name, rewards qty, logo.
 */
public class AllRewardsListAdapter extends BaseAdapter {

    public interface AllRewardsListAdapterActions {
        void actionOnRowPressed(String reward);
    }

    /**
     * Starts true; callers can clear it to bind rows without the animation.
     */
    public Boolean mShouldAnimate;

    private List<RewardCategory> mRewardCategoriesList;
    private Context mContext;



    public AllRewardsListAdapter(Context context, List<RewardCategory> rewardsCategoryList) {
        mShouldAnimate = true;
        mContext = context;
        mRewardCategoriesList = rewardsCategoryList;
    }

    @Override
    public int getCount() {
        return mRewardCategoriesList.size();
    }

    @Override
    public RewardCategory getItem(int position) {
        return mRewardCategoriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The category id is a string parsed as a long; a non-numeric id makes Long.valueOf throw
        // NumberFormatException.
        return Long.valueOf(mRewardCategoriesList.get(position).getId());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowHolder rowHolder;
        final RewardCategory rewardCategory = mRewardCategoriesList.get(position);
        // Inflation and view lookups happen only for a new row; a recycled row reuses the holder
        // saved in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.reward_category_listitem, parent, false);

            rowHolder = new RowHolder();
            rowHolder.title = (TextView) convertView.findViewById(R.id.cat_title);
            rowHolder.amount = (TextView) convertView.findViewById(R.id.cat_amount);
            rowHolder.newIndicator = (TextView) convertView.findViewById(R.id.item_news);
            rowHolder.logo = (ImageView) convertView.findViewById(R.id.cat_logo);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (RowHolder) convertView.getTag();
        }

        // Set cagegory logo
        String imageLoc = rewardCategory.getMedia().getDpiUrl(rowHolder.logo.getResources());
        ImageHelper.loadImageWithUrl(imageLoc, rowHolder.logo, true);

        // Set category title
        rowHolder.title.setText(rewardCategory.getTitle().toUpperCase());

        // Set amount text
        if (rewardCategory.getValidRewards().size() == 1) {
            // Exactly one valid reward picks the singular string; any other count, including zero,
            // uses the plural.
            rowHolder.amount.setText(String.format(mContext.getResources().getString(R.string.RewardsCategoriesRewardCountSingular), rewardCategory.getValidRewards().size()));
        } else {
            rowHolder.amount.setText(String.format(mContext.getResources().getString(R.string.RewardsCategoriesRewardCountPlural), rewardCategory.getValidRewards().size()));
        }

        // Set new flag
        int newRewardCount = rewardCategory.getNewRewardsCount();
        if (newRewardCount == 1) {
            rowHolder.newIndicator.setText(String.format(mContext.getResources().getString(R.string.RewardsCategoriesNewFlagSingular), newRewardCount).toUpperCase());
        } else {
            rowHolder.newIndicator.setText(String.format(mContext.getResources().getString(R.string.RewardsCategoriesNewFlagPlural), newRewardCount).toUpperCase());
        }

        // With zero new rewards the flag is hidden, so its plural text for zero is never seen; one
        // new reward shows the singular text, and three show the plural.
        rowHolder.newIndicator.setVisibility(newRewardCount != 0 ? View.VISIBLE : View.GONE);

        // Set on every bind because a recycled row changes position. The id is read from the list
        // at tap time, and the context is cast to AllRewardsListAdapterActions, which throws
        // ClassCastException if the context does not implement it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AllRewardsListAdapterActions) mContext).actionOnRowPressed(mRewardCategoriesList.get(position).getId());
            }
        });

        // Starts animation when it's called
        if (mShouldAnimate) {
            // The animation depends on the row position and runs on every bind, including rows
            // rebound while scrolling, until mShouldAnimate is cleared.
            Animation animation = PepsiAnimationUtils.getCellAnimationRewardCategory(position);
            convertView.startAnimation(animation);
        }

        return convertView;
    }

    static class RowHolder {
        TextView title;
        TextView amount;
        TextView newIndicator;
        ImageView logo;
    }
}
