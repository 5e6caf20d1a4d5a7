/*
 * Runs a full content sync. It clears cached content when there is no session, then starts eight
 * ResourceManager fetches and the CraftAR on-device collection setup in parallel, and reports once
 * through onSyncFinished. Every completion calls notifyCommonDataUpdated, which counts steps; when
 * all nine have succeeded, it refreshes the current user, push credentials, Facebook friends and
 * the user's activities before finishing. The first failure instead finishes at once with the
 * rejected-token flag, and mFinished keeps later callbacks from reporting again. Counters and
 * flags are set only at construction, so each instance tracks one sync.
 */
package com.calretia.pass.managers;

import com.craftar.CraftARError;
import com.craftar.CraftAROnDeviceCollection;
import com.craftar.CraftAROnDeviceCollectionManager;
import com.craftar.CraftAROnDeviceIR;
import com.craftar.CraftARSDK;
import com.craftar.ImageRecognition;
import com.facebook.login.LoginManager;
import com.calretia.pass.data.models.ActionItem;
import com.calretia.pass.data.models.ActionItemList;
import com.calretia.pass.data.models.Activity;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.data.models.CodeType;
import com.calretia.pass.data.models.ContentRefresh;
import com.calretia.pass.data.models.FriendshipLevel;
import com.calretia.pass.data.models.Manifest;
import com.calretia.pass.data.models.MediaAccessory;
import com.calretia.pass.data.models.MediaAccessoryList;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.data.models.Scannable;
import com.calretia.pass.data.models.User;
import com.calretia.pass.helpers.FacebookFriendsHelper;
import com.calretia.pass.pepsi.Constants;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.services.base.BaseResponse;
import com.raizlabs.android.dbflow.sql.language.Delete;

import java.util.List;

public class SyncManager implements ImageRecognition.SetOnDeviceCollectionListener, CraftAROnDeviceCollectionManager.AddCollectionListener, CraftAROnDeviceCollectionManager.SyncCollectionListener
{
	private static final String TAG = SyncManager.class.getSimpleName();
	private SyncManagerInterface mSyncManagerInterface;
	private CraftAROnDeviceCollectionManager mCollectionManager;
	private CraftAROnDeviceIR mCraftAROnDeviceIR;

	private int mExpectedUpdatingSteps = 9; // 8 resource fetches and the AR collection sync
	/**
	 * Steps completed so far; counted only while mError is false.
	 */
	private int mCurrentUpdatingStep = 0;
	/**
	 * Set by the first failing callback; from then on notifyCommonDataUpdated stops counting and
	 * only finishes.
	 */
	private boolean mError = false;
	/**
	 * Taken from the failing response and passed to onSyncFinished; a failing user fetch also sets
	 * it.
	 */
	private boolean mRejectedToken = false;
	/**
	 * Ensures onSyncFinished is called at most once, whichever path finishes first.
	 */
	private boolean mFinished = false;
	/**
	 * True when the collection already existed and is synced rather than added; decides whether
	 * collectionAdded counts a step.
	 */
	private boolean mCraftARIsSync = false;

	public interface SyncManagerInterface
	{
		void onSyncFinished(boolean rejectedToken);
	}

	public SyncManager(SyncManagerInterface syncManagerInterface) {
		mSyncManagerInterface = syncManagerInterface;
	}

	/**
	 * Logs out of Facebook and deletes the cached content tables, which the fetches below then
	 * fill again.
	 */
	private void invalidateCommonData(){
		LoginManager.getInstance().logOut();
		Delete.tables(CodeType.class, ActionItem.class, ActionItemList.class, RewardCategory.class, FriendshipLevel.class, Reward.class, Activity.class, MediaAccessory.class, Scannable.class, ContentRefresh.class);
	}

