/*
 * Reads reward, activity, media, scannable and manifest data from the local DBFlow database
 * through static Select queries, and starts network tasks through instance fetch methods that pass
 * each task's callback on to a listener interface declared alongside. The wishlist methods change
 * the current user's list of reward ids, save the user locally, then schedule a user update.
 * Several lookups run a second query after the main one to attach child rows, such as an
 * activity's feed statuses or a category's valid rewards. Every fetch method sends errors through
 * one private helper to the listener's onError.
 */
package com.calretia.pass.managers;

import android.content.Context;

import com.google.common.collect.Lists;
import com.calretia.pass.data.models.ActionItem;
import com.calretia.pass.data.models.Activity;
import com.calretia.pass.data.models.ActivityFeedStatus;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.data.models.CodeType;
import com.calretia.pass.data.models.Feature;
import com.calretia.pass.data.models.FriendshipLevel;
import com.calretia.pass.data.models.Manifest;
import com.calretia.pass.data.models.ManifestMessage;
import com.calretia.pass.data.models.MediaAccessory;
import com.calretia.pass.data.models.MediaAccessoryList;
import com.calretia.pass.data.models.MediaAsset;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.data.models.Scannable;
import com.calretia.pass.data.models.User;
import com.calretia.pass.geofence.SHGeofenceVenue;
import com.calretia.pass.helpers.RewardComparator;
import com.calretia.pass.managers.tasks.ActionsTask;
import com.calretia.pass.managers.tasks.FriendshipLevelsTask;
import com.calretia.pass.managers.tasks.GetActivityTask;
import com.calretia.pass.managers.tasks.GetManifestTask;
import com.calretia.pass.managers.tasks.GetMediaAccessoriesTask;
import com.calretia.pass.managers.tasks.GetRewardCategoryTask;
import com.calretia.pass.managers.tasks.GetRewardsTask;
import com.calretia.pass.managers.tasks.GetScannablesTask;
import com.calretia.pass.pepsi.Constants;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.utils.StringUtils;
import com.calretia.pass.utils.TimeUtils;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no instance state, so a new instance per fetch call is enough; the static readers can be
 * called without one.
 */
public class ResourceManager {

    /**
     * Default constructor for creating and fetching resources from the
     * back-end
     */
    public ResourceManager() {
    }

    /**
     * Returns all records from the database for model class
     *
     */
    public static <ModelClass extends BaseModel> List<ModelClass> getAll(Class<ModelClass> clazz) {
        // Runs a full table scan with no filter or ordering, so the rows come back in whatever
        // order the database returns them.
        return new Select().from(clazz).queryList();
    }

    public static List<ActivityRecord> getMyActivities() {
        // Newest first, because orderBy with false sorts dateCreated descending.
        return new Select().from(ActivityRecord.class).where().orderBy(false, "dateCreated").queryList();
    }

    public static List<ActivityRecord> getMyActivities(long from) {
        // Only records strictly newer than from are returned, so a record whose dateCreated equals
        // from is excluded; this suits paging forward from the last seen timestamp.
        return new Select().from(ActivityRecord.class).where(Condition.column("dateCreated").greaterThan(from)).orderBy(false, "dateCreated").queryList();
    }

    public static List<Reward> getRewards() {
        // Sorted ascending by categoryId, so rewards of the same category sit next to each other.
        return new Select().from(Reward.class).where().orderBy(true, "categoryId").queryList();
    }

    /**
     * Returns an empty list, not null, when there is no current user.
     */
    public static List<Reward> getWishlistRewards() {
        User currentUser = UserManager.getCurrentUser();
        List<Reward> favoriteRewards = new ArrayList<>();

        if (currentUser != null) {
            List<String> wishlistRewardIds = currentUser.getWishlistRewardIds();

            for (String rewardId : wishlistRewardIds) {
                // Each id costs one database lookup; ids with no matching Reward row come back
                // null and are skipped by the check below.
                Reward reward = ResourceManager.getRewardById(rewardId);

                // A reward is kept only if it is in stock and is either running now or has no end
                // date. For example, with the current date at 1000, a reward with dateStart 500
                // and dateEnd 2000 is kept, one with dateEnd 900 is dropped, and one with dateEnd
                // 0 is kept whatever its dateStart. Unlike getValidRewardsByCategoryId, this check
                // looks at quantity, not isEnabled, and treats any dateEnd of 0 or below as having
                // no end.
                if (reward != null
                        && reward.getCurrentQuantity() > 0
                        && (
                        (reward.getDateEnd() > 0
                                && reward.getDateEnd() > TimeUtils.getCurrentDate()
                                && reward.getDateStart() < TimeUtils.getCurrentDate())
                                || reward.getDateEnd() <= 0)) {
                    favoriteRewards.add(reward);
                }
            }

            // sort rewards
            Collections.sort(favoriteRewards, new RewardComparator());
        }
        return favoriteRewards;
    }

