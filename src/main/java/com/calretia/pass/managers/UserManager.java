/*
 * Keeps the signed-in user's locally stored record in step with server requests and works out
 * point and friendship figures from the local DBFlow tables. Static helpers read the single User
 * row, test session state, sum ActivityRecord points, rank FriendshipLevel rows and wipe tables on
 * logout. Instance methods store the caller's listener in a field, and usually in mLatestInterface
 * too, then start a task that reports back through this object's overridden callbacks.
 * Point-earning successes all pass through onPointsEarned, which saves an ActivityRecord,
 * recomputes the user's total, posts a PointsUpdateEvent and may raise a notification. Listeners
 * live in fields, so a newer request on the same instance replaces the listener an older request
 * would have reported to.
 */
package com.calretia.pass.managers;

import android.content.Context;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calretia.pass.alarms.AlarmReceiver;
import com.calretia.pass.data.models.ActionItem;
import com.calretia.pass.data.models.Activity;
import com.calretia.pass.data.models.ActivityFeedStatus;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.data.models.BubblePop;
import com.calretia.pass.data.models.CodeRedemption;
import com.calretia.pass.data.models.CodeType;
import com.calretia.pass.data.models.ContentRefresh;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.data.models.Friend;
import com.calretia.pass.data.models.FriendshipLevel;
import com.calretia.pass.data.models.GeoFence;
import com.calretia.pass.data.models.Hangout;
import com.calretia.pass.data.models.LocalData;
import com.calretia.pass.data.models.PepsiLocation;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.data.models.User;
import com.calretia.pass.geofence.LocationManager;
import com.calretia.pass.helpers.otto.BusHelper;
import com.calretia.pass.helpers.otto.PointsUpdateEvent;
import com.calretia.pass.managers.tasks.AuthTask;
import com.calretia.pass.managers.tasks.DeleteAuthTask;
import com.calretia.pass.managers.tasks.GetMyActivitiesTask;
import com.calretia.pass.managers.tasks.GetSessionTask;
import com.calretia.pass.managers.tasks.GetUserTask;
import com.calretia.pass.managers.tasks.PostMyActivityTask;
import com.calretia.pass.managers.tasks.PostRedeemCodeTask;
import com.calretia.pass.managers.tasks.PostReferralTask;
import com.calretia.pass.managers.tasks.PushSubscribeTask;
import com.calretia.pass.managers.tasks.PutUserTask;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.services.local.NotificationCenter;
import com.calretia.pass.utils.DLog;
import com.calretia.pass.utils.StringUtils;
import com.calretia.pass.widget.bubbles.PoppableBubble;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Implements the callback interfaces of nine task types, so one instance receives the results of
 * every request it starts.
 */
