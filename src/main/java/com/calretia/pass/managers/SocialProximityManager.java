/*
 * Sends location-based proximity requests through ProximityDetectTask and
 * DeleteProximityDetectTask, saves the friends they return, and relays results to the callback
 * given with the latest request. Each request method overwrites the shared callback, location and
 * mDeleteIsLatest fields, so one instance tracks one request at a time; the tasks call back into
 * onDataSuccess or onError. The static part turns a list of nearby friends into hangouts:
 * computeProximityFriends matches them against the Facebook friends list, then hangoutWithFriends
 * posts hangout activities within each activity's daily limit, plus friendship-level and
 * daily-maximum activities and a pending Hangout row. A static counter of in-flight requests makes
 * computeProximityFriends skip a round until every request from the previous round has called
 * back.
 */
package com.calretia.pass.managers;

import android.location.Location;

import com.calretia.pass.data.models.Activity;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.Friend;
import com.calretia.pass.data.models.FriendshipLevel;
import com.calretia.pass.data.models.Hangout;
import com.calretia.pass.managers.tasks.DeleteProximityDetectTask;
import com.calretia.pass.managers.tasks.PostMyActivityTask;
import com.calretia.pass.managers.tasks.ProximityDetectTask;
import com.calretia.pass.managers.tasks.PushSubscribeTask;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.utils.DLog;
import com.calretia.pass.utils.StringUtils;
import com.calretia.pass.utils.TimeUtils;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTime;

