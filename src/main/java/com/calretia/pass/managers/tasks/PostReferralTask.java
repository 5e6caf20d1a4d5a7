package com.calretia.pass.managers.tasks;

import com.calretia.pass.services.RequestBuilder;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;

import org.json.JSONObject;

/**
 * Tells the server that the user referred a friend. The answer's "num_points" are the points
 * awarded (null when absent); the other callback values are the ones the task was built with.
 */
public class PostReferralTask extends BaseServiceTask<Integer> {

    public interface ReferralInterface extends BaseTaskInterface {
        void onReferralSuccess(String activityId, String friendFBId, Long generatedDateTime, Integer awardedPoints);
    }

    ReferralInterface mReferralInterface;
    String mActivityId;
    String mFriendId;
    Long mGeneratedDateTime;

    /**
     * friendId and friendIdType (e.g. "facebook") are sent; activityId (the local bonus activity)
     * and generatedDateTime (epoch seconds) are kept for the callback.
     */
    public static PostReferralTask getReferralTask(ReferralInterface referralInterface, String activityId, String friendId,
                                                   Long generatedDateTime, String friendIdType) {
        PostReferralTask task = new PostReferralTask();
        task.mReferralInterface = referralInterface;
        task.mActivityId = activityId;
        task.mFriendId = friendId;
        task.mGeneratedDateTime = generatedDateTime;
        task.prepare(1, ServiceBuilderCatalog.getReferral(), RequestBuilder.referralFriends(friendId, friendIdType));
        return task;
    }

    @Override
    protected Integer onExecuteDBRequest() {
        return null;
    }

    @Override
    protected Integer onServiceResponse(BaseResponse response) {
        JSONObject data = response.getJSONData();
        return data == null || data.isNull("num_points") ? null : data.optInt("num_points");
    }

    @Override
    protected void onPostService(Integer awardedPoints) {
        mReferralInterface.onReferralSuccess(mActivityId, mFriendId, mGeneratedDateTime, awardedPoints);
    }

    @Override
    protected void onDataDBSuccess(Integer response) {
    }

    @Override
    protected void onError(BaseResponse err) {
        mReferralInterface.onError(err);
    }
}