    /**
     * Expects a current user; if getCurrentUser returns null, the next call throws
     * NullPointerException. Matching is by reward id, so two Reward objects with the same id count
     * as the same entry.
     */
    public static Boolean isRewardWishlisted(Reward currentReward) {
        User currentUser = UserManager.getCurrentUser();

        List<String> wishlistRewardIds = currentUser.getWishlistRewardIds();

        return wishlistRewardIds.contains(currentReward.getId()) ? true : false;
    }

    /**
     * Returns the id of the first status whose time of day matches the enum constant's name,
     * ignoring case, or null if none matches. String.valueOf turns a null time of day into the
     * text "null", so such statuses never match a real constant.
     */
    public static String getIdFeedStatusByDay(Activity activity, Constants.TimeOfDay timeOfDay) {
        String idFeed = null;
        List<ActivityFeedStatus> statuses = activity.getStatusFormats();

        for (ActivityFeedStatus afs : statuses) {
            if (String.valueOf(afs.getTimeOfDay()).equalsIgnoreCase(timeOfDay.name())) {
                idFeed = afs.getId();
                break;
            }
        }

        return idFeed;
    }

    /**
     * Expects a current user. The contains check keeps ids unique, so adding twice has no effect,
     * but the user is still saved and an update is still scheduled.
     */
    public static void addRewardToWishlist(Reward currentReward) {
        User currentUser = UserManager.getCurrentUser();

        List<String> wishlistRewardIds = currentUser.getWishlistRewardIds();

        if (!wishlistRewardIds.contains(currentReward.getId())) {
            wishlistRewardIds.add(currentReward.getId());
        }

        // Writes the list back and saves locally before scheduling the update call, so the saved
        // user already holds the new id by the time the update is scheduled.
        currentUser.setWishlistRewardIds(wishlistRewardIds);
        currentUser.save(false);
        UpdateUserManager.scheduleCall();
    }

    public static void setOnboardingCompleted() {
        User currentUser = UserManager.getCurrentUser();
        currentUser.setOnboardingCompleted(true);
        currentUser.save(false);
        // Unlike the wishlist methods, this sends the user straight through UserManager.putUser
        // rather than scheduling a later update.
        new UserManager().putUser(null, currentUser);
    }

    public static void removeRewardFromWishlist(Reward currentReward) {
        User currentUser = UserManager.getCurrentUser();

        List<String> wishlistRewardIds = currentUser.getWishlistRewardIds();

        // List.remove(Object) drops only the first matching id and does nothing if the id is
        // absent; the user is saved and an update scheduled either way.
        wishlistRewardIds.remove(currentReward.getId());

        currentUser.setWishlistRewardIds(wishlistRewardIds);
        currentUser.save(false);

        UpdateUserManager.scheduleCall();
    }

    public static Reward getRewardById(String id) {
        // The id passes through StringUtils.escapeSql before going into the query; querySingle
        // gives null when no row matches.
        return new Select().from(Reward.class)
                .where(Condition.column("id").eq(StringUtils.escapeSql(id)))
                .querySingle();
    }

    /**
     * Null when no category has this id. With withRewards, its rewards are replaced by the valid
     * ones only.
     */
    public static RewardCategory getRewardCategoryById(int catId, boolean withRewards) {
        RewardCategory category = new Select().from(RewardCategory.class)
                .where(Condition.column("id").eq(catId))
                .querySingle();

        if (withRewards && category != null) {
            category.setRewards(getValidRewardsByCategoryId(catId));
        }

        return category;
    }

