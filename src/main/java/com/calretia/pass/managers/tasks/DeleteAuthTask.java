/*
 * Logs the user out on the service and reports the outcome through AuthLogOutInterface. No local
 * state is involved: the local path always reports false, and the service path reads the reply's
 * success flag.
 */
package com.calretia.pass.managers.tasks;

import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;

/**
 * Task Delete (Log Out)
 *
 *
 */
public class DeleteAuthTask extends BaseServiceTask<Boolean> {


    AuthLogOutInterface mAuthInterface;


    /**
     * Build task to log out
     */
    public static DeleteAuthTask logOutTask(AuthLogOutInterface authInterface) {

        DeleteAuthTask task = new DeleteAuthTask();

        task.mAuthInterface = authInterface;
        // No body is prepared, so the request is sent without one to the authentication URL.
        task.prepare(3, ServiceBuilderCatalog.authenticateUrl());

        return task;
    }

    @Override
    protected Boolean onExecuteDBRequest() {
        return false;
    }

    @Override
    protected Boolean onServiceResponse(BaseResponse response) {

        Boolean success;
        // optInt returns 0 for a missing key, so only a value of 1 counts as success; for example,
        // {"success":1} gives true and {} gives false.
        Integer s = response.getJSONData().optInt("success");
        success = s == 1;

        return success;
    }

    @Override
    protected void onPostService(Boolean result) {
        mAuthInterface.onLogOutSuccess(result);
    }

    @Override
    protected void onDataDBSuccess(Boolean result) {
        mAuthInterface.onLogOutSuccess(result);
    }

    @Override
    protected void onError(BaseResponse err) {
        mAuthInterface.onError(err);
    }


    /**
     * Log out callbacks
     */
    public interface AuthLogOutInterface extends BaseTaskInterface {
        void onLogOutSuccess(boolean loggedOut);
    }

}