	public void executeSync(){

		// Runs before any fetch starts, so the tables are cleared before the new data arrives.
		if (!UserManager.hasSession()) {
			invalidateCommonData();
		}

		// Sync manifest
		(new ResourceManager()).fetchManifest(new ResourceManager.ManifestInterface() {
			@Override
			public void onManifestSuccess(Manifest manifest) {
				notifyCommonDataUpdated();
			}

			@Override
			public void onError(BaseResponse err) {
				mError = true;
				mRejectedToken = err.isRejectedTokenError();
				notifyCommonDataUpdated();
			}
		});

		// Sync action item list/template
		(new ResourceManager()).fetchActionItems(new ResourceManager.ActionItemsInterface() {
			@Override
			public void onActionItemsItemsFetched(List<ActionItem> actionItems) {
				notifyCommonDataUpdated();
			}
			@Override
			public void onError(BaseResponse err) {
				mError = true;
				mRejectedToken = err.isRejectedTokenError();
				notifyCommonDataUpdated();
			}
		});

		// Sync reward categories
		(new ResourceManager()).fetchRewardCategories(new ResourceManager.RewardCategoryInterface() {
			@Override
			public void onCategorySuccess(List<RewardCategory> result) {
				notifyCommonDataUpdated();
			}
			@Override
			public void onError(BaseResponse err) {
				mError = true;
				mRejectedToken = err.isRejectedTokenError();
				notifyCommonDataUpdated();
			}
		});

		// Sync friendship levels
		(new ResourceManager()).fetchFriendshipLevel(new ResourceManager.FriendshipLevelInterface() {
			@Override
			public void onFriendshipLevelSuccess(List<FriendshipLevel> result) {
				notifyCommonDataUpdated();
			}
			@Override
			public void onError(BaseResponse err) {
				mError = true;
				mRejectedToken = err.isRejectedTokenError();
				notifyCommonDataUpdated();
			}
		});
		// Sync rewards
		(new ResourceManager()).fetchRewards(new ResourceManager.RewardsInterface() {
			@Override
			public void onRewardsSuccess(List<Reward> result) {
				notifyCommonDataUpdated();
			}
			@Override
			public void onError(BaseResponse err) {
				mError = true;
				mRejectedToken = err.isRejectedTokenError();
				notifyCommonDataUpdated();
			}
		}, false);

		// Sync activities
		(new ResourceManager()).fetchActivities(new ResourceManager.ActivityInterface() {
			@Override
			public void onActivitySuccess(List<Activity> result) {
				notifyCommonDataUpdated();
			}
			@Override
			public void onError(BaseResponse err) {
				mError = true;
				mRejectedToken = err.isRejectedTokenError();
				notifyCommonDataUpdated();
			}
		});

		// Sync Scannables
		(new ResourceManager()).fetchScannables(new ResourceManager.ScannablesInterface() {
			@Override
			public void onScannablesSuccess(List<Scannable> result) {
				notifyCommonDataUpdated();
			}

			@Override
			public void onError(BaseResponse err) {
				mError = true;
				mRejectedToken = err.isRejectedTokenError();
				notifyCommonDataUpdated();
			}
		});

		// Sync pepsi device accessories
		(new ResourceManager()).fetchMediaAccessories(new ResourceManager.MediaAccessoriesInterface() {
			@Override
			public void onMediaAccessoriesSuccess(List<MediaAccessoryList> result) {
				notifyCommonDataUpdated();
			}
			@Override
			public void onError(BaseResponse err) {
				mError = true;
				mRejectedToken = err.isRejectedTokenError();
				notifyCommonDataUpdated();
			}
		});

		// Init Craftar
		initCraftAR();
	}

	private void initCraftAR(){
		CraftARSDK.Instance().init(PepsiApp.getInstance().getApplicationContext());
		mCollectionManager = CraftAROnDeviceCollectionManager.Instance();
		mCraftAROnDeviceIR = CraftAROnDeviceIR.Instance();
		// An existing collection is synced; a missing one is added by token. Either path ends in a
		// listener call that counts a step.
		CraftAROnDeviceCollection col = mCollectionManager.get(Constants.AR_COLLECTION_TOKEN);
		if (col == null){
			mCraftARIsSync = false;
			mCollectionManager.addCollectionWithToken(Constants.AR_COLLECTION_TOKEN, this);
		}else{
			mCraftARIsSync = true;
			col.sync(this);
		}
	}

	/**
	 * Example: all eight fetches and the collection sync succeed, so the ninth call reaches 9 >= 9
	 * and refreshes the user. If the third callback fails instead, the sync finishes at once with
	 * that response's token flag; the six remaining callbacks find mError and mFinished set and do
	 * nothing.
	 */
	private void notifyCommonDataUpdated(){
		if (!mError) {
			mCurrentUpdatingStep++;
			if (mCurrentUpdatingStep >= mExpectedUpdatingSteps)
				refreshCurrentUser();
		}
		else if (!mFinished) {
			mFinished = true;
			mSyncManagerInterface.onSyncFinished(mRejectedToken);
		}
	}

