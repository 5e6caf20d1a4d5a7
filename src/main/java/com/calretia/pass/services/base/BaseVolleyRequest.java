/*
 * Base for one HTTP call. A subclass passes the URL to the constructor, may set a JSON body and
 * headers, then calls executeVolleyRequest with a Volley method code. The request goes onto the
 * shared queue from VolleySingleton. Successful bodies are wrapped by BaseResponse.newInstance and
 * routed by their status to handleResponse or onRequestError, while transport failures reach
 * onRequestError through newErrorInstance. So an HTTP 200 reply whose body reports failure still
 * ends in onRequestError.
 */
package com.calretia.pass.services.base;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calretia.pass.utils.DLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseVolleyRequest {

    /**
     * With 2 retries, one call can make up to three attempts, and Volley's default backoff
     * multiplier grows the timeout on each retry.
     */
    private static final int DEFAULT_TIMEOUT_MS = 5500;
    private static final int DEFAULT_MAX_RETRIES = 2;
    protected abstract void handleResponse(BaseResponse response);
    protected abstract void onRequestError(BaseResponse response);

    private Request<?> mRequest = null;
    private String mRequestUrl;
    private JSONObject mJsonRequest;
    private Map<String, String> mHeader;

    public BaseVolleyRequest(String requestUrl) {
        this.mRequestUrl = requestUrl;
    }

    /**
     * Call this before executing any method that sends a body, because getBody reads the stored
     * object without a null check.
     */
    public void setRequest(JSONObject jsonRequest) {
        this.mJsonRequest = jsonRequest;
    }

    /**
     * mMethod must be a Volley Request.Method code, and it is unboxed, so null throws
     * NullPointerException.
     */
    public void executeVolleyRequest(final Integer mMethod) {
        // Creating the request according to all the parameters defined on the extended class.

        Response.Listener<String> onSuccess = new Response.Listener<String>() {
            @Override
            public void onResponse(String responseString) {
                DLog.d("LOYALTY_APP_VOLLEY", "URL: " + mRequestUrl + " \n Response: " + responseString);
                BaseResponse baseResponse = BaseResponse.newInstance(responseString);
                // For example, {"success":0,"error":"x"} fails this check and goes to
                // onRequestError.
                if (baseResponse.getStatus()){
                    // Request has executed successfully.
                    handleResponse(baseResponse);
                } else {
                    // The response does not report success.
                    onRequestError(baseResponse);
                }
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DLog.w("LOYALTY_APP_VOLLEY", "URL: " + mRequestUrl + " \n Error: " + (error != null ? error.getLocalizedMessage() : "null"));
                BaseResponse baseResponse = BaseResponse.newErrorInstance(error);
                onRequestError(baseResponse);
            }
        };

        // add returns the same request, which is kept here so the retry policy below can be
        // attached to it.
        mRequest = VolleySingleton.getInstance().getRequestQueue().add(new StringRequest(mMethod, mRequestUrl, onSuccess, onError) {

            @Override
            public byte[] getBody() {
                // Body content may hold credentials, so only its size is logged
                byte[] body = mJsonRequest.toString().getBytes();
                DLog.d("LOYALTY_APP_VOLLEY", "Body length: " + body.length);
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Header values may hold tokens, so only the keys are logged
                DLog.d("LOYALTY_APP_VOLLEY", "Headers: " + (mHeader != null ? mHeader.keySet().toString():" No Headers"));
                // Falls back to an empty map when addHeader was never called.
                return mHeader != null ? mHeader : new HashMap<String, String>();
            }
        });

        mRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
                DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Returns this so calls can chain. Repeating a key replaces its earlier value. Headers take
     * effect only if added before Volley reads them at dispatch.
     */
    public BaseVolleyRequest addHeader(String key, String value) {
        if(this.mHeader == null) {
            this.mHeader = new HashMap<String, String>();
        }
        this.mHeader.put(key,value);
        return this;
    }
}