    // enabled rewards of the category that are either running now or have no end date
    public static List<Reward> getValidRewardsByCategoryId(int rewardCategoryId) {
        // The chain of and and or conditions is turned into a single flat WHERE clause. Because
        // SQL binds AND more tightly than OR, it splits into two groups, each with the category
        // and isEnabled checks: one needs dateStart before now and dateEnd after now, the other
        // needs dateEnd exactly 0. With now at 1000, a reward running from 500 to 2000 matches the
        // first group, and one with dateEnd 0 matches the second whatever its dateStart. Results
        // are ordered by priority, then points, both high first, then title.
        return new Select().from(Reward.class).where(Condition.column("categoryId").eq(rewardCategoryId))
                .and(Condition.column("dateEnd").greaterThan(TimeUtils.getCurrentDate()))
                .and(Condition.column("dateStart").lessThan(TimeUtils.getCurrentDate()))
                .and(Condition.column("isEnabled").isNot(0))
                .or(Condition.column("categoryId").eq(rewardCategoryId))
                .and(Condition.column("dateEnd").eq(0))
                .and(Condition.column("isEnabled").isNot(0))
                .orderBy("priority DESC,numPoints DESC,title ASC")
                .queryList();
    }

    /**
     * fetchRewards is a boxed Boolean, so passing null throws NullPointerException when it is
     * unboxed.
     */
    public static List<RewardCategory> getRewardsCategories(Boolean fetchRewards) {
        List<RewardCategory> cats = new Select().from(RewardCategory.class).where()
                .orderBy("priority DESC,title ASC").queryList();
        // Without fetchRewards, the categories come back exactly as queried, in priority then
        // title order, and their rewards are not loaded.
        List<RewardCategory> newCats = cats;

        if (fetchRewards) {
            // Builds a new list so categories with no valid reward are left out; the kept ones
            // stay in the query's order.
            newCats = new ArrayList<>();

            for (RewardCategory cat : cats) {
                // Runs one reward query per category, so the cost grows with the number of
                // categories.
                List<Reward> rews = getValidRewardsByCategoryId(Integer.valueOf(cat.getId()));
                if(rews != null && rews.size() > 0){
                    cat.setRewards(rews);
                    newCats.add(cat);
                }
            }
        }

        return newCats;
    }

    public static Activity getActivityById(String id) {
        Activity a = new Select().from(Activity.class)
                .where(Condition.column("id").eq(StringUtils.escapeSql(id)))
                .querySingle();

        if(a != null){
            // Loads this activity's feed statuses in a second query, so getIdFeedStatusByDay can
            // work on the result; getActivityByGeoFence and getActivityByTypeLite skip this step.
            a.setStatusFormats(new Select().
                    from(ActivityFeedStatus.class).
                    where(Condition.column("activityId").eq(StringUtils.escapeSql(a.getId())))
                    .queryList());
        }

        return a;
    }

    public static Activity getActivityByGeoFence(String geofence) {
        // Returns the activity without its feed statuses.
        return new Select().from(Activity.class)
                .where(Condition.column("geofenceName").eq(StringUtils.escapeSql(geofence)))
                .querySingle();
    }

    public static Activity getActivityByTypeFull(String type) {
        // If several activities share the type, querySingle returns only one of them; use
        // getActivitiesByType to get them all.
        Activity a = new Select().from(Activity.class)
                .where(Condition.column("type").eq(StringUtils.escapeSql(type)))
                .querySingle();

        if(a != null){
            a.setStatusFormats(new Select().
                    from(ActivityFeedStatus.class)
                    .where(Condition.column("activityId").eq(StringUtils.escapeSql(a.getId()))).queryList());
        }

        return a;
    }

    public static Activity getActivityByTypeLite(String type) {
        // Runs the same query as getActivityByTypeFull but does not attach feed statuses, which
        // saves the second query.
        return new Select().from(Activity.class)
                .where(Condition.column("type").eq(StringUtils.escapeSql(type)))
                .querySingle();
    }

    public static List<Activity> getActivitiesByType(String type) {
        return new Select().from(Activity.class)
                .where(Condition.column("type").eq(StringUtils.escapeSql(type)))
                .queryList();
    }

