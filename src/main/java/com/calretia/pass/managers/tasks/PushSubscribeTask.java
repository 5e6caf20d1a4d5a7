package com.calretia.pass.managers.tasks;

import com.calretia.pass.services.RequestBuilder;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;

/**
 * Subscribes (POST) or unsubscribes (DELETE) the device's push channel for the current user. Any
 * successful answer counts as true; its body is not read.
 */
public class PushSubscribeTask extends BaseServiceTask<Boolean> {

    public interface PushSubscribeInterface extends BaseTaskInterface {
        void onPushRegisterSuccess(Boolean result);
    }

    PushSubscribeInterface mPushSubscribeInterface;

    public static PushSubscribeTask pushSubscribeTask(PushSubscribeInterface pushSubscribeInterface, String channel, String channelType) {
        PushSubscribeTask task = new PushSubscribeTask();
        task.mPushSubscribeInterface = pushSubscribeInterface;
        task.prepare(1, ServiceBuilderCatalog.mePushSubscription(), RequestBuilder.pushSubscription(channel, channelType));
        return task;
    }

    /**
     * The same body is set, but the transport sends none with DELETE, so the server removes the
     * channels of the token's user.
     */
    public static PushSubscribeTask deleteSubscriptionTask(PushSubscribeInterface pushSubscribeInterface, String channel, String channelType) {
        PushSubscribeTask task = new PushSubscribeTask();
        task.mPushSubscribeInterface = pushSubscribeInterface;
        task.prepare(3, ServiceBuilderCatalog.mePushSubscription(), RequestBuilder.pushSubscription(channel, channelType));
        return task;
    }

    @Override
    protected Boolean onExecuteDBRequest() {
        return null;
    }

    @Override
    protected Boolean onServiceResponse(BaseResponse response) {
        return true;
    }

    @Override
    protected void onPostService(Boolean result) {
        mPushSubscribeInterface.onPushRegisterSuccess(result);
    }

    @Override
    protected void onDataDBSuccess(Boolean response) {
    }

    @Override
    protected void onError(BaseResponse err) {
        mPushSubscribeInterface.onError(err);
    }
}
