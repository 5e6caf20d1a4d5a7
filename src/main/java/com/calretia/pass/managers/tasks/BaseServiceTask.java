/*
 * Runs one data request in two ways: a local read on the AsyncTask thread pool, and an HTTP
 * request through a BaseVolleyRequest whose response is processed in a second background task.
 * Subclasses set the method code, the URL and an optional JSON body through prepare. They supply
 * onExecuteDBRequest and onServiceResponse for the background work, and receive the results on the
 * main thread in onDataDBSuccess and onPostService. Failures go to onError. executeFullRequest
 * starts both paths, so a subclass callback can fire twice, once for each source, in an order the
 * code does not fix.
 */
package com.calretia.pass.managers.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.calretia.pass.data.models.User;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.services.base.BaseVolleyRequest;
import com.calretia.pass.utils.DevUtils;

import org.json.JSONObject;

/**
 *
 * Base class for all tasks
 *
 *
 */
public abstract class BaseServiceTask<DataType> extends AsyncTask<Void, Void, DataType> {

    /**
     * The method code is passed unchanged to executeVolleyRequest; the subclasses here use the
     * values 0 to 3.
     */
    protected int mMethod = 0;
    protected BaseVolleyRequest mVolley;
    protected String mRequestURL;
    /**
     * Stays null for requests that have no body, and then no body is set on the request.
     */
    protected JSONObject mJSONRequest = null;


    protected abstract void onError(BaseResponse error);

    protected abstract DataType onServiceResponse(BaseResponse response);

    protected abstract void onPostService(DataType data);

    protected DataType onExecuteDBRequest() {
        return null;
    }

    protected void onDataDBSuccess(DataType data) {
    }


    /**
     * Declared final so that every subclass's local read goes through onExecuteDBRequest and its
     * result through onDataDBSuccess.
     */
    @Override
    protected final DataType doInBackground(Void... v) {
        return onExecuteDBRequest();
    }

    @Override
    protected final void onPostExecute(DataType result) {
        onDataDBSuccess(result);

        super.onPostExecute(result);

    }

    protected void prepare(int method, String requestUrl) {
        mRequestURL = requestUrl;
        mMethod = method;
    }


    protected void prepare(int method, String requestUrl, JSONObject jsonObject) {
        mRequestURL = requestUrl;
        mMethod = method;
        mJSONRequest = jsonObject;
    }



    /**
     * An AsyncTask instance can be executed only once, so this can be called only once per task;
     * the thread pool lets reads from several tasks run in parallel.
     */
    public final void executeDBRequest() {
        // Execute in DB thread Pool
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a new request on each call, so the headers and the current user's token are read at
     * send time.
     */
    public final void executeAPIRequest() {
        startVolley();

        if (mJSONRequest != null) {
            this.mVolley.setRequest(mJSONRequest);
        }

        mVolley.executeVolleyRequest(mMethod);
    }

    /**
     * Sends the network request before it starts the local read.
     */
    public final void executeFullRequest() {
        executeAPIRequest();
        executeDBRequest();
    }

    // Build the request and add header information
    protected void startVolley() {

        mVolley = new BaseVolleyRequest(mRequestURL) {
            @Override
            protected void handleResponse(BaseResponse response) {
                // The parsing and database writes in onServiceResponse run off the main thread;
                // onPostExecute then delivers the result on the main thread.
                new AsyncTask<BaseResponse, Void, DataType>() {
                    @Override
                    protected DataType doInBackground(BaseResponse... params) {
                        return onServiceResponse(params[0]);
                    }

                    @Override
                    protected void onPostExecute(DataType result) {
                        onPostService(result);
                    }
                }.executeOnExecutor(THREAD_POOL_EXECUTOR, response);

            }

            @Override
            protected void onRequestError(BaseResponse e) {
                onError(e);

            }
        };

        String userAgent = getUserAgent();

        mVolley.addHeader("Content-Type", "application/json")
                .addHeader("Accept-Language", "es-ES,es;q=0.8,de;q=0.6,en;q=0.4,fr;q=0.2,it;q=0.2,pt;q=0.2,fi;q=0.2,gl;q=0.2")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("User-Agent", userAgent);

        User user = UserManager.getCurrentUser();
        if (user != null) {
            // This header is added only when a user is signed in.
            this.mVolley.addHeader("Authorization", "Bearer " + user.getAPIAccessToken());
        }

    }

    /**
     * Builds a string such as "Label 1.2 (12) " followed by the system http.agent value. If the
     * package lookup fails, the version part is left out. If any other step fails, the method
     * returns whatever was appended so far, which can be an empty string.
     */
    private String getUserAgent() {
        StringBuilder userAgent = new StringBuilder();
        try {
            Context context = PepsiApp.getInstance();

            userAgent.append(context.getApplicationInfo().loadLabel(context.getPackageManager())).append(" ");
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                userAgent.append(pInfo.versionName).append(" (").append(pInfo.versionCode).append(") ");
            } catch (PackageManager.NameNotFoundException e) {
                DevUtils.printStacktTrace(e);
            }
            userAgent.append(System.getProperty("http.agent"));
        } catch (Exception e) {
            DevUtils.printStacktTrace(e);
        }

        return userAgent.toString();
    }


}
