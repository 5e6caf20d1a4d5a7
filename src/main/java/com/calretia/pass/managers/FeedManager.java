package com.calretia.pass.managers;

import android.os.AsyncTask;
import android.util.Log;

import com.calretia.pass.data.models.Activity;
import com.calretia.pass.data.models.ActivityFeedStatus;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.data.models.ContentRefresh;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.data.models.ManifestMessage;
import com.calretia.pass.data.models.Scannable;
import com.calretia.pass.pepsi.Constants;
import com.calretia.pass.services.base.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Feed algorithm that creates a timeline for the actions
 */
public class FeedManager {

	private static final String TAG = FeedManager.class.getSimpleName();

	/**
	 * Receives the built feed; it is called from onPostExecute, so it runs on the main thread.
	 */
	public interface FeedAlgorithmListener {
		public void onCompletion(final List<FeedItem> feedItems);
	}

	/**
	 * Defaults to allowing a remote fetch of my activities when they are stale.
	 */
	public static void getFeed(final FeedAlgorithmListener feedAlgorithmListener) {
		getFeed(feedAlgorithmListener, true);
	}

	/**
	 * Run feed algorithm
	 */
	public static void getFeed(final FeedAlgorithmListener feedAlgorithmListener, boolean remoteFetch) {
		// Both callbacks build the feed, so a failed fetch still yields a feed from locally stored
		// records. Points are recalculated only on success.
		UserManager.ActivityManagerInterface activityManagerInterface = new UserManager.ActivityManagerInterface() {
			@Override
			public void onMyActivitiesSuccess(List<ActivityRecord> myActivities) {
				runFeedAlgorithmAsync(feedAlgorithmListener);
				UserManager.calculateUserPoints();
			}

			@Override
			public void onError(BaseResponse baseResonse) {
				runFeedAlgorithmAsync(feedAlgorithmListener);
			}
		};
		// fetch my activities only when a remote fetch is allowed and they are stale
		if(remoteFetch && RefreshManager.isStale(ContentRefresh.ContentTypeDef.MY_ACTIVITIES)) {
			new UserManager().fetchMyActivities(activityManagerInterface);
		} else {
			// Skips the network and goes straight to the feed. The null list is unused, because
			// the algorithm reads records from ResourceManager.
			activityManagerInterface.onMyActivitiesSuccess(null);
		}
	}