    public static Activity getActivityByType(String type) {
        // Finds the activity in two steps: first the CodeType whose scanning_method equals type,
        // then the activity with that CodeType's activityId. If no CodeType matches, the
        // qrCodeType.getActivityId() call below throws NullPointerException.
        CodeType qrCodeType = new Select()
                .from(CodeType.class).where(Condition.column("scanning_method").eq(type))
                .querySingle();

        Activity a = new Select()
                .from(Activity.class)
                .where(Condition.column("id").eq(qrCodeType.getActivityId()))
                .querySingle();

        if(a != null){
            a.setStatusFormats(new Select().
                    from(ActivityFeedStatus.class)
                    .where(Condition.column("activityId").eq(StringUtils.escapeSql(a.getId())))
                    .queryList());
        }

        return a;
    }

    public static Activity getActivityByTitle(String title) {
        Activity a = new Select().from(Activity.class)
                .where(Condition.column("title").eq(StringUtils.escapeSql(title)))
                .querySingle();

        if(a != null){
            a.setStatusFormats(new Select().
                    from(ActivityFeedStatus.class)
                    .where(Condition.column("activityId").eq(StringUtils.escapeSql(a.getId()))).queryList());
        }

        return a;
    }

    public static List<Activity> getActivitiesFull() {
        // Runs one extra query per activity to attach its statuses, so the number of queries grows
        // with the number of activities.
        List<Activity> acts = new Select().from(Activity.class).queryList();
        for (Activity act : acts) {
            act.setStatusFormats(new Select().from(ActivityFeedStatus.class)
                    .where(Condition.column("activityId").eq(StringUtils.escapeSql(act.getId())))
                    .queryList());
        }

        return acts;
    }

    public static List<ActivityRecord> getActivityRecordsForActivityId(String activityId) {
        return new Select().from(ActivityRecord.class)
                .where(Condition.column("activityId").eq(StringUtils.escapeSql(activityId)))
                .queryList();
    }

    public static ActivityRecord getActivityRecordById(Long id) {
        return new Select().from(ActivityRecord.class)
                .where(Condition.column("id").eq(id))
                .querySingle();
    }

    public static MediaAsset getMediaAssetById(int id) {
        return new Select().from(MediaAsset.class)
                .where(Condition.column("id").eq(id))
                .querySingle();
    }

    public static List<ActionItem> getAllActionItems() {
        List<ActionItem> actionItemList = new Select()
                .from(ActionItem.class)
                .queryList();

        return actionItemList;
    }

    public static ActionItem getActionItemById(String actionId) {
        ActionItem actionItem = null;

        actionItem = new Select()
                .from(ActionItem.class)
                .where(Condition.column("id").eq(StringUtils.escapeSql(actionId)))
                .querySingle();

        return actionItem;
    }

    public static Where<ActionItem> selectActionItems(String type) {
        // Returns the Where clause without running it, so callers can add conditions or ordering
        // and then choose queryList or querySingle.
        Where<ActionItem> query = new Select().from(ActionItem.class)
                .where(Condition.column("type").eq(StringUtils.escapeSql(type)));

        return query;
    }

    /**
     * Collects geofence names only from activities whose type is exactly "geofence", dropping
     * duplicates and keeping the order each name first appears. For example, activities of type
     * geofence named A, B and A, plus one of another type, give the list [A, B]. The equals call
     * is case-sensitive.
     */
    public static List<String> getGeoFences(List<Activity> activities) {
        List<String> geoFenceList = Lists.newArrayList();

        for(Activity activity : activities){
            String type = activity.getType();
            String geofence = activity.getGeofenceName();

            if (type != null && type.equals("geofence")) {
                // contains makes the dedup linear per activity, which is fine for small lists.
                if (!geoFenceList.contains(geofence)) {
                    geoFenceList.add(geofence);
                }
            }
        }

        return geoFenceList;
    }

    public static List<SHGeofenceVenue> getSHVenues() {
        List<SHGeofenceVenue> shVenues = new Select().from(SHGeofenceVenue.class).queryList();

        return shVenues;
    }

    public static SHGeofenceVenue getSHVenueForId(long id) {
        SHGeofenceVenue shVenue = null;
        // Matches on venueId, not on the row's own key, and gives null if no venue has that id.
        shVenue = new Select().from(SHGeofenceVenue.class)
                .where(Condition.column("venueId").eq(id))
                .querySingle();

        return shVenue;
    }

    public static List<MediaAccessoryList> getMediaAccessoryListsByType(String type){
        return new Select().from(MediaAccessoryList.class).where(Condition.column("type").eq(type)).queryList();
    }

