/*
 * Builds a list of up to four cards for an action module by stepping through a fixed ladder of
 * sources: a rate-app prompt, first-day actions, flash sales, news, an unseen Facebook friend,
 * several wish-list and non-favorite reward queries, and then fun actions. Each call of
 * getActionModuleItems runs one stage, moves mCurrentPriority to the next stage, appends what it
 * found and calls onActionItemReturned. That method either hands the list to the
 * ActionModulesInterface or re-enters getActionModuleItems for the next stage. Cards taken from
 * the database are marked shown and saved, so later queries that filter on shown skip them. The
 * current stage and the list persist on the instance across calls, and all queries and the
 * callback run synchronously on the caller's thread.
 */
package com.calretia.pass.managers;

import android.content.Context;

import com.calretia.pass.data.models.ActionItem;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.utils.StringUtils;
import com.calretia.pass.utils.TimeUtils;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.ArrayList;
import java.util.List;

public class ActionItemsManager {
    private static final String TAG = ActionItemsManager.class.getSimpleName();

    private Context mContext;
    /**
     * The list has to grow past this count before it is delivered, so four cards end the search
     * unless the first-day case applies.
     */
    private final Integer MIN_ACTION_MODULE_EXPECTED = 3;
    /**
     * List queries are limited to this value minus the current list size; for example, with one
     * card already held the limit is three.
     */
    private final Integer MAX_ACTION_MODULE_EXPECTED = 4;

    /**
     * Stages in the order getActionModuleItems visits them. Each case sets the next stage before
     * it queries, and only the last stage leaves the value unchanged.
     */
    private enum ActionModulesPriority {
        RATE_APP,
        FIRST_TIME_ACTION_ITEMS,
        FLASH_SALE,
        NEWS,
        NEW_FB_FRIENDS,
        WISH_REWARD_EXPIRING,
        WISH_REWARD_QTY_LOW,
        WISH_REWARD_NEWLY,
        WISH_REWARD_EXISTING,
        NON_WISH_REWARD,
        UNSEEN_FUN_ACTION,
        OTHER_FUN_ACTION,
        NON_WISH_REWARD_LAST_RESOURCE
    };

    private ActionModulesPriority mCurrentPriority;

    /**
     * Holds the collected cards of mixed types (ActionItem, FacebookFriend, Reward). Nothing here
     * clears it, so another run on the same instance appends to the same list.
     */
    private List<Object> mActionModuleItems = new ArrayList<>();

    private ResourceManager.ActionModulesInterface mActionModulesInterface;
    /**
     * True only while the first-day stage is being handled, which allows delivery with fewer than
     * four cards.
     */
    private boolean mIsFirstTime = false;

    public ActionItemsManager(Context context, ResourceManager.ActionModulesInterface actionModulesInterface) {
        // Keeps the application context rather than the context passed in, so the manager does not
        // hold a reference to an activity.
        mContext = context.getApplicationContext();
        mActionModulesInterface = actionModulesInterface;
    }

