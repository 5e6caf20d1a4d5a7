/*
 * Sends a request with method code 3 and no body to the current user's proximity-detect URL. Both
 * the local path and the service path produce null, and their main-thread hooks do nothing. Only
 * onError is forwarded to the caller's interface.
 */
package com.calretia.pass.managers.tasks;

import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;

public class DeleteProximityDetectTask extends BaseServiceTask<Boolean> {

    DeleteProximityInterface deleteProximityInterface;


    public static DeleteProximityDetectTask deleteProximityTask(final DeleteProximityInterface proximityInterface) {

        DeleteProximityDetectTask task = new DeleteProximityDetectTask();

        task.deleteProximityInterface = proximityInterface;

        task.prepare(3, ServiceBuilderCatalog.meProximityDetectUrl());

        return task;
    }


    @Override
    protected Boolean onExecuteDBRequest() {
         return null;
    }

    @Override
    protected Boolean onServiceResponse(final BaseResponse response) {
        return null;
    }

    @Override
    protected void onPostService(final Boolean result) {

    }

    @Override
    protected void onDataDBSuccess(final Boolean response) {

    }

    @Override
    protected void onError(final BaseResponse err) {
        this.deleteProximityInterface.onError(err);
    }


    public interface DeleteProximityInterface extends BaseTaskInterface {
        void onDataSuccess(Boolean success);
    }
}
