/*
 * Requests a session transfer URL for a given destination and hands the "url" string from the JSON
 * reply to a bound callback. Nothing is stored locally, so the database hook returns null and the
 * stored-data callback does nothing.
 */
package com.calretia.pass.managers.tasks;

import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.utils.DevUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSessionTask extends BaseServiceTask<String> {

    public interface SessionInterface extends BaseTaskInterface{
        void onDataSuccess(String response);
    }

    SessionInterface sessionInterface;


    public static GetSessionTask getSessionTransferTask(SessionInterface sessionInterface, String urlToTransfer){
        GetSessionTask task = new GetSessionTask();
        task.sessionInterface = sessionInterface;
        // The destination is appended as a query parameter exactly as passed. For example,
        // destination x yields the transfer URL followed by ?destination=x.
        task.prepare(0, ServiceBuilderCatalog.meSessionTransferUrl()+"?destination=" + urlToTransfer);
        return task;
    }

    @Override
    protected String onExecuteDBRequest() {
        return null;
    }

    @Override
    protected String onServiceResponse(BaseResponse response) {
        // An invalid JSON body or a missing url field leaves this empty, so the callback receives
        // an empty string.
        String result = "";
        // get the json
        try {
            JSONObject responseJSON = new JSONObject(response.getRawResponse());
            result = responseJSON.optString("url", "");

        } catch (JSONException e) {
            DevUtils.printStacktTrace(e);
        }
        return result;
    }

    @Override
    protected void onPostService(String response) {
        sessionInterface.onDataSuccess(response);
    }

    @Override
    protected void onDataDBSuccess(String response) {
    }

    @Override
    protected void onError(BaseResponse err) {
        sessionInterface.onError(err);
    }
}