    public void getActionModuleItems() {

        // The starting stage is chosen once per instance. It is rate-app when that flag is set,
        // and first-day actions when no first-shown time is stored (0, which is then stamped with
        // the current date) or the stored time falls on today. Otherwise the search starts at
        // flash sales.
        if (mCurrentPriority == null) {
            long firstTime = PepsiSettings.getFirstTimeActionsShown(mContext);
            if (PepsiSettings.getNotifyRateApp(mContext)) {
                mCurrentPriority = ActionModulesPriority.RATE_APP;
            } else if (firstTime == 0) {
                mCurrentPriority = ActionModulesPriority.FIRST_TIME_ACTION_ITEMS;
                PepsiSettings.setFirstTimeActionsShown(mContext, TimeUtils.getCurrentDate());
            } else if (TimeUtils.isToday(firstTime)) {
                mCurrentPriority = ActionModulesPriority.FIRST_TIME_ACTION_ITEMS;
            } else {
                mCurrentPriority = ActionModulesPriority.FLASH_SALE;
            }
        }
        // Cleared for every stage, so only a first-day pass can trigger the early delivery in
        // onActionItemReturned.
        mIsFirstTime = false;
        // This snapshot is taken before the switch, and the reward stages add one id-inequality
        // condition for each reward in it.
        List<Reward> alreadyAddedRewards = getAlreadyAddedRewards();
        switch (mCurrentPriority) {
            case RATE_APP:
                // The prompt is inserted at index 0 so it stays first, whatever later stages
                // append.
                mCurrentPriority = ActionModulesPriority.FIRST_TIME_ACTION_ITEMS;
                if (PepsiSettings.getNotifyRateApp(mContext)) {
                    ActionItem actionItem = new ActionItem();
                    actionItem.setActionItemType("rate_app");
                    mActionModuleItems.add(0, actionItem);
                }
                break;
            case FIRST_TIME_ACTION_ITEMS:
                mIsFirstTime = true;
                mCurrentPriority = ActionModulesPriority.FLASH_SALE;
                // Takes first_day items whatever their shown flag is, up to the remaining room in
                // the list.
                List<ActionItem> actionItems = new Select().from(ActionItem.class).where(Condition.column("groupType").is("first_day")).orderBy(false, "priority").limit(MAX_ACTION_MODULE_EXPECTED - mActionModuleItems.size()).queryList();
                if (actionItems != null && !actionItems.isEmpty()) {

                    // Marks every first_day row as shown, not only the rows just fetched, so the
                    // whole group is flagged in one statement.
                    new Update().table(ActionItem.class)
                            .set(Condition.column("shown").is(true))
                            .where(Condition.column("groupType").is("first_day"))
                            .query();
                    mActionModuleItems.addAll(actionItems);
                }
                break;
            case FLASH_SALE:
                mCurrentPriority = ActionModulesPriority.NEWS;
                // Items come from ResourceManager's flash_sale selection, narrowed to groupType
                // flash_sale. Each one is marked shown through addActionItem.
                List<ActionItem> items = ResourceManager.selectActionItems("flash_sale").and(Condition.column("groupType").eq("flash_sale")).orderBy(false, "priority").limit(MAX_ACTION_MODULE_EXPECTED - mActionModuleItems.size()).queryList();
                if (items != null && !items.isEmpty()) {
                    for (ActionItem ai : items) {
                        addActionItem(ai);
                    }
                }
                break;
            case NEWS:
                mCurrentPriority = ActionModulesPriority.NEW_FB_FRIENDS;
                // Picks a single unshown news item. A null result is ignored by addActionItem, and
                // the ladder still moves on.
                ActionItem actionItem = new Select().from(ActionItem.class).where(Condition.column("type").eq(StringUtils.escapeSql("news"))).and(Condition.column("shown").is(false)).orderBy(false, "priority").querySingle();
                addActionItem(actionItem);
                break;
            case NEW_FB_FRIENDS:
                mCurrentPriority = ActionModulesPriority.WISH_REWARD_EXPIRING;
                // Takes one unshown friend per pass. It is flagged shown and saved before it is
                // added, so it is not offered again.
                FacebookFriend fbFriend = new Select().from(FacebookFriend.class).where(Condition.column("shown").is(false)).querySingle();
                if (fbFriend != null) {
                    fbFriend.setShown(true);
                    fbFriend.save(true);
                    mActionModuleItems.add(fbFriend);
                    break;
                } else {
                    mCurrentPriority = ActionModulesPriority.WISH_REWARD_EXPIRING;
                }
                break;
            case WISH_REWARD_EXPIRING:
                mCurrentPriority = ActionModulesPriority.WISH_REWARD_QTY_LOW;
                // In SQL, AND binds tighter than OR, so this matches one of two groups. The first
                // is enabled, unshown favorites whose dateStart and dateEnd strictly surround the
                // current date. The second is rows with the same flags and dateEnd equal to 0,
                // with no start check.
                Where<Reward> rewardWhere = new Select().from(Reward.class).where(Condition.column("favorite").eq(true))
                        .and(Condition.column("shown").eq(false))
                        .and(Condition.column("isEnabled").eq(1))
                        .and(Condition.column("dateEnd").greaterThan(TimeUtils.getCurrentDate()))
                        .and(Condition.column("dateStart").lessThan(TimeUtils.getCurrentDate()))
                        .or(Condition.column("dateEnd").eq(0))
                        .and(Condition.column("isEnabled").eq(1))
                        .and(Condition.column("shown").eq(false))
                        .and(Condition.column("favorite").eq(true));

                for (Reward r : alreadyAddedRewards) {
                    rewardWhere.and(Condition.column("id").isNot(r.getId()));
                }

                // Only the first matching row is taken, and addReward ignores null.
                Reward currentReward = rewardWhere.querySingle();
                addReward(currentReward);
                break;
            case WISH_REWARD_QTY_LOW:
                mCurrentPriority = ActionModulesPriority.WISH_REWARD_NEWLY;

                // Same shape as the expiring query, with totalQuantity below 100 required in the
                // dated group only, and a random order so repeated runs vary.
                rewardWhere = new Select().from(Reward.class).where(Condition.column("favorite").eq(true))
                        .and(Condition.column("shown").eq(false))
                        .and(Condition.column("isEnabled").eq(1))
                        .and(Condition.column("totalQuantity").lessThan(100)).and(Condition.column("dateEnd").greaterThan(TimeUtils.getCurrentDate()))
                        .and(Condition.column("dateStart").lessThan(TimeUtils.getCurrentDate()))
                        .or(Condition.column("dateEnd").eq(0))
                        .and(Condition.column("isEnabled").eq(1))
                        .and(Condition.column("shown").eq(false))
                        .and(Condition.column("favorite").eq(true)).orderBy("RANDOM()");

                for (Reward r : alreadyAddedRewards) {
                    rewardWhere.and(Condition.column("id").isNot(r.getId()));
                }

                currentReward = rewardWhere.querySingle();
                addReward(currentReward);
                break;
            case WISH_REWARD_NEWLY:
                mCurrentPriority = ActionModulesPriority.WISH_REWARD_EXISTING;

                // The dated group requires dateStart to lie between five days ago and now. Rows
                // with dateEnd 0 match whatever their start date is.
                rewardWhere = new Select().from(Reward.class).where(Condition.column("favorite").eq(true))
                        .and(Condition.column("shown").eq(false))
                        .and(Condition.column("isEnabled").eq(1))
                        .and(Condition.column("dateStart").between(TimeUtils.getTimeDaysAgo(5)).and(TimeUtils.getCurrentDate())).and(Condition.column("dateEnd").greaterThan(TimeUtils.getCurrentDate()))
                        .or(Condition.column("dateEnd").eq(0))
                        .and(Condition.column("isEnabled").eq(1))
                        .and(Condition.column("shown").eq(false))
                        .and(Condition.column("favorite").eq(true)).orderBy("RANDOM()");

                for (Reward r : alreadyAddedRewards) {
                    rewardWhere.and(Condition.column("id").isNot(r.getId()));
                }

                currentReward = rewardWhere.querySingle();
                addReward(currentReward);
                break;
            case WISH_REWARD_EXISTING:
                mCurrentPriority = ActionModulesPriority.NON_WISH_REWARD;

                // Same conditions as the expiring stage, but in random order.
                rewardWhere = new Select().from(Reward.class).where(Condition.column("favorite").eq(true))
                        .and(Condition.column("isEnabled").eq(1))
                        .and(Condition.column("shown").eq(false))
                        .and(Condition.column("dateEnd").greaterThan(TimeUtils.getCurrentDate())).and(Condition.column("dateStart").lessThan(TimeUtils.getCurrentDate()))
                        .or(Condition.column("dateEnd").eq(0))
                        .and(Condition.column("shown").eq(false))
                        .and(Condition.column("isEnabled").eq(1))
                        .and(Condition.column("favorite").eq(true)).orderBy("RANDOM()");

                for (Reward r : alreadyAddedRewards) {
                    rewardWhere.and(Condition.column("id").isNot(r.getId()));
                }

                currentReward = rewardWhere.querySingle();
                addReward(currentReward);
                break;
            case NON_WISH_REWARD:
                mCurrentPriority = ActionModulesPriority.UNSEEN_FUN_ACTION;

                // Mirrors the wish-list queries with favorite set to false, yielding one random
                // unshown, non-favorite reward.
                rewardWhere = new Select().from(Reward.class)
                        .where(Condition.column("shown").eq(false))
                        .and(Condition.column("isEnabled").eq(1))
                        .and(Condition.column("favorite").eq(false))
                        .and(Condition.column("dateEnd").greaterThan(TimeUtils.getCurrentDate()))
                        .and(Condition.column("dateStart").lessThan(TimeUtils.getCurrentDate()))
                        .or(Condition.column("dateEnd").eq(0))
                        .and(Condition.column("isEnabled").eq(1))
                        .and(Condition.column("shown").eq(false))
                        .and(Condition.column("favorite").eq(false)).orderBy("RANDOM()");

                for (Reward r : alreadyAddedRewards) {
                    rewardWhere.and(Condition.column("id").isNot(r.getId()));
                }

                currentReward = rewardWhere.querySingle();
                addReward(currentReward);
                break;
            case UNSEEN_FUN_ACTION:
                mCurrentPriority = ActionModulesPriority.OTHER_FUN_ACTION;

                // Random unshown fun actions, used to fill the remaining room.
                List<ActionItem> actionsList = new Select().from(ActionItem.class).where(Condition.column("shown").eq(false)).and(Condition.column("groupType").eq("fun")).orderBy("RANDOM()").limit(MAX_ACTION_MODULE_EXPECTED - mActionModuleItems.size()).queryList();
                for (ActionItem item : actionsList) {
                    addActionItem(item);
                }
                break;
            case OTHER_FUN_ACTION:
                mCurrentPriority = ActionModulesPriority.NON_WISH_REWARD_LAST_RESOURCE;
                // This fallback ignores the shown flag, so fun actions already seen can appear
                // again.
                List<ActionItem> actions = new Select().from(ActionItem.class).where(Condition.column("groupType").eq("fun")).orderBy("RANDOM()").limit(MAX_ACTION_MODULE_EXPECTED - mActionModuleItems.size()).queryList();
                if (actions != null && !actions.isEmpty()) {
                    for (ActionItem ai : actions) {
                        addActionItem(ai);
                    }
                }
                break;
            case NON_WISH_REWARD_LAST_RESOURCE:
                // This stage ignores shown and never moves to another stage. onActionItemReturned
                // therefore keeps re-entering here until the list holds more than three cards or
                // no reward is found.
                rewardWhere = new Select().from(Reward.class)
                        .where(Condition.column("favorite").eq(false))
                        .and(Condition.column("isEnabled").eq(1))
                        .and(Condition.column("dateEnd").greaterThan(TimeUtils.getCurrentDate()))
                        .and(Condition.column("dateStart").lessThan(TimeUtils.getCurrentDate()));

                for (Reward r : alreadyAddedRewards) {
                    rewardWhere.and(Condition.column("id").isNot(r.getId()));
                }

                rewardWhere.or(Condition.column("dateEnd").eq(0))
                        .and(Condition.column("isEnabled").eq(1))
                        .and(Condition.column("favorite").eq(false)).orderBy("RANDOM()");

                for (Reward r : alreadyAddedRewards) {
                    rewardWhere.and(Condition.column("id").isNot(r.getId()));
                }

                currentReward = rewardWhere.querySingle();
                // When nothing matches, the search ends. Whatever has been collected is delivered,
                // possibly fewer than four cards or none, and returning early skips
                // onActionItemReturned, which stops the recursion.
                if (currentReward == null) {
                    // implies we have shown every card that we have
                    mActionModulesInterface.onActionModuleItemsFetched(mActionModuleItems);
                    return;
                } else {
                    addReward(currentReward);
                }
                break;
            default:
                break;
        }
        // Every other path decides here whether to deliver the list or run the next stage.
        onActionItemReturned();
    }