public class SocialProximityManager implements ProximityDetectTask.ProximityInterface,
	DeleteProximityDetectTask.DeleteProximityInterface, UserManager.ActivityManagerInterface
{

	/**
	 * Callback for the three proximity requests; each new request replaces it, so an earlier
	 * caller stops receiving results once another request starts.
	 */
	ProximityManagerInterface mProximityInterface;
	DeleteProximityManagerInterface mDeleteProximityInterface;
	/**
	 * Location of the latest proximity request, handed back together with the friends in
	 * onDataSuccess.
	 */
	Location mLocation;
	/**
	 * True while a delete was the most recent request; onError uses it to pick which callback
	 * receives the error.
	 */
	boolean mDeleteIsLatest;

	/**
	 * Returns the Hangout row that hangoutWithFriends saved with pending set to true; querySingle
	 * gives null when no such row exists.
	 */
	public static Hangout getPendingHangout()
	{
		return new Select().from(Hangout.class).where(Condition.column("pending").eq(true)).querySingle();
	}

	/**
	 * The three proximity requests differ only in the task factory used and in whether an access
	 * token is sent; each reads latitude, longitude and accuracy from the location, so location
	 * must not be null.
	 */
	public void postProximityDetect(ProximityManagerInterface proximityInterface, String accessToken,
			String accessTokenType, Location location)
	{
		mProximityInterface = proximityInterface;
		mDeleteIsLatest = false;
		mLocation = location;
		ProximityDetectTask task = ProximityDetectTask.postProximityDetectTask(this, accessToken, accessTokenType,
				location.getLatitude(), location.getLongitude(), location.getAccuracy());
		task.executeAPIRequest();
	}

	public void putProximityFriends(ProximityManagerInterface proximityInterface, String accessToken,
			String accessTokenType, Location location)
	{
		mProximityInterface = proximityInterface;
		mDeleteIsLatest = false;
		mLocation = location;
		ProximityDetectTask task = ProximityDetectTask.putProximityFriendsTask(this, accessToken,
				accessTokenType, location.getLatitude(), location.getLongitude(), location.getAccuracy());
		task.executeAPIRequest();
	}

	public void putProximityDetect(ProximityManagerInterface proximityInterface,
								   Location location)
	{
		mProximityInterface = proximityInterface;
		mDeleteIsLatest = false;
		mLocation = location;
		ProximityDetectTask task = ProximityDetectTask.putProximityDetectTask(this,
				location.getLatitude(), location.getLongitude(), location.getAccuracy());
		task.executeAPIRequest();
	}

	public void deleteProximityDetect(DeleteProximityManagerInterface proximityInterface)
	{
		mDeleteProximityInterface = proximityInterface;
		// Marks the delete as latest, so an error from this task goes to the delete callback
		// rather than the proximity one.
		mDeleteIsLatest = true;
		DeleteProximityDetectTask task = DeleteProximityDetectTask.deleteProximityTask(this);
		task.executeAPIRequest();
	}

	public void pushSubscribe(
			PushSubscribeTask.PushSubscribeInterface callback
	) {
		// Registers this device's UAirship push channel ID with the platform string "android";
		// deleteSubscribe sends the same pair to remove the subscription.
		String channelId = UAirship.shared().getPushManager().getChannelId();
		DLog.d("PEPSI_PASS", this.getClass().getSimpleName() + " " + channelId);
		PushSubscribeTask.pushSubscribeTask(callback, channelId, "android").executeAPIRequest();
	}

	public void deleteSubscribe(
			PushSubscribeTask.PushSubscribeInterface callback
	) {
		String channelId = UAirship.shared().getPushManager().getChannelId();
		DLog.d("PEPSI_PASS", this.getClass().getSimpleName() + " " + channelId);
		PushSubscribeTask.deleteSubscriptionTask(callback, channelId, "android").executeAPIRequest();
	}

	@Override
	public void onDataSuccess(List<Friend> friends)
	{
		// Every returned friend is saved before the callback fires, so the listener can already
		// find them stored.
		for (Friend f : friends)
		{
			f.save(true);
		}
		if (mProximityInterface != null)
			mProximityInterface.onProximitySuccess(friends, mLocation);
	}

	@Override
	public void onError(BaseResponse err)
	{
		// The error goes to the delete callback when a delete was the latest request, otherwise
		// to the proximity callback.
		if (mDeleteIsLatest && mDeleteProximityInterface != null)
			mDeleteProximityInterface.onError(err);
		else if (mProximityInterface != null)
			mProximityInterface.onProximityError();
	}

	@Override
	public void onDataSuccess(Boolean success)
	{
		// pass on
		mDeleteProximityInterface.onDeleteProximitySuccess(success);
	}

	@Override
	public void onMyActivitiesSuccess(List<ActivityRecord> result)
	{

	}

	public static interface ProximityManagerInterface extends BaseManagerInterface
	{
		void onProximitySuccess(List<Friend> friends, Location location);
		void onProximityError();
	}

	public static interface DeleteProximityManagerInterface extends BaseManagerInterface
	{
		void onDeleteProximitySuccess(Boolean status);
	}

	/**
	 * Number of asynchronous requests started by computeProximityFriends and hangoutWithFriends
	 * that have not yet called back. Each is counted up just before it starts and down in its
	 * completion or error callback; while the count is above zero, a new round is skipped.
	 */
	private static AtomicInteger asyncOperationsCounter = new AtomicInteger(0);

	/**
	 * Counts today's records for the activity returned by getActivityByTypeLite("hangout"), or
	 * returns 0 when there is none. dateCreated is compared in seconds: a local midnight of
	 * 1,700,000,000,000 ms becomes 1,700,000,000, and only records created after it are counted.
	 */
	private static int getHangoutCountToday()
	{
		DateTime midnightToday = DateTime.now().withTimeAtStartOfDay();
		long today = midnightToday.getMillis()/1000;

		Activity activity = ResourceManager.getActivityByTypeLite("hangout");

		if (activity != null)
		{
			List<ActivityRecord> records = new Select().from(ActivityRecord.class).where(Condition.column("dateCreated").greaterThan(today)).and(Condition.column("activityId").eq(StringUtils.escapeSql(activity.getId()))).queryList();
			return records.size();
		}
		else
			return 0;
	}

	/**
	 * Today's records of one activity with one friend; hangoutWithFriends requires zero here,
	 * allowing at most one hangout per friend per activity per day.
	 */
	private static int getCountTodayWithFriend(String activityId, String fbId)
	{
		DateTime midnightToday = DateTime.now().withTimeAtStartOfDay();
		long today = midnightToday.getMillis() / 1000;

		List<ActivityRecord> records = new Select().from(ActivityRecord.class).where(Condition.column("dateCreated").greaterThan(today)).and(Condition.column("friendFBUid").eq(StringUtils.escapeSql(fbId))).and(Condition.column("activityId").eq(StringUtils.escapeSql(activityId))).queryList();

		return records.size();
	}

	/**
	 * Same filter without the date bound, giving the lifetime count that decides which friendship
	 * levels have been reached.
	 */
	private static int getCountLifetimeWithFriend(String activityId, String fbId)
	{
		List<ActivityRecord> records = new Select().from(ActivityRecord.class).where(Condition.column("friendFBUid").eq(StringUtils.escapeSql(fbId))).and(Condition.column("activityId").eq(StringUtils.escapeSql(activityId))).queryList();

		return records.size();
	}

	/**
	 * Synchronized on the class, so concurrent calls run the counter check and setup one after
	 * another.
	 */
	public static synchronized void computeProximityFriends(List<Friend> proximityFriendsList)
	{
		// if there are async operations pending, skip this round
		if (asyncOperationsCounter.get() > 0)
		{
			DLog.d("PEPSI_PASS", "Skipping computeProximityFriends: there are " + asyncOperationsCounter.get() + " pending operations");
			return;
		}
		asyncOperationsCounter.set(0);

		DLog.d("PEPSI_PASS", "Got list friends list: " + proximityFriendsList.size());

		// build set of scanned friends IDs (might need to execute FB friends refresh)
		boolean mustUpdateFriends = false;
		// IDs of the nearby friends; final so the anonymous Facebook callback can read it.
		final Set<String> friendIds = new HashSet<String>();
		for (Friend friend : proximityFriendsList)
		{
			FacebookFriend fbFriend = FacebookManager.getFriend(friend.getId());
			// Any nearby ID with no stored Facebook friend sets the flag; after the loop the
			// Facebook friends refresh date is invalidated once, however many IDs were unknown.
			if (fbFriend == null)
			{
				DLog.d(SocialProximityManager.class.getSimpleName(), "Must update friends because of new ID: " + friend.getId());
				mustUpdateFriends = true;
			}
			friendIds.add(friend.getId());
		}
		if (mustUpdateFriends)
		{
			DLog.d(SocialProximityManager.class.getSimpleName(), "Must update friends from facebook");
			PepsiSettings.invalidateFacebookFriendsRefreshDate(PepsiApp.getInstance());
		}

		// once we have the FB friend list, filter
		asyncOperationsCounter.incrementAndGet();
		FacebookManager.getFBFriends(new FacebookManager.GetFBFriendsInterface()
		{
			@Override
			public void onCompletion(List<FacebookFriend> fbFriends)
			{
				// find friends who are also "hangouting" now
				List<FacebookFriend> hangoutFriends = new ArrayList<FacebookFriend>();
				// A null list leaves hangoutFriends empty, and hangoutWithFriends then does
				// nothing.
				if (fbFriends != null)
				{
					for (FacebookFriend fbFriend : fbFriends)
					{
						if (friendIds.contains(fbFriend.getId()))
							hangoutFriends.add(fbFriend);
					}
				}
				hangoutWithFriends(hangoutFriends);
				// Decremented only after hangoutWithFriends has counted up its own posts, so the
				// counter does not drop to zero between the lookup and those posts.
				asyncOperationsCounter.decrementAndGet();
			}

			@Override
			public void onFacebookError(String errorMessage)
			{
				// On a Facebook error the round ends with no hangouts and only releases its count.
				asyncOperationsCounter.decrementAndGet();
			}
		});
	}

	/**
	 * Works through every "hangout" activity that is valid for publishing, posting at most one
	 * hangout per friend per day until the activity's maxPerDay is reached. Example: maxPerDay 3,
	 * two hangouts already today, new friends A and B: A is posted, the count reaches 3 and the
	 * "hangout_max" activity is posted too; B fails the limit check but is still added to the
	 * pending Hangout.
	 */
	private static void hangoutWithFriends(List<FacebookFriend> friendsToHangoutWith)
	{
		// if there are any friend to hang out with...
		if (friendsToHangoutWith.size() > 0)
		{
			List<Activity> hangoutActivities = ResourceManager.getActivitiesByType("hangout");
			for (final Activity activity : hangoutActivities)
			{
				// get hangout info
				Integer maxPerDay = activity.getMaxPerDay();
				// Recomputed for each activity from the stored records; the local copy then rises
				// by one for each hangout posted below.
				Integer hangoutsSoFar = getHangoutCountToday();

				// do we need to hangout with any?
				if (hangoutsSoFar < maxPerDay && activity.isValidPublishAndExpiry())
				{
					// create pending hangout object
					// it will remain pending until all hangout activities are done
					final Hangout pendingHangout = new Hangout();
					pendingHangout.setDateCreated(TimeUtils.getCurrentDate());
					pendingHangout.setPending(true);
					pendingHangout.setActivityId(activity.getId());

					// go through friends
					for (final FacebookFriend friend : friendsToHangoutWith)
					{
						// add friend to pending hangout object
						pendingHangout.addFriendFbUid(friend.getId());

						// how many times today have we hung out with this one?
						Integer sameDayCount = getCountTodayWithFriend(activity.getId(), friend.getId());
						if (sameDayCount == 0 && hangoutsSoFar < maxPerDay)
						{
							// hangout instance of activity with this friend
							hangoutsSoFar++;
							final int finalHangoutsSoFar = hangoutsSoFar;
							// Creation time in seconds, the same unit that the daily counts
							// compare against.
							long dateCreated = (new DateTime()).getMillis()/1000;
							asyncOperationsCounter.incrementAndGet();
							new UserManager().postMyActivity(new PostMyActivityTask.PostMyActivityHighLevelInterface()
							{
								@Override
								public void onCompletion(boolean success)
								{
									// Counted down first, whatever the outcome, so a failed post
									// still releases its slot.
									asyncOperationsCounter.decrementAndGet();
									if (success)
									{
										// post other friendship levels if achieved
										Integer timesToDate = getCountLifetimeWithFriend(activity.getId(), friend.getId());
										List<FriendshipLevel> levels = FriendshipLevel.getFriendShipLevelsUpTo(timesToDate);
										if (levels != null)
										{
											for (FriendshipLevel level : levels)
											{
												// check if friendship level achieved
												ActivityRecord record = ActivityRecord.findByActivityIdAndFriendId(level.getActivityId(), friend.getId());
												if (record == null)
												{
													// achieved but no activity record exists yet, post friendship record
													asyncOperationsCounter.incrementAndGet();
													new UserManager().postMyActivity(new PostMyActivityTask.PostMyActivityHighLevelInterface()
													{
														@Override
														public void onCompletion(boolean success)
														{
															asyncOperationsCounter.decrementAndGet();
														}
													}, level.getActivityId(), friend.getId());
												}
											}
										}

										AnalyticsManager.getInstance().hangout();
									}
								}
							}, activity.getId(), friend.getId(), dateCreated);

							// post hang out limit action item if we reached daily limit
							if (finalHangoutsSoFar >= maxPerDay)
							{
								// get max hang out action item
								Activity hangoutLimitAction = ResourceManager.getActivityByTypeFull("hangout_max");
								if (hangoutLimitAction != null && hangoutLimitAction.isValidPublishAndExpiry())
								{
									// post max hang out action item
									asyncOperationsCounter.incrementAndGet();
									new UserManager().postMyActivity(new PostMyActivityTask.PostMyActivityHighLevelInterface()
									{
										@Override
										public void onCompletion(boolean success)
										{
											asyncOperationsCounter.decrementAndGet();
										}
									}, hangoutLimitAction.getId());
								}
							}
						}
					}

					// save pending hangout object
					pendingHangout.save(false);
				}
			}
		}
	}

}