	private static void runFeedAlgorithmAsync(final FeedAlgorithmListener feedAlgorithmListener) {
		AsyncTask<Void, Void, List<FeedItem>> feedAlgorithmTask = new AsyncTask<Void,Void,List<FeedItem>>() {

			@Override
			protected List<FeedItem> doInBackground(Void... v) {
				return feedAlgorithm();
			}

			@Override
			protected void onPostExecute(List<FeedItem> feedItems) {
				super.onPostExecute(feedItems);
				feedAlgorithmListener.onCompletion(feedItems);
			}
		};
		// Runs on the thread pool rather than the default serial executor, so this task does not
		// queue behind other AsyncTasks.
		feedAlgorithmTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * This method goes through all user actions and manages their display in the feed
	 * A list of activities records are compared and replace by the proper status in the activity
	 */
	private static List<FeedItem> feedAlgorithm() {
		List<FeedItem> feedItems = new ArrayList<FeedItem>();
		// get the list of activities records
		List<ActivityRecord> activityRecords = ResourceManager.getMyActivities();
		List<ActivityRecord> activityDisplayRecords = new ArrayList<ActivityRecord>();

		// Populate the hash map manually
		List<ManifestMessage> manifestMessages = ResourceManager.getAllManifestMessages();
		Map<String,ManifestMessage> messages = new HashMap<String,ManifestMessage>();
		for (ManifestMessage m : manifestMessages) {
			messages.put(m.getKey(), m);
		}

		// Merges hangout records that have a friend into an earlier hangout display record
		// generated within 1800 seconds. The friend is added and the points are summed. For
		// example, generated times 1000 and 2500 differ by 1500 and merge, while 1000 and 3000
		// differ by 2000 and stay separate.
		for(ActivityRecord activityRecord : activityRecords) {
			boolean insertNewRecord = true;
			Activity activity = null;
			if(activityRecord.getActivityId() != null){
				activity = ResourceManager.getActivityById(activityRecord.getActivityId());
			}
			if(activity == null) {
				// Records whose activity id is null or unknown are dropped entirely.
				insertNewRecord = false;
			} else if(activityRecord.getFriendFBUid() != null && activity.getType().equalsIgnoreCase("hangout")) {
				// generated at
				if(activityRecord.getGeneratedDateTime() == 0) {
					// This mutates the record in place: a zero generated time takes the creation
					// time, which the date filters later rely on.
					activityRecord.setGeneratedDateTime(activityRecord.getDateCreated());
				}
				// Merges into the first match in list order. Any hangout record can be the target,
				// including one without a friend.
				for(ActivityRecord existingActivityRecord : activityDisplayRecords) {

					Activity existingActivity = null;
					if(existingActivityRecord.getActivityId() != null) {
						existingActivity = ResourceManager.getActivityById(existingActivityRecord.getActivityId());
					}
					if(existingActivityRecord.getGeneratedDateTime() == 0) {
						existingActivityRecord.setGeneratedDateTime(existingActivityRecord.getDateCreated());
					}
					if(existingActivity != null && existingActivity.getType().equalsIgnoreCase("hangout")) {
						if(Math.abs(activityRecord.getGeneratedDateTime() - existingActivityRecord.getGeneratedDateTime()) <= 1800) {
							// we have a new friend being added close to this moment
							existingActivityRecord.addFriend(activityRecord.getFriendFBUid());
							// adjust points as well
							existingActivityRecord.setNumPoints(existingActivityRecord.getNumPoints() + activityRecord.getNumPoints());
							insertNewRecord = false;
							break;
						}
					}
				}
			}

			if(insertNewRecord == true) {
				// add the activity record to our list of display records
				activityDisplayRecords.add(activityRecord);
			}
		}

		// Each display record yields at most one feed item. Records are kept in their original
		// order, with no sorting by date.
		for(ActivityRecord activityDisplayRecord : activityDisplayRecords) {
			// Process activity record and display it or not
			ActivityFeedStatus feedStatus = getActivityFeedStatusForRecord(activityDisplayRecord);
			// corresponding activity matching the activity record
			Activity activity = ResourceManager.getActivityById(activityDisplayRecord.getActivityId());
			if (activity == null) {
				continue;
			}

			// create feed items to the feed list for display
			FeedItem feedItem = new FeedItem();
			// Every item is typed HANGOUT whatever the activity type; the real type goes in
			// activityType.
			feedItem.setType(Constants.FeedType.HANGOUT.name());
			feedItem.setActivityType(activity.getType());
			feedItem.setActivityId(activity.getId());
			feedItem.setDateCreated(activityDisplayRecord.getDateCreated());
			feedItem.setPoints(activityDisplayRecord.getNumPoints());
			feedItem.setFbUid(activityDisplayRecord.getFriendFBUid());

			FacebookFriend fbFriend = activityDisplayRecord.getFirstFBFriend();
			// The result of getFriend is not used here, so fbFriend stays null for this item on
			// this pass.
			if (fbFriend == null) {
				if(activityDisplayRecord.getFirstFBFriendId() != null && activityDisplayRecord.getFirstFBFriendId().length()> 0) {
					FacebookManager.getInstance().getFriend(null, activityDisplayRecord.getFirstFBFriendId());
				}
			}

			// An item without a matching status is still added, carrying only the base fields set
			// above.
			if(feedStatus == null) {
				Log.e(TAG, "feed status is null");
			} else {
				feedItem.setFeedStatusId(feedStatus.getId());
				feedItem.setShareMessage(ShareManager.getInstance().getShareMessageForActivity(feedStatus.getShareMessage(), activity.getId()));
				feedItem.setTitle(activityDisplayRecord.replaceTokensInText(feedStatus.getTitle()));
				feedItem.setSubTitle(activityDisplayRecord.replaceTokensInText(feedStatus.getSubtitle()));
				feedItem.setDescription(activityDisplayRecord.replaceTokensInText(feedStatus.getDescription()));

				// override the image based on the way we process the feed
				Scannable scannable = null;
				// Image precedence: scannable feed media, then status media, then the friend
				// picture, then activity media. When a friend uid is set but fbFriend is null, no
				// image is set, and activity media is not tried.
				if(activityDisplayRecord.getScannableId() != null) {
					scannable = ResourceManager.getScannableById(activityDisplayRecord.getScannableId());
				}
				if(scannable != null && scannable.getFeedStatusMedia() != null && scannable.getFeedStatusMedia().getUrl() != null){
					feedItem.setImageUrl(scannable.getFeedStatusMedia().getUrl());
				} else if(feedStatus.getMedia() != null && feedStatus.getMedia().getUrl() != null){
					feedItem.setImageUrl(feedStatus.getMedia().getUrl());
				} else if(activityDisplayRecord.getFriendFBUid() != null && activityDisplayRecord.getFriendFBUid().length() > 0) {
					if (fbFriend != null) {
						feedItem.setImageUrl(fbFriend.getPicture());
					}
				} else if(activity.getMedia() != null) {
					feedItem.setImageUrl(activity.getMedia().getUrl());
				}
			}

			feedItems.add(feedItem);

		}

		return feedItems;
	}

	/**
	 * Filter systems for ActivityFeedStatuses Items. Returns the ActivityFeedStatuses item that best matched the filters of the activity record
	 *
	 * @param activityDisplayRecord
	 * @return the first matching status by priority, or null if none matches
	 */
	public static ActivityFeedStatus getActivityFeedStatusForRecord(ActivityRecord activityDisplayRecord) {
		// corresponding activity matching the activity record
		Activity activity = ResourceManager.getActivityById(activityDisplayRecord.getActivityId());
		// A null status is returned when the activity is unknown or no status format passes every
		// filter.
		if (activity == null) {
			return null;
		}

		List<ActivityFeedStatus> allStatusFormats = activity.getStatusFormats();
		ActivityFeedStatus activityFeedStatus = null;
		if (allStatusFormats != null) {
			// sort the status formats by their priority first in descending amount
			Collections.sort(allStatusFormats, new Comparator<ActivityFeedStatus>() {
				@Override
				public int compare(ActivityFeedStatus lhs, ActivityFeedStatus rhs) {
					return rhs.getPriority() - lhs.getPriority();
				}
			});
			//  go through the filters (sorted by priority) until there is one that matches the criteria
			for (ActivityFeedStatus statusFormat : allStatusFormats) {
				// filter by minimum number of friends
				if (activityDisplayRecord.getFriendsCount() < statusFormat.getMinFriends()) {
					continue;
				}
				// filter by scannable type
				if (statusFormat.getScannableType() != null && activityDisplayRecord.getScannableId() != null) {
					Scannable scannable = ResourceManager.getScannableById(activityDisplayRecord.getScannableId());
					if(scannable == null || !scannable.getType().equalsIgnoreCase(statusFormat.getScannableType())) {
						continue;
					}
				}
				// filter by begin date
				if (statusFormat.getBeginDate() != null && statusFormat.getBeginDate().length() > 0) {
					// Begin and end dates are epoch seconds held as strings. An unparseable value
					// is logged and that filter is skipped. When a date is set, a record with no
					// generated time (0 or less) never matches.
					try {
						Long beginDateSeconds = Long.parseLong(statusFormat.getBeginDate());
						if (activityDisplayRecord.getGeneratedDateTime() <= 0 || activityDisplayRecord.getGeneratedDateTime() < beginDateSeconds) {
							continue;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// filter by end date
				if (statusFormat.getEndDate() != null && statusFormat.getEndDate().length() > 0) {
					try {
						Long endDateSeconds = Long.parseLong(statusFormat.getEndDate());
						if (activityDisplayRecord.getGeneratedDateTime() <= 0 || activityDisplayRecord.getGeneratedDateTime() > endDateSeconds) {
							continue;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// compare it with date
				DateTime dt = new DateTime(activityDisplayRecord.getDateCreated() * 1000);
				Constants.DayOfWeek dayOfWeek = FeedManager.getDayOfWeek(dt.getDayOfWeek());
				Constants.TimeOfDay timeOfDay = FeedManager.getTimeOfDay(dt);
				// filter day of week
				boolean displayStatusFormat = false;
				String[] daysArray = statusFormat.getDaysOfWeekArray();
				// A null array means no restriction. Day names match case-insensitively, but
				// time-of-day names must match exactly.
				if (daysArray != null) {
					for (String day : daysArray) {
						// compare the day
						if (dayOfWeek.name().equalsIgnoreCase(day)) {
							displayStatusFormat = true;
							break;
						}
					}
					if (displayStatusFormat == false) {
						continue;
					}
				}
				String[] timeOfDayArray = statusFormat.getTimeOfDayArray();
				// compare with time of day
				if (timeOfDayArray != null) {
					displayStatusFormat = false;
					for (String time : timeOfDayArray) {
						if (timeOfDay.name().equals(time)) {
							displayStatusFormat = true;
							break;
						}
					}
					if (displayStatusFormat == false) {
						continue;
					}
				}
				activityFeedStatus = statusFormat;
				break;
			}
		}
		return activityFeedStatus;
	}


	/**
	 * Maps ISO day numbers (1 is Monday, 7 is Sunday). Any other value falls back to MONDAY.
	 */
	public static Constants.DayOfWeek getDayOfWeek(int dayOfWeek) {
		Constants.DayOfWeek dayOfWeekEnum = Constants.DayOfWeek.MONDAY;
		switch (dayOfWeek) {
			case 1:
				dayOfWeekEnum = Constants.DayOfWeek.MONDAY;
				break;
			case 2:
				dayOfWeekEnum = Constants.DayOfWeek.TUESDAY;
				break;
			case 3:
				dayOfWeekEnum = Constants.DayOfWeek.WEDNESDAY;
				break;
			case 4:
				dayOfWeekEnum = Constants.DayOfWeek.THURSDAY;
				break;
			case 5:
				dayOfWeekEnum = Constants.DayOfWeek.FRIDAY;
				break;
			case 6:
				dayOfWeekEnum = Constants.DayOfWeek.SATURDAY;
				break;
			case 7:
				dayOfWeekEnum = Constants.DayOfWeek.SUNDAY;
				break;
		}
		return dayOfWeekEnum;
	}

	/**
	 * Hours 0 to 9 give EARLY_MORNING, 11 to 12 NOON, 19 EVENING, 21 NIGHT and 23 LATE_NIGHT.
	 * Hours 10, 13 to 18, 20 and 22 give EMPTY, so those hours match no time-of-day filter.
	 */
	public static Constants.TimeOfDay getTimeOfDay(DateTime dt) {
		int timeOfDayNum = dt.getHourOfDay();
		Constants.TimeOfDay timeOfDayEnum = Constants.TimeOfDay.EMPTY;
		// fixed hour ranges
		if (timeOfDayNum < 10) {
			// early morning
			timeOfDayEnum = Constants.TimeOfDay.EARLY_MORNING;
		} else if (timeOfDayNum > 10 && timeOfDayNum < 13) {
			// noon
			timeOfDayEnum = Constants.TimeOfDay.NOON;
		} else if (timeOfDayNum > 18 && timeOfDayNum < 20) {
			// evening
			timeOfDayEnum = Constants.TimeOfDay.EVENING;
		} else if (timeOfDayNum > 20 && timeOfDayNum < 22) {
			// night
			timeOfDayEnum = Constants.TimeOfDay.NIGHT;
		} else if (timeOfDayNum > 22) {
			// late night
			timeOfDayEnum = Constants.TimeOfDay.LATE_NIGHT;
		}
		return timeOfDayEnum;
	}


}