    /**
     * Delivers once the list holds more than three cards (for example four), or any non-empty list
     * when the stage just run was the first-day one. Otherwise it recurses into
     * getActionModuleItems, so a single external call can run many stages before the callback
     * fires.
     */
    public void onActionItemReturned() {
        if (mActionModuleItems.size() > MIN_ACTION_MODULE_EXPECTED) {
            mActionModulesInterface.onActionModuleItemsFetched(mActionModuleItems);
        } else if (mActionModuleItems.size() > 0 && mIsFirstTime) {
            mActionModulesInterface.onActionModuleItemsFetched(mActionModuleItems);
        } else {
            getActionModuleItems();
        }
    }

    /**
     * Saves shown=true before adding, so later queries that filter on shown skip this reward. A
     * null reward means the stage found nothing, and nothing is added.
     */
    private void addReward(Reward reward) {
        if (reward != null) {
            reward.setShown(true);
            reward.save(true);
            mActionModuleItems.add(reward);
        }
    }

    /**
     * Same contract as addReward, applied to action items.
     */
    private void addActionItem(ActionItem action) {
        if (action != null) {
            action.setShown(true);
            action.save(true);
            mActionModuleItems.add(action);
        }
    }

    /**
     * Filters the mixed list down to its Reward instances, keeping their order.
     */
    private List<Reward> getAlreadyAddedRewards() {
        List<Reward> alreadySelectedRewards = new ArrayList<>();
        for (Object item : mActionModuleItems) {
            if (item instanceof Reward) {
                alreadySelectedRewards.add((Reward) item);
            }
        }
        return alreadySelectedRewards;
    }
}