    public static MediaAccessoryList getMediaAccessoryListByType(String type){
        // Gives a single list even if several share the type; getMediaAccessoryListsByType returns
        // them all.
        return new Select().from(MediaAccessoryList.class).where(Condition.column("type").eq(type)).querySingle();
    }

    public static MediaAccessory getMediaAccessoryById(String id){
        return new Select().from(MediaAccessory.class).where(Condition.column("id").eq(id)).querySingle();
    }

    public static List<MediaAccessory> getMediaAccessoriesByListId(String id){
        // Gets the accessories that belong to one MediaAccessoryList through their
        // mediaAccessoryListId column.
        return new Select().from(MediaAccessory.class).where(Condition.column("mediaAccessoryListId").eq(id)).queryList();
    }

    public static List<Scannable> getAllScannables(){
        return new Select().from(Scannable.class).queryList();
    }

    public static Scannable getScannableById(String id){
        return new Select().from(Scannable.class).where(Condition.column("id").eq(id)).querySingle();
    }

    public static Manifest getManifest(){
        // Takes the first row from the Manifest table with no filter, so it returns null until a
        // manifest has been stored.
        return new Select().from(Manifest.class).querySingle();
    }

    public static List<Feature> getAllFeatures(){
        return new Select().from(Feature.class).queryList();
    }

    public static List<Feature> getFeaturesByManifestId(String id){
        // Both conditions must hold, so only enabled features of the given manifest are returned.
        return new Select().from(Feature.class).where(Condition.column("manifestId").eq(id), Condition.column("isEnabled").eq(1)).queryList();
    }

    public static List<ManifestMessage> getAllManifestMessages(){
        return new Select().from(ManifestMessage.class).queryList();
    }

    public interface ManifestInterface extends BaseManagerInterface{
        void onManifestSuccess(Manifest manifest);
    }

    public void fetchManifest(final ManifestInterface manifestInterface){
        // The task reports back through its own callback; this code adapts that callback to the
        // caller's ManifestInterface, and the task does no work until executeAPIRequest runs.
        GetManifestTask task = GetManifestTask.getManifest(new GetManifestTask.ManifestInterface() {
            @Override
            public void onDataSuccess(Manifest manifest) {
                manifestInterface.onManifestSuccess(manifest);
            }

            @Override
            public void onError(BaseResponse err) {
                callOnError(err, manifestInterface);
            }
        });
        task.executeAPIRequest();
    }

    public interface RewardsInterface extends BaseManagerInterface {
        void onRewardsSuccess(List<Reward> rewards);
    }

    public void fetchRewards(final RewardsInterface rewardsInterface, boolean favorites) {
        // The favorites flag is passed to the task unchanged and the task's reward list is passed
        // to the listener as it is.
        GetRewardsTask task = GetRewardsTask.getRewards(new GetRewardsTask.RewardInterface() {
            @Override
            public void onRewardsSuccess(List<Reward> rewards) {
                rewardsInterface.onRewardsSuccess(rewards);
            }

            @Override
            public void onError(BaseResponse err) {
                callOnError(err, rewardsInterface);
            }
        }, favorites);
        task.executeAPIRequest();
    }

    public interface RewardCategoryInterface extends BaseManagerInterface{
        void onCategorySuccess(List<RewardCategory> rewardCategories);
    }

    public void fetchRewardCategories(final RewardCategoryInterface rewardsInterface) {
        GetRewardCategoryTask task = GetRewardCategoryTask.getRewardCategories(new GetRewardCategoryTask.RewardCategoryInterface() {
            @Override
            public void onCategorySuccess(List<RewardCategory> result) {
                // The task's result is ignored: the listener gets the categories read from the
                // local table, in priority then title order and without their rewards loaded.
                rewardsInterface.onCategorySuccess(getRewardsCategories(false));
            }

            @Override
            public void onError(BaseResponse err) {
                callOnError(err, rewardsInterface);
            }
        });
        task.executeAPIRequest();
    }

    public interface FriendshipLevelInterface extends BaseManagerInterface{
        void onFriendshipLevelSuccess(List<FriendshipLevel> friendshipLevels);
    }