    private void refreshCurrentUser() {
        // Without a session there is no user to refresh, so the sync finishes here.
        if (UserManager.hasSession()) {
            new UserManager().getUser(new UserManager.AuthManagerInterface() {
                @Override
                public void onSuccess(User result) {
                    refreshUserData();
                }

                @Override
                public void onError(BaseResponse err) {
                    // A failed user fetch finishes the sync but still refreshes user data; the
                    // activities callbacks then find mFinished set and stay silent.
                    mRejectedToken = err.isRejectedTokenError();
                    if (!mFinished) {
                        mFinished = true;
						mSyncManagerInterface.onSyncFinished(mRejectedToken);
                    }
					refreshUserData();
                }
            });
        } else if (!mFinished) {
            mFinished = true;
			mSyncManagerInterface.onSyncFinished(mRejectedToken);
        }
    }

	/**
	 * Push credentials and Facebook friends are refreshed without being awaited here; only the
	 * result of the activities fetch finishes the sync.
	 */
	public void refreshUserData() {

		// update user credentials
		UserManager.updatePushCredentials();

		// get user friends and facebook updated
		if (UserManager.isFacebookActiveSession())
			FacebookFriendsHelper.updateFriendsAndSendNotifications();


		// get user activities
		getUserActivities();
	}

	private void getUserActivities() {
        (new UserManager()).fetchMyActivities(new UserManager.ActivityManagerInterface()
			{
				@Override
				public void onMyActivitiesSuccess(List<ActivityRecord> result){
					// Success and error end the sync the same way, because the activities fetch is
					// the last step.
					if (!mFinished) {
						mFinished = true;
						mSyncManagerInterface.onSyncFinished(mRejectedToken);
					}
				}
				@Override
				public void onError(BaseResponse err)
				{
					if (!mFinished) {
						mFinished = true;
						mSyncManagerInterface.onSyncFinished(mRejectedToken);
					}
				}
			});
	}

	@Override
	public void collectionAdded(CraftAROnDeviceCollection craftAROnDeviceCollection) {
		// Attaches the collection to the on-device recognizer; on the add path mCraftARIsSync is
		// false, so this counts the collection step.
		mCraftAROnDeviceIR.setCollection(craftAROnDeviceCollection, this);
		if (!mCraftARIsSync)
			notifyCommonDataUpdated();
	}

	@Override
	public void addCollectionFailed(CraftARError craftARError) {
		// A failed add still counts as a completed step and does not set mError.
		notifyCommonDataUpdated();
	}

	@Override
	public void addCollectionProgress(float v) {

	}

	@Override
	public void setCollectionFailed(CraftARError craftARError) {
		// Failing to attach the collection to the recognizer is treated as a sync error.
		mError = true;
		notifyCommonDataUpdated();
	}

	@Override
	public void collectionReady() {

	}

	@Override
	public void setCollectionProgress(double v) {

	}

	// override from syncCollectionListener
	@Override
	public void syncSuccessful(CraftAROnDeviceCollection craftAROnDeviceCollection) {
		// None of the three sync outcomes sets mError; each attaches the collection and counts the
		// step.
		mCraftAROnDeviceIR.setCollection(craftAROnDeviceCollection, this);
		notifyCommonDataUpdated();
	}

	@Override
	public void syncFinishedWithErrors(CraftAROnDeviceCollection craftAROnDeviceCollection, int i, int i1) {
		mCraftAROnDeviceIR.setCollection(craftAROnDeviceCollection, this);
		notifyCommonDataUpdated();
	}

	@Override
	public void syncProgress(CraftAROnDeviceCollection craftAROnDeviceCollection, float v) {

	}

	@Override
	public void syncFailed(CraftAROnDeviceCollection craftAROnDeviceCollection, CraftARError craftARError) {
		mCraftAROnDeviceIR.setCollection(craftAROnDeviceCollection, this);
		notifyCommonDataUpdated();
	}
}
