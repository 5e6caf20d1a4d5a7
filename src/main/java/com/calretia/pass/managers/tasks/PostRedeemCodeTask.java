package com.calretia.pass.managers.tasks;

import com.calretia.pass.services.RequestBuilder;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;

import org.json.JSONObject;

/**
 * Redeems a manually entered code. The answer names the activity credited ("activity_id"), the
 * points awarded ("num_points") and, for coupon codes, a page to open ("coupon_detail_url"); a
 * missing value is reported as null.
 */
public class PostRedeemCodeTask extends BaseServiceTask<Integer> {

    public interface RedeemCodeInterface extends BaseTaskInterface {
        void onSuccessPoints(String activityId, Long generatedTime, Integer numPoints, String couponDetailUrl);
    }

    RedeemCodeInterface mRedeemCodeInterface;
    Long mGeneratedTime;
    String mActivityId;
    String mCouponDetailUrl;

    /**
     * generatedTime (epoch seconds) is not sent; it is handed back to the callback as the time of
     * the local record.
     */
    public static PostRedeemCodeTask getRedeemCodeTask(RedeemCodeInterface redeemCodeInterface, Long generatedTime, String codeValue) {
        PostRedeemCodeTask task = new PostRedeemCodeTask();
        task.mRedeemCodeInterface = redeemCodeInterface;
        task.mGeneratedTime = generatedTime;
        task.prepare(1, ServiceBuilderCatalog.meRedeemCodeUrl(), RequestBuilder.redeemCode(codeValue));
        return task;
    }

    @Override
    protected Integer onExecuteDBRequest() {
        return null;
    }

    @Override
    protected Integer onServiceResponse(BaseResponse response) {
        JSONObject data = response.getJSONData();
        if (data == null) {
            return null;
        }
        mActivityId = data.isNull("activity_id") ? null : data.optString("activity_id");
        mCouponDetailUrl = data.isNull("coupon_detail_url") ? null : data.optString("coupon_detail_url");
        return data.isNull("num_points") ? null : data.optInt("num_points");
    }

    @Override
    protected void onPostService(Integer numPoints) {
        mRedeemCodeInterface.onSuccessPoints(mActivityId, mGeneratedTime, numPoints, mCouponDetailUrl);
    }

    @Override
    protected void onDataDBSuccess(Integer response) {
    }

    @Override
    protected void onError(BaseResponse err) {
        mRedeemCodeInterface.onError(err);
    }
}