    public void fetchFriendshipLevel(final FriendshipLevelInterface friendshipInterface) {
        // Translates the task's onFriendshipSuccess into the listener's onFriendshipLevelSuccess.
        FriendshipLevelsTask task = FriendshipLevelsTask.getFriendshipLevel(new FriendshipLevelsTask.FriendshipLevelInterface() {
            @Override
            public void onFriendshipSuccess(List<FriendshipLevel> friendshipLevels) {
                friendshipInterface.onFriendshipLevelSuccess(friendshipLevels);
            }

            @Override
            public void onError(BaseResponse err) {
                callOnError(err, friendshipInterface);
            }
        });
        task.executeAPIRequest();
    }

    public interface ActivityInterface extends BaseManagerInterface{
        void onActivitySuccess(List<Activity> activities);
    }
    public void fetchActivities(final ActivityInterface activityInterface){
        // Passes the task's activity list straight on; no feed statuses are attached here, unlike
        // getActivitiesFull.
        GetActivityTask task = GetActivityTask.getActivity(new GetActivityTask.ActivitiesInterface() {
            @Override
            public void onDataSuccess(List<Activity> activities) {
                activityInterface.onActivitySuccess(activities);
            }

            @Override
            public void onError(BaseResponse err) {
                callOnError(err, activityInterface);
            }
        });
        task.executeAPIRequest();
    }

    public interface MediaAccessoriesInterface extends BaseManagerInterface {
        void onMediaAccessoriesSuccess(List<MediaAccessoryList> mediaAccessoryLists);
    }

    public void fetchMediaAccessories(final MediaAccessoriesInterface mediaAccessoriesInterface){
        GetMediaAccessoriesTask task = GetMediaAccessoriesTask.getMediaAccessories(new GetMediaAccessoriesTask.MediaAccessoryListInterface() {
            @Override
            public void onDataSuccess(List<MediaAccessoryList> mediaAccessoryList) {
                mediaAccessoriesInterface.onMediaAccessoriesSuccess(mediaAccessoryList);
            }

            @Override
            public void onError(BaseResponse err) {
                callOnError(err, mediaAccessoriesInterface);
            }
        });
        task.executeAPIRequest();
    }

    public interface ScannablesInterface extends BaseManagerInterface{
        void onScannablesSuccess(List<Scannable> scannables);
    }

    public void fetchScannables(final ScannablesInterface scannablesInterface){
        // Follows the same pattern as the other fetch methods; only the order in which the
        // callbacks are declared differs.
        GetScannablesTask task = GetScannablesTask.getScannables(new GetScannablesTask.ScannablesListInterface() {
            @Override
            public void onError(BaseResponse err) {
                callOnError(err, scannablesInterface);
            }

            @Override
            public void onDataSuccess(List<Scannable> scannableList) {
                scannablesInterface.onScannablesSuccess(scannableList);
            }
        });
        task.executeAPIRequest();
    }

    public interface ActionItemsInterface extends BaseManagerInterface {
        void onActionItemsItemsFetched(List<ActionItem> actionItems);
    }

    public void fetchActionItems(final ActionItemsInterface actionModulesInterface) {
        ActionsTask task = ActionsTask.getActionsTask(new ActionsTask.ActionInterface() {

            @Override
            public void onActionItemsSuccess(List<ActionItem> actionItems) {
                // Renames the callback for the caller; the list is passed on unchanged.
                actionModulesInterface.onActionItemsItemsFetched(actionItems);
            }

            @Override
            public void onError(BaseResponse err) {
                callOnError(err, actionModulesInterface);
            }
        });

        task.executeAPIRequest();
    }

    public interface ActionModulesInterface extends BaseManagerInterface {
        void onActionModuleItemsFetched(List<Object> items);
    }

    public void getHomeModuleItems(Context context, final ActionModulesInterface actionModulesInterface) {
        // All the work is delegated to ActionItemsManager, which gets the context and the
        // listener; this class neither stores nor reads the result.
        final ActionItemsManager actionItemsManager = new ActionItemsManager(context, actionModulesInterface);
        actionItemsManager.getActionModuleItems();
    }

    /**
     * The single route by which every fetch failure reaches a listener, so the error handling for
     * all of them can be changed here.
     */
    private void callOnError(BaseResponse err, BaseManagerInterface listener) {
        listener.onError(err);
    }

}
