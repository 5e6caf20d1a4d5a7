package com.calretia.pass.managers.tasks;

import com.google.gson.reflect.TypeToken;
import com.calretia.pass.data.models.ContentRefresh;
import com.calretia.pass.data.models.RewardCategory;
import com.calretia.pass.managers.RefreshManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.services.GsonPepsi;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.utils.DevUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches reward categories for the current locale and returns them as read back from the
 * database.
 */
public class GetRewardCategoryTask extends BaseServiceTask<List<RewardCategory>> {

    public interface RewardCategoryInterface extends BaseTaskInterface {
        void onCategorySuccess(List<RewardCategory> rewardCategories);
    }

    RewardCategoryInterface mRCInterface;

    /**
     * Call getRewardCategories from the outside to start calling service
     */
    public static GetRewardCategoryTask getRewardCategories(RewardCategoryInterface rcInterface) {
        GetRewardCategoryTask task = new GetRewardCategoryTask();
        task.mRCInterface = rcInterface;
        task.prepare(0, ServiceBuilderCatalog.rewardCategoriesUrl(DevUtils.getLocaleType()));
        return task;
    }

    /** if you need to get data from db locally somewhere else then return it here */
    @Override
    protected List<RewardCategory> onExecuteDBRequest() {
        return ResourceManager.getAll(RewardCategory.class);
    }

    /** if you need to save this data in db then return it here. If this returns something that will automatically
     * be passed into onPostService(response) */
    @Override
    protected List<RewardCategory> onServiceResponse(BaseResponse response) {
        Type type = new TypeToken<ArrayList<RewardCategory>>(){}.getType();

        List<RewardCategory> rewardCategories = GsonPepsi.fromJson(response.getResult(), type);
        if (rewardCategories == null) {
            return onExecuteDBRequest();
        }
        // The table is not cleared first, so categories the server no longer sends stay stored and
        // can appear in the returned list.
        for(RewardCategory rewardCategory : rewardCategories){
            rewardCategory.save(true);
        }

        // Updated even when the response holds an empty list.
        RefreshManager.updateTimeSync(ContentRefresh.ContentTypeDef.REWARDS_CATEGORIES);
        // Returns a fresh database read rather than the parsed list, so the caller gets what
        // ResourceManager.getRewardsCategories(false) selects from all stored categories.
        return ResourceManager.getRewardsCategories(false);

    }

    /** this gets the data from the database before hitting the API service*/
    @Override
    protected void onDataDBSuccess(List<RewardCategory> response) {
        mRCInterface.onCategorySuccess(response);
    }

    /** this gets the data passed in from onServiceResponse. onServiceResponse(response) returns us this */
    @Override
    protected void onPostService(List<RewardCategory> response) {
        mRCInterface.onCategorySuccess(response);
    }

    @Override
    protected void onError(BaseResponse err) {
        mRCInterface.onError(err);
    }

}