public class UserManager implements
        AuthTask.AuthInterface,
        GetUserTask.UserInterface,
        PutUserTask.UpdateUserInterface,
        GetMyActivitiesTask.MyActivityInterface,
        PostMyActivityTask.PostMyActivityInterface,
        GetSessionTask.SessionInterface,
        PostRedeemCodeTask.RedeemCodeInterface,
        PostReferralTask.ReferralInterface,
        DeleteAuthTask.AuthLogOutInterface {

    /**
     * Set by authenticate, updateUser, register, getUser and putUser, and read by onUserSuccess,
     * onUserAuthSuccess and onUpdateSuccess; it may be null, as the bonus checks pass null to
     * putUser.
     */
    AuthManagerInterface mAuthManagerInterface;
    ActivityManagerInterface mActivityManagerInterface;
    /**
     * Set only by postReferral, but read by onActivitySuccess as well as onReferralSuccess, so
     * activity posts made after a referral also report awarded points to this listener.
     */
    MyPointsManagerInterface mMyPointsManagerInterface;
    SessionTransferManagerInterface mSessionTransferManagerInterface;
    /**
     * Set by logout; onLogOutSuccess calls it without a null check, so logout must run before that
     * callback arrives.
     */
    LogOutManagerInterface mLogOutManagerInterface;
    /**
     * Set by postRedeemCode and read in onSuccessPoints once a redemption succeeds.
     */
    RedeemCodeInterface mRedeemCodeInterface;
    // The listener of the latest request, which onError reports to.
    BaseManagerInterface mLatestInterface;

    /**
     * Activity type looked up by checkIfInstallBonusBeenGranted.
     */
    private final String INSTALL_BONUS_TYPE = "install";
    /**
     * Activity type looked up by checkIfProximityBonusBeenGranted.
     */
    private final String SOCIAL_PROXIMITY_LOC_BONUS = "signup_pepsi_friends";

    /**
     * Returns the first User row, or null when the table is empty, as it is after either logout
     * method has deleted it.
     */
    public static User getCurrentUser () {

        return new Select()
                .from(User.class)
                .querySingle();
    }

    /**
     * Requires a token that is present and non-empty; an empty token gives false here, while
     * hasSession accepts it.
     */
    public static boolean isActiveSession () {

        User user = UserManager.getCurrentUser();

        if (user == null ||
                user.getAPIAccessToken() == null || user.getAPIAccessToken().isEmpty())
        {
            return false;
        }

        return true;
    }

    /**
     * False when there is no stored user; otherwise the user's Facebook-linked flag decides.
     */
    public static boolean isFacebookActiveSession () {

        User user = UserManager.getCurrentUser();

        return user != null ? user.isFacebookLinked() : false;
    }

    /**
     * Looser than isActiveSession: any non-null token counts, even an empty one.
     */
    public static boolean hasSession () {

        User user = UserManager.getCurrentUser();

        if (user == null ||
                user.getAPIAccessToken() == null)
        {
            return false;
        }

        return true;
    }

    /**
     * A User row must already exist; with an empty table getCurrentUser returns null and the first
     * setter throws.
     */
    public static void updateFBCredentials(String userId, String token, long dateExpires) {

        User currentUser = UserManager.getCurrentUser();
        currentUser.setFacebookUserId(userId);
        currentUser.setFacebookAccessToken(token);
        currentUser.setDateFbTokenExpires(dateExpires);
        currentUser.save(true);
    }


    /**
     * Subscribes only while the stored flag says the device is not yet registered.
     */
    public static void updatePushCredentials() {

        if (!PepsiSettings.getIsRegisteredForPush(PepsiApp.getInstance())) {

            SocialProximityManager proxMan = new SocialProximityManager();
            proxMan.pushSubscribe(new PushSubscribeTask.PushSubscribeInterface() {
                @Override
                public void onPushRegisterSuccess(Boolean result) {
                    DLog.d("PEPSI_PASS", "PUSH Suscription " + result.toString());
                    // The flag is set only on success, so a failed subscription is tried again on
                    // the next call.
                    PepsiSettings.setIsRegisteredForPush(PepsiApp.getInstance(), true);
                }

                @Override
                public void onError(BaseResponse err) {
                    DLog.d("PEPSI_PASS", "PUSH Suscription " + err.getMessage());
                }


            });
        }
    }

    /**
     * Each table gets its own try block, so a table that fails to clear is logged and the
     * remaining tables are still deleted.
     */
    private static void deleteTables(Class[] tables){
        for(Class modelClass: tables){
            try {
                Delete.table(modelClass);
            }catch (Exception e){
                DLog.i("Logout", modelClass.getSimpleName() + " table couldn't be cleaned");
            }
        }

    }

    /**
     * Clears settings, stops location updates and alarms, deletes the ten user-specific tables and
     * signs out of Facebook. Shared content such as Activity, Reward, FriendshipLevel and
     * ActivityRecord rows and the image caches stay in place.
     */
    public static void logUserOutAndKeepResources (Context context) {

        PepsiSettings.clearSettings(context);

        LocationManager.getInstance().stop();

        //Clear alarms since they should only happen when the user is logged in.
        AlarmReceiver.getInstance().cancelAlarms(context);

        //Clean the user related tables
        Class[] tables = {
                User.class,
                BubblePop.class,
                CodeRedemption.class,
                FacebookFriend.class,
                FeedItem.class,
                Friend.class,
                GeoFence.class,
                Hangout.class,
                LocalData.class,
                PepsiLocation.class

        };

        // User is first in the list, so getCurrentUser returns null from here on even if a later
        // table fails.
        deleteTables(tables);

        //Log out of the facebook session
        LoginManager.getInstance().logOut();
    }

    /**
     * Same steps as logUserOutAndKeepResources, but deletes all nineteen tables, including the
     * downloaded content and ActivityRecord rows, and also empties the image caches.
     */
    public static void logUserOut(Context context) {

        PepsiSettings.clearSettings(context);

        LocationManager.getInstance().stop();

        //Clear alarms since they should only happen when the user is logged in.
        AlarmReceiver.getInstance().cancelAlarms(context);

        //Clean all tables
        Class[] tables = {
                User.class,
                ActionItem.class,
                Activity.class,
                ActivityFeedStatus.class,
                ActivityRecord.class,
                BubblePop.class,
                CodeRedemption.class,
                CodeType.class,
                ContentRefresh.class,
                FacebookFriend.class,
                FeedItem.class,
                Friend.class,
                FriendshipLevel.class,
                GeoFence.class,
                Hangout.class,
                LocalData.class,
                PepsiLocation.class,
                Reward.class,
                RewardCategory.class
        };

        deleteTables(tables);

        // Both the memory and the disk cache are emptied, so images are fetched again after the
        // next sign-in.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();

        //Log out of the facebook session
        LoginManager.getInstance().logOut();
    }

    /**
     * Counts the ActivityRecord rows for this friend under the first activity of type hangout
     * only; it returns 0 when no hangout activity exists. Three such records give 3, whatever
     * their point values.
     */
    public static int getFriendHangoutCount(String fbId) {

        List<Activity> activities = ResourceManager.getActivitiesByType("hangout");

        int hangoutCount = 0;

        if (activities.size() > 0) {

            hangoutCount = new Select().from(ActivityRecord.class)
                    .where(Condition.column("activityId").eq(StringUtils.escapeSql(activities.get(0).getId())))
                    .and(Condition.column("friendFBUid").eq(StringUtils.escapeSql(fbId)))
                    .queryList().size()
                    ;
        }

        return hangoutCount;
    }

    /**
     * Sums points earned with a friend over the first hangout activity plus every
     * FriendshipLevel's activity id. For example, two matching records worth 10 and 25 give 35,
     * and an empty id list gives 0.
     */
    public static long getHangoutPointsSumWithFriend(String fbId) {

        long pointsSum = 0;
        List<String> activityIDs = new ArrayList<String>();

        List<Activity> activities = ResourceManager.getActivitiesByType("hangout");

        if (activities.size() > 0) {
            activityIDs.add(activities.get(0).getId());
        }

        List<FriendshipLevel> friendshipLevels = new Select()
                .from(FriendshipLevel.class)
                .queryList();

        for (FriendshipLevel friendshipLevel : friendshipLevels) {

            activityIDs.add(friendshipLevel.getActivityId());

        }

        if (activityIDs.size() > 0) {

            // The first id seeds the condition and the loop below ORs in the rest. A repeated id
            // only repeats a condition, so each record is still summed once.
            ConditionQueryBuilder<ActivityRecord> queryBuilderActivities = new ConditionQueryBuilder<ActivityRecord>(
                    ActivityRecord.class, Condition.column("activityId")
                                  .eq(StringUtils.escapeSql(activityIDs.get(0))));


            for (int index = 1; index < activityIDs.size(); index++) {

                queryBuilderActivities.or(Condition.column("activityId")
                        .eq(StringUtils.escapeSql(activityIDs.get(index))));
            }

            // One query fetches every record matching any listed activity for this friend; the ids
            // and the friend id pass through escapeSql first.
            List<ActivityRecord> activityRecords = new Select().from(ActivityRecord.class)
                    .where(queryBuilderActivities)
                    .and(Condition.column("friendFBUid").eq(StringUtils.escapeSql(fbId)))
                    .queryList();

            for (ActivityRecord activityRecord : activityRecords) {
                pointsSum = pointsSum + activityRecord.getNumPoints();
            }
        }
        return pointsSum;
    }

    /**
     * Walks the levels in ascending minCheckins order and counts each one the points reach,
     * stopping at the first level above them. With minimums 0, 10 and 25, 12 points give index 2,
     * and points below the lowest minimum give 0.
     */
    public static int getCurrentFriendshipLevelMeterIndex(int totalHangoutPointsWithAFriend) {

        int index = 0;

        List<FriendshipLevel> friendshipLevels = new Select()
                .from(FriendshipLevel.class).where().orderBy(true, "minCheckins")
                .queryList();

        for (FriendshipLevel friendshipLevel : friendshipLevels) {

            if (totalHangoutPointsWithAFriend < friendshipLevel.getMinCheckins()) {
                break;
            }

            index++;
         }

        return index;
    }

    /**
     * Selects the levels whose minimum is at or below the points, sorted descending, and takes the
     * first, which is the highest level reached. With minimums 0, 10 and 25, 12 points give the
     * level at 10; with no qualifying level the result is null.
     */
    public static FriendshipLevel getCurrentFriendshipLevel(int points) {

        List<FriendshipLevel> friendshipLevels = new Select()
                .from(FriendshipLevel.class)
                .where(Condition.column("minCheckins").eq(points))
                .or(Condition.column("minCheckins").lessThan(points))
                .orderBy(false, "minCheckins")
                .queryList();

        return friendshipLevels.size() > 0 ? friendshipLevels.get(0) : null;
    }

    /**
     * Looks for a level whose minimum is above the points. When none exists, the fallback returns
     * the highest level with a minimum above zero.
     */
    public static FriendshipLevel getNextFriendshipLevel(int points) {

        FriendshipLevel friendshipLevel = null;

        List<FriendshipLevel> friendshipLevels = new Select()
                .from(FriendshipLevel.class)
                .where(Condition.column("minCheckins").greaterThan(points))
                .orderBy("minCheckins")
                .queryList();

        if (friendshipLevels.size() > 0) {
            friendshipLevel = friendshipLevels.get(0);
        }

        // With minimums 0, 10 and 25, 30 points find nothing above them, so the level at 25 is
        // returned. The result is null only when every level has a minimum of 0 or no levels
        // exist.
        if (friendshipLevel == null) {

            friendshipLevels =  new Select()
                    .from(FriendshipLevel.class)
                    .where(Condition.column("minCheckins").greaterThan(0))
                    .orderBy(false, "minCheckins")
                    .queryList();

            if (friendshipLevels.size() > 0) {
                friendshipLevel = friendshipLevels.get(0);
            }

        }

        return friendshipLevel;
    }


    /**
     * Loads every row of the given model table without any filter.
     */
    public static <ModelClass extends BaseModel> List<ModelClass> getAll (Class<ModelClass> modelClass) {

        return new Select()
                .from(modelClass)
                .queryList();

    }

    /**
     * Each request method stores the listener both as its typed field and as mLatestInterface
     * before running the task, so success and error replies reach the same caller.
     */
    public void authenticate (AuthManagerInterface userInterface, String username, String password) {

        mLatestInterface = mAuthManagerInterface = userInterface;
        AuthTask authTask = AuthTask.signInRequestTask(this, username, password);
        authTask.executeAPIRequest();
    }

    public void authenticate (AuthManagerInterface userInterface, String fbUserId, String fbAccessToken, Long fbExpirationDate) {

        mLatestInterface = mAuthManagerInterface = userInterface;
        AuthTask authTask = AuthTask.facebookSignInTask(this, fbUserId, fbAccessToken, fbExpirationDate);
        authTask.executeAPIRequest();
    }


    public void updateUser (AuthManagerInterface userInterface, String fbUserId, String fbAccessToken, Long fbExpirationDate) {

        mLatestInterface = mAuthManagerInterface = userInterface;
        AuthTask authTask = AuthTask.updateUserTask(this, fbUserId, fbAccessToken, fbExpirationDate);
        authTask.executeAPIRequest();
    }

    public void register (AuthManagerInterface userInterface, User user, String password) {

        mLatestInterface = mAuthManagerInterface = userInterface;
        AuthTask.registerRequestTask(this, user, password).executeAPIRequest();
    }

    public void register (AuthManagerInterface userInterface, User user, String fbUserId, String fbAccessToken, Long fbExpirationDate) {

        mLatestInterface = mAuthManagerInterface = userInterface;
        AuthTask.registerRequestTask(this, user, fbUserId, fbAccessToken, fbExpirationDate).executeAPIRequest();
    }

    /**
     * Only the server request is made here; local tables and settings are not cleared by this
     * method.
     */
    public void logout (LogOutManagerInterface logOutManagerInterface) {

        mLatestInterface = mLogOutManagerInterface = logOutManagerInterface;
        DeleteAuthTask.logOutTask(this).executeAPIRequest();

    }

    public void getUser (AuthManagerInterface userInterface) {

        mLatestInterface = mAuthManagerInterface = userInterface;

        // Staleness of MY_ACTIVITIES decides the source: stale data triggers a network fetch,
        // otherwise the user is loaded from the database.
        boolean staleRefresh = RefreshManager.isStale(ContentRefresh.ContentTypeDef.MY_ACTIVITIES);

        if (staleRefresh) {
            GetUserTask.getUserTask(this).executeAPIRequest();
        } else {
            GetUserTask.getUserTask(this).executeDBRequest();
        }
    }

    /**
     * A null listener is allowed, and onUpdateSuccess then drops the result; mLatestInterface also
     * becomes null, so an error from this request reaches no one.
     */
    public void putUser (AuthManagerInterface userInterface, User updateUser) {

        mLatestInterface = mAuthManagerInterface = userInterface;
        PutUserTask.putUserTask(this, updateUser).executeAPIRequest();
    }

    /**
     * Uses its own anonymous callback that forwards straight to sessionInterface, so no field of
     * this manager changes and concurrent requests are unaffected.
     */
    public void getSessionTransfer (final SessionTransferManagerInterface sessionInterface, String urlToTransfer) {

        GetSessionTask getSessionTask = GetSessionTask.getSessionTransferTask(new GetSessionTask.SessionInterface() {
            @Override
            public void onDataSuccess(String sessionTransferUrl) {

                sessionInterface.onSuccess(sessionTransferUrl);
            }

            @Override
            public void onError(BaseResponse err) {

                sessionInterface.onError(err);
            }
        }, urlToTransfer);
        getSessionTask.executeAPIRequest();

    }


    /**
     * Results reach onMyActivitySuccess, which forwards them only if no activity post has cleared
     * the listener in the meantime.
     */
    public void fetchMyActivities (ActivityManagerInterface activityInterface) {

        mLatestInterface = mActivityManagerInterface = activityInterface;
        GetMyActivitiesTask.getActivitiesTask(this).executeAPIRequest();
    }

    /**
     * Passes no high-level callback, so the caller learns nothing about success or failure.
     */
    public void postMyActivity (String activityId) {

        postMyActivity(null, activityId);
    }

    public void postMyActivity (PostMyActivityTask.PostMyActivityHighLevelInterface postMyActivityHighLevelInterface, String activityId) {

        // Posts report back through the high-level callback, so the activity listener is cleared.
        mActivityManagerInterface = null;
        PostMyActivityTask.postMyActivityTask(
                this,
                activityId,
                postMyActivityHighLevelInterface
        ).executeAPIRequest();
    }

    /**
     * The friend id is stored on the saved record, which is what the friend hangout count and
     * points queries filter on.
     */
    public void postMyActivity (PostMyActivityTask.PostMyActivityHighLevelInterface postMyActivityHighLevelInterface,
                                String activityId, String friendFBId) {

        // None of the post overloads touch mLatestInterface, so an error from a post goes to the
        // listener of the last request that did set it.
        mActivityManagerInterface = null;
        PostMyActivityTask.postMyActivityTask(
                this,
                activityId,
                friendFBId,
                postMyActivityHighLevelInterface
        ).executeAPIRequest();
    }

    /**
     * A non-null numPoints replaces the activity's own point value when saveActivityLocally stores
     * the record.
     */
    public void postMyActivity (PostMyActivityTask.PostMyActivityHighLevelInterface postMyActivityHighLevelInterface, String activityId, int numPoints) {

        mActivityManagerInterface = null;
        PostMyActivityTask.postMyActivityTask(
                this,
                activityId,
                numPoints,
                postMyActivityHighLevelInterface
        ).executeAPIRequest();
    }

    /**
     * When generatedDateTime comes back with the success callback, saveActivityLocally stores it
     * as both the creation and generated time of the record.
     */
    public void postMyActivity (PostMyActivityTask.PostMyActivityHighLevelInterface postMyActivityHighLevelInterface,
                                String activityId, String friendFBId, Long generatedDateTime) {

        mActivityManagerInterface = null;
        PostMyActivityTask.postMyActivityTask(
                this,
                activityId,
                friendFBId,
                generatedDateTime,
                postMyActivityHighLevelInterface
        ).executeAPIRequest();
    }

    public void postMyActivity (PostMyActivityTask.PostMyActivityHighLevelInterface postMyActivityHighLevelInterface,
                                String activityId, int numPoints, String scannableId) {

        mActivityManagerInterface = null;
        PostMyActivityTask.postMyActivityTask(
                this,
                activityId,
                numPoints,
                scannableId,
                postMyActivityHighLevelInterface
        ).executeAPIRequest();
    }

    public void postRedeemCode (RedeemCodeInterface redeemCodeInterface, String scannableId) {

        // Epoch milliseconds divided by 1000 give whole seconds; for example 12,345 ms becomes 12.
        Long generatedDateTime = new DateTime().getMillis() / 1000L;

        mLatestInterface = mRedeemCodeInterface = redeemCodeInterface;
        PostRedeemCodeTask.getRedeemCodeTask(
                this,
                generatedDateTime,
                scannableId
        ).executeAPIRequest();
    }

    /**
     * Finds the bonus activity by its title; when it is missing, the request still goes out with a
     * null activity id.
     */
    public void postReferral (MyPointsManagerInterface myPointsManagerInterface, String referralCode, String couponCode) {

        Activity referralAcceptedBonus = ResourceManager.getActivityByTitle("Invite Bonus");
        Long generatedDateTime = new DateTime().getMillis() / 1000L;

        String referralBonusActivityId = null;

        if (referralAcceptedBonus != null) {

            referralBonusActivityId = referralAcceptedBonus.getId();

        }

        mLatestInterface = mMyPointsManagerInterface = myPointsManagerInterface;
        PostReferralTask.getReferralTask(
                this,
                referralBonusActivityId,
                referralCode,
                generatedDateTime,
                couponCode
        ).executeAPIRequest();
    }

    /**
     * Sends only when the activity exists, has alert text and earn-point notifications are
     * enabled. For a hangout with a friend, the {FRIEND} placeholder is filled in before the text
     * is read.
     */
    public static void sendActivityNotification(Context context, String activityId, String friendFacebookId, ActivityRecord activityRecord) {

        Activity activity = ResourceManager.getActivityById(activityId);

        if (activity != null) {

            if (activity.getAlertText() != null && PepsiSettings.getNotifyEarnPoints(context)) {

                String alertText;
                if (activity.getType().equalsIgnoreCase("hangout")) {

                    if (friendFacebookId != null) {

                        FacebookFriend friend = FacebookManager.getFriend(friendFacebookId);

                        alertText = activity.getAlertText().replace("{FRIEND}", friend.getName());
                        // The filled-in text replaces the text on the in-memory Activity object
                        // only; nothing here saves it.
                        activity.setAlertText(alertText);
                    }
                }

                sendActivityNotifcation(context, activity, activityRecord);
            }
        }
    }

    /**
     * Builds the notification intent and starts the service that shows it, using the activity's
     * alert text as the message.
     */
    private static void sendActivityNotifcation(Context context, Activity activity, ActivityRecord activityRecord) {

        Intent intentNotification;
        DateTime currentTime;

        //Use the activity record id if we have one...if not derive an id from the current time
        currentTime = new DateTime();

        intentNotification = NotificationCenter.createIntent(
                context,
                activityRecord != null && activityRecord.getId() != null ? activityRecord.getId().intValue() : currentTime.getSecondOfDay() + currentTime.getMillisOfDay(),
                activity.getAlertText(),
                null,
                "points_earned",
                null,
                activity,
                activityRecord
        );

        context.startService(intentNotification);

    }

    /**
     * Forwards the user without saving it, unlike onUserAuthSuccess.
     */
    @Override
    public void onUserSuccess(User freshResponse) {
        if (mAuthManagerInterface != null) {
            mAuthManagerInterface.onSuccess(freshResponse);
        }
    }

    @Override
    public void onUserAuthSuccess(User freshResponse) {

        // Saving before notifying means the listener, and any later getCurrentUser call, already
        // sees the signed-in user.
        freshResponse.save(false);

        if (mAuthManagerInterface != null) {
            mAuthManagerInterface.onSuccess(freshResponse);
        }

    }

    /**
     * Recomputes the total from scratch by summing every record ResourceManager.getMyActivities
     * returns, so repeated calls give the same figure. It does nothing when no user is stored.
     */
    public static void calculateUserPoints () {

        User currentUser = UserManager.getCurrentUser();

        if (currentUser != null) {

            int pointsEarned = 0;

            List<ActivityRecord> activityRecords = ResourceManager.getMyActivities();

            for (ActivityRecord activityRecord : activityRecords) {
                pointsEarned += activityRecord.getNumPoints();
            }

            currentUser.setTotalPoints(pointsEarned);
            currentUser.save(false);

            //Update the totalPoints so the My Points screen can update
            BusHelper.getInstance().post(new PointsUpdateEvent(pointsEarned));
        }

    }

    /**
     * Updates the user and posts an event so that the points can be updated throughout the app.
     * @param amount  Amount to add to the current points for a user.
     */

    public void updateUserAndRefreshPoints(int amount) {

        // Adds to the stored total instead of recomputing it, so a User row must exist. A total of
        // 120 with amount 15 saves and posts 135.
        User currentUser = UserManager.getCurrentUser();
        int newTotal = currentUser.getTotalPoints() + amount;

        currentUser.setTotalPoints(newTotal);
        currentUser.save(false);

        //Update the totalPoints so the My Points screen can update
        BusHelper.getInstance().post(new PointsUpdateEvent(newTotal));
    }

    @Override
    public void onUpdateSuccess(User updatedUser) {
        if (mAuthManagerInterface != null) {
            mAuthManagerInterface.onSuccess(updatedUser);
        }

    }


    /**
     * postMyActivity sets the listener to null, so fetched activities are dropped if a post
     * started after the fetch.
     */
    @Override
    public void onMyActivitySuccess(List<ActivityRecord> activities) {

        if (mActivityManagerInterface != null) {
            mActivityManagerInterface.onMyActivitiesSuccess(activities);
        }
    }

    @Override
    public void onDataSuccess(String sessionTransferUrl) {

        mSessionTransferManagerInterface.onSuccess(sessionTransferUrl);
    }

    /**
     * Records the points locally first, then reports the server's awarded points to the points
     * listener if a referral set one.
     */
    @Override
    public void onActivitySuccess(
            String activityId, Integer numPoints, String friendFBId, String scannableId, Long generatedDate, Integer awardedPoints,
            PostMyActivityTask.PostMyActivityHighLevelInterface postMyActivityHighLevelInterface) {

        onPointsEarned(activityId, numPoints, friendFBId, scannableId, generatedDate, postMyActivityHighLevelInterface);

        if (mMyPointsManagerInterface != null) {
            mMyPointsManagerInterface.onSuccessPoints(awardedPoints);
        }

    }

    /**
     * On failure nothing is saved locally; only the optional high-level callback hears about it.
     */
    @Override
    public void onActivityFailure(PostMyActivityTask.PostMyActivityHighLevelInterface postMyActivityHighLevelInterface) {

        if (postMyActivityHighLevelInterface != null) {
            postMyActivityHighLevelInterface.onCompletion(false);
        }
    }


    /**
     * A redeemed code is saved with its points and generated time but no friend or scannable id,
     * and then the redeem listener gets the points and coupon URL.
     */
    @Override
    public void onSuccessPoints(String activityId, Long generatedTime, Integer numPoints, String couponDetailUrl) {

        onPointsEarned(activityId, numPoints, null, null, generatedTime, null);

        if (mRedeemCodeInterface != null) {
            mRedeemCodeInterface.onSuccessPoints(numPoints, couponDetailUrl);
        }
    }


    @Override
    public void onReferralSuccess(String activityId, String friendFBId, Long generatedDateTime, Integer awardedPoints) {

        // Passing null numPoints makes saveActivityLocally use the activity's own point value.
        onPointsEarned(activityId, null, friendFBId, null, generatedDateTime, null);

        if (mMyPointsManagerInterface != null) {
            mMyPointsManagerInterface.onSuccessPoints(awardedPoints);
        }
    }


    /**
     * The high-level callback receives true even when the activity is unknown locally and no
     * record is saved.
     */
    private void onPointsEarned(String activityId, Integer numPoints, String friendFBId, String scannableId,
                                Long generatedDateTime, PostMyActivityTask.PostMyActivityHighLevelInterface postMyActivityHighLevelInterface) {

        Activity activity = ResourceManager.getActivityById(activityId);

        if (activity != null) {

            ActivityRecord activityRecord = saveActivityLocally(activityId, numPoints, friendFBId, scannableId, generatedDateTime);

            //notify user with a notification
            if (PepsiSettings.getNotifyEarnPoints(PepsiApp.getInstance())) {
                // Passing the saved record lets the notification take its id from the record
                // instead of from the clock.
                sendActivityNotification(PepsiApp.getInstance(), activityId, friendFBId, activityRecord);
            }
        }

        if (postMyActivityHighLevelInterface != null) {
            postMyActivityHighLevelInterface.onCompletion(true);
        }
    }


    /**
     * Forwards the server's result unchanged; local data is cleared only by the logUserOut
     * methods.
     */
    @Override
    public void onLogOutSuccess(boolean wasSuccessful) {
        mLogOutManagerInterface.onLogOutSuccess(wasSuccessful);
    }

    /**
     * Logs the message if present, then reports to whichever listener the latest recording request
     * set, which may belong to a different request than the one that failed.
     */
    @Override
    public void onError(BaseResponse err) {

        if (err != null) {
            if (err.getMessage() != null) {
                DLog.d("PEPSI_PASS", err.getMessage());
            }
        }

        // The error reaches the listener of the latest request made through this manager.
        if (mLatestInterface != null) {
            mLatestInterface.onError(err);
        }
    }


    /**
     * The first parameter is an activity id, used to look up the Activity that supplies the name
     * and default points. The method returns null without saving when that Activity is not found
     * locally.
     */
    private ActivityRecord saveActivityLocally(String activityRecordId, Integer numPoints, String friendFBId, String scannableId, Long generatedTime) {

        Activity activity;
        ActivityRecord activityRecord = new ActivityRecord();

        activity = ResourceManager.getActivityById(activityRecordId);
        if (activity != null) {

            activityRecord.setActivityId(activity.getId());

            if (numPoints != null) {
                activityRecord.setNumPoints(numPoints);
            } else {
                activityRecord.setNumPoints(activity.getPoints());
            }

            activityRecord.setName(activity.getTitle());

            if (friendFBId != null) {
                activityRecord.setFriendFBUid(friendFBId);
            }

            if (scannableId != null) {
                activityRecord.setScannableId(scannableId);
            }

            // A server-supplied time fills both date fields; otherwise the creation date is the
            // current time in seconds and the generated time stays unset.
            if (generatedTime != null) {
                activityRecord.setDateCreated(generatedTime);
                activityRecord.setGeneratedDateTime(generatedTime);
            } else {
                DateTime currentTime = new DateTime();
                activityRecord.setDateCreated(currentTime.getMillis() / 1000L );
            }

            activityRecord.save(false);

            DLog.d("PEPSI_PASS", "adding locally "+ activityRecordId);

            // Runs after the save so the new record is included in the recomputed total and the
            // posted event.
            UserManager.calculateUserPoints();

        } else {
            activityRecord = null;
        }

        return activityRecord;
    }

    /**
     * True only when today's pop count is exactly one below the daily maximum, the bubble bonus
     * activity exists and is within its publish and expiry window, and no record of it exists
     * since local midnight. With a maximum of 10, only a count of 9 can return true.
     */
    public static boolean isBubblePoppingBonusAllowedToday() {
        DateTime midnightToday = DateTime.now().withTimeAtStartOfDay();

        if (getBubblePopCount() == ( PoppableBubble.BUBBLE_POPPING_DAILY_MAX -1)) {
            Activity activity = ResourceManager.getActivityByTypeLite(PoppableBubble.BUBBLE_BONUS_TYPE);

            if(activity != null && activity.isValidPublishAndExpiry()) {

                // Local midnight in epoch seconds limits the search to records from today.
                List<ActivityRecord> activityRecords = ResourceManager.getMyActivities(midnightToday.getMillis() / 1000L);

                for(ActivityRecord activityRecord : activityRecords) {
                    if(activityRecord.getActivityId().equalsIgnoreCase(activity.getId())) {
                        return false;
                    }
                }
                return true;

            }
        }

        return false;
    }

    /**
     * Each call adds one row, and getBubblePopCount counts the rows created today.
     */
    public static void trackBubblePop() {
        BubblePop bubblePop = new BubblePop();
        bubblePop.save(true);
    }

    /**
     * Counts rows whose dateCreated, in epoch seconds, is strictly after local midnight, so a pop
     * stamped exactly at midnight is not counted.
     */
    public static int getBubblePopCount() {

        DateTime midnightToday = DateTime.now().withTimeAtStartOfDay();

        List<BubblePop> bubblePopBonuses = new Select().from(BubblePop.class)
                .where(Condition.column("dateCreated").greaterThan(midnightToday.getMillis() / 1000L))
                .queryList();

        return bubblePopBonuses.size();
    }


    /**
     * Posts the install bonus once, guarded by the user's flag, a valid install activity and the
     * absence of any record for it. A failed post leaves the flag unset, so the next call tries
     * again.
     */
    public void checkIfInstallBonusBeenGranted () {

        User currentUser = getCurrentUser();

        if (currentUser != null && !currentUser.getInstallBonusReceived()) {

            final Activity activity = ResourceManager.getActivityByTypeFull(INSTALL_BONUS_TYPE);

            if (activity != null && activity.isValidPublishAndExpiry()) {

                boolean activityRecordCreated = ResourceManager.getActivityRecordsForActivityId(activity.getId()).size() > 0;

                if (!activityRecordCreated) {

                    postMyActivity(new PostMyActivityTask.PostMyActivityHighLevelInterface() {
                        @Override
                        public void onCompletion(boolean isSuccessful) {

                            if (isSuccessful) {

                               // The user is reloaded because saving the bonus record already
                               // saved a new point total; saving the earlier object would write
                               // the old total back.
                               User currentUser = getCurrentUser();
                               currentUser.setInstallBonusReceived(true);
                               currentUser.save(false);

                               // The updated flag is sent to the server with no listener, so
                               // neither its result nor its error reaches a caller.
                               putUser(null, currentUser);
                            }
                        }
                    }, activity.getId()) ;

                }
            }
        }
    }

    /**
     * Same flow as the install bonus, but runs only for Facebook-linked users and uses the social
     * proximity flag and activity type.
     */
    public void checkIfProximityBonusBeenGranted () {

        if (isFacebookActiveSession()) {

            User currentUser = getCurrentUser();

            if (currentUser != null && !currentUser.getSocialProximityBonusReceived()) {

                final Activity activity = ResourceManager.getActivityByTypeFull(SOCIAL_PROXIMITY_LOC_BONUS);

                if (activity != null && activity.isValidPublishAndExpiry()) {

                    boolean activityRecordCreated = ResourceManager.getActivityRecordsForActivityId(activity.getId()).size() > 0;

                    if (!activityRecordCreated) {

                        postMyActivity(new PostMyActivityTask.PostMyActivityHighLevelInterface() {
                            @Override
                            public void onCompletion(boolean isSuccessful) {

                                if (isSuccessful) {

                                    User currentUser = getCurrentUser();
                                    currentUser.setSocialProximityBonusReceived(true);
                                    currentUser.save(false);

                                    putUser(null, currentUser);
                                }
                            }
                        }, activity.getId());

                    }
                }
            }

        }
    }

    /**
     * Receives awarded points from referrals, and also from activity posts while it remains set.
     */
    public interface MyPointsManagerInterface extends BaseManagerInterface {
        void onSuccessPoints(Integer awardedPoints);
    }


    /**
     * Receives the list fetched by fetchMyActivities.
     */
    public interface ActivityManagerInterface extends BaseManagerInterface {
        void onMyActivitiesSuccess(List<ActivityRecord> activities);
    }

    /**
     * Receives the user after sign-in, registration, a user fetch or an update.
     */
    public interface AuthManagerInterface extends BaseManagerInterface {
        void onSuccess (User freshResponse);
    }

    /**
     * Receives the URL produced by getSessionTransfer.
     */
    public interface SessionTransferManagerInterface extends BaseManagerInterface {
        void onSuccess (String sessionTransferUrl);
    }

    /**
     * Receives the points earned and the coupon detail URL from a code redemption.
     */
    public interface RedeemCodeInterface extends BaseManagerInterface {
        void onSuccessPoints(Integer earned, String url);
    }

    /**
     * Receives the server's logout result from logout.
     */
    public interface LogOutManagerInterface extends BaseManagerInterface {
        void onLogOutSuccess (boolean wasSuccessful);
    }

}
