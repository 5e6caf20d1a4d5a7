/*
 * Builds the home screen's swipeable module pages from a mixed list, picking a fragment class by
 * each element's runtime type and, for ActionItem, by its type string. getItem both creates the
 * page and sends a "module_swipe" analytics event describing it, so an event goes out each time
 * the pager asks for a fresh fragment. setActionItems swaps the list, and because getItemPosition
 * reports every page as gone, the pager rebuilds all pages. At most four pages are shown, however
 * long the list is.
 */
package com.calretia.pass.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.ActionItem;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.fragments.home.ActionItemFriendJoinedFragment;
import com.calretia.pass.fragments.home.ActionItemFunFragment;
import com.calretia.pass.fragments.home.ActionItemNewsFragment;
import com.calretia.pass.fragments.home.ActionItemRateAppFragment;
import com.calretia.pass.fragments.home.ActionItemRewardProgressFragment;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;

import java.util.List;

public class ActionsViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds ActionItem, Reward and FacebookFriend elements; any other element, or an ActionItem
     * with an unmatched type, becomes an empty BaseFragment page.
     */
    private List<Object> mActionItems;


    public ActionsViewPagerAdapter(FragmentManager fm, List<Object> actionItems) {
        super(fm);
        mActionItems = actionItems;
    }

    /**
     * Replacing the list alone would leave the old pages on screen; notifyDataSetChanged together
     * with POSITION_NONE below makes the pager drop and recreate every page.
     */
    public void setActionItems(List<Object> actionItems) {
        mActionItems = actionItems;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        Object o = mActionItems.get(i);
        if (o instanceof ActionItem) {
            switch (((ActionItem) o).getActionItemType()) {
                // "first_day" falls through to "fun", so both use the fun fragment and send the
                // "fun" analytics label.
                case "first_day":
                case "fun":
                    PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("/home") //Categories
                            .setAction("module_swipe") //Actions
                            .setLabel("fun") //Module Type
                            .setCustomDimension(1, String.valueOf(((ActionItem) o).getTitle())) //Message
                            .setCustomDimension(2, String.valueOf(((ActionItem) o).getCtaText()))// Cta Text
                            .build()); // Builds the end task
                    return ActionItemFunFragment.newInstance((ActionItem) o);
                case "news":
                    PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("/home") //Categories
                            .setAction("module_swipe") //Actions
                            .setLabel("news") //Module Type
                            .setCustomDimension(1, String.valueOf(((ActionItem) o).getTitle())) //Message
                            .setCustomDimension(2, String.valueOf(((ActionItem) o).getCtaText()))// Cta Text
                            .build()); // Builds the end task
                    return ActionItemNewsFragment.newInstance((ActionItem) o);
                // Unlike the fun and news cases, this event carries a fixed message and no CTA
                // dimension.
                case "rate_app":

                    PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("/home") //Categories
                            .setAction("module_swipe") //Actions
                            .setLabel("module_type") //Module Type
                            .setCustomDimension(1, "Rate the App") //Message
                            .build()); // Builds the end task

                    return ActionItemRateAppFragment.newInstance((ActionItem) o);
            }
        } else if (o instanceof Reward) {
            // The CTA text is used only for the analytics event. With 120 total points and a
            // reward costing 100, 120 >= 100 gives "Check It Out"; with 80 points it gives "Enter
            // Sweeps". Equal values count as reached.
            int value = UserManager.getCurrentUser().getTotalPoints();
            String cta;

            if (value >= ((Reward) o).getNumPoint()) {
                cta = "Check It Out";
            } else {
                cta = "Enter Sweeps";
            }

            PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("/home") //Categories
                    .setAction("module_swipe") //Actions
                    .setLabel("rewardProgress") //Module Type
                    .setCustomDimension(1, String.valueOf(((Reward) o).getTitle())) //Message
                    .setCustomDimension(2, cta)// Cta Text
                    .build()); // Builds the end task

            return ActionItemRewardProgressFragment.newInstance((Reward) o);
        } else if (o instanceof FacebookFriend) {

            PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("/home") //Categories
                    .setAction("module_swipe") //Actions
                    .setLabel("module_type") //Module Type
                    .setCustomDimension(1, "Just joined") //Message
                    .build()); // Builds the end task

            return ActionItemFriendJoinedFragment.newInstance((FacebookFriend) o);
        }
        // Fallback page for unknown elements and unmatched ActionItem types; no analytics event is
        // sent for it.
        return new BaseFragment();
    }

    @Override
    public int getCount() {
        // Caps the page count at four: a list of 7 shows elements 0 to 3, and a list of 2 shows
        // both. getItem is only asked for positions below this count, so later elements never
        // appear.
        return mActionItems.size() <= 4 ? mActionItems.size() : 4;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting that no existing page keeps its position forces every page to be recreated on
        // notifyDataSetChanged, which is how setActionItems takes effect.
        return POSITION_NONE;

    }

}
