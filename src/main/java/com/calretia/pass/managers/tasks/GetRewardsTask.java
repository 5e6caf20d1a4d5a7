package com.calretia.pass.managers.tasks;

import com.google.gson.reflect.TypeToken;
import com.calretia.pass.data.models.ContentRefresh;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.managers.RefreshManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.services.GsonPepsi;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;
import com.raizlabs.android.dbflow.sql.language.Delete;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches all rewards. mFavorites decides whether callers receive the wishlist or the full reward
 * list.
 */
public class GetRewardsTask extends BaseServiceTask<List<Reward>> {

    public interface RewardInterface extends BaseTaskInterface{
        void onRewardsSuccess(List<Reward> response);
    }

    private RewardInterface mRewardInterface;
    public boolean mFavorites = false;

    /**
     * Call GetRewardsTask from the outside to start calling service
     */
    public static GetRewardsTask getRewards(RewardInterface rewardInterface, boolean favorite){
        GetRewardsTask task = new GetRewardsTask();
        task.mRewardInterface = rewardInterface;
        task.mFavorites = favorite;
        task.prepare(0, ServiceBuilderCatalog.rewardsUrl());
        return task;
    }

    /** if you need to get data from db locally somewhere else then return it here */
    @Override
    protected List<Reward> onExecuteDBRequest() {
        return mFavorites ? ResourceManager.getWishlistRewards() : ResourceManager.getAll(Reward.class);
    }

    /** if you need to save this data in db then return it here. If this returns something that will automatically
     * be passed into onPostService(response) */
    @Override
    protected List<Reward> onServiceResponse(BaseResponse response) {
        Type type = new TypeToken<ArrayList<Reward>>(){}.getType();

        List<Reward> rewards = GsonPepsi.fromJson(response.getResult(), type);
        if (rewards == null) {
            return onExecuteDBRequest();
        }
        // Read before the delete below. Reading after it would return nothing, and the local
        // favorite and shown flags would be lost.
        List<Reward> dbRewards = ResourceManager.getAll(Reward.class);

        Delete.table(Reward.class);

        // Copies the local favorite and shown flags onto matching rewards by id. Every pair is
        // compared, so 200 new and 200 stored rewards cost 40,000 checks.
        for(Reward serverReward : rewards) {
            for(Reward storedReward : dbRewards) {
                if (serverReward.getId().equals(storedReward.getId())) {
                    serverReward.setFavorite(storedReward.isFavorite());
                    serverReward.setShown(storedReward.isShown());
                }
            }
        }

        for(Reward rs: rewards) {
            rs.save(false);
        }

        RefreshManager.updateTimeSync(ContentRefresh.ContentTypeDef.REWARDS);
        // Re-read from the database, so the result reflects the restored flags.
        return mFavorites ? ResourceManager.getWishlistRewards() : ResourceManager.getRewards();
    }

    @Override
    protected void onPostService(List<Reward> response) {
        mRewardInterface.onRewardsSuccess(response);
    }

    /** this gets the data from the database before hitting the API service*/
    @Override
    protected void onDataDBSuccess(List<Reward> response) {
        mRewardInterface.onRewardsSuccess(response);
    }

    @Override
    protected void onError(BaseResponse err) {
        mRewardInterface.onError(err);
    }
}
