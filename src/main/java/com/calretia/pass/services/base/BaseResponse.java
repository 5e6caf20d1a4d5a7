/*
 * Wraps either a server reply or a Volley failure in one object, which callers query for success,
 * payload and localized error text. newInstance sorts raw text by its first character. An object
 * with "success" or "error" keys takes its status, result and error from them, while any other
 * object or array counts as success with its whole text as the result. The newErrorInstance
 * overloads build failed responses and keep the Volley error, so isRejectedTokenError can check
 * the HTTP status. The payload getters parse the stored result text on each call and merge any
 * "extra_data" object's fields into the top level before reading.
 */
package com.calretia.pass.services.base;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.calretia.pass.R;
import com.calretia.pass.utils.DLog;
import com.calretia.pass.utils.DevUtils;

import java.net.HttpURLConnection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {

    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static final String RESULT = "results";
    public static final String MESSAGE = "message";
    public static final String MESSAGE_ES_US = "message_es_US";
    public static final String GENERIC_SERVER_ERROR_MESSAGE = "generic_server_error_message";

    /**
     * 1 means success; the default 0 leaves any reply that fails to parse as a failure.
     */
    int success;
    String mStringResult;
    String message;
    String mRawResponse;
    BaseError mError; /* Parsed message error */
    VolleyError mVolleyError;

    public static BaseResponse newInstance(String response) {
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.mRawResponse = response;
        // A null response throws NullPointerException. Text starting with neither '{' nor '['
        // keeps the raw text but leaves success 0 and the result and message null.
        if(response.startsWith("{")) {
            try {
                JSONObject responseJSON = new JSONObject(response);

                //Check if response contains success or error key.
                Boolean hasSuccess = responseJSON.has(SUCCESS);
                Boolean hasError = responseJSON.has(ERROR);

                if (hasSuccess || hasError) {
                    // A missing "success" key gives 0, so {"error":"x"} becomes a failure.
                    baseResponse.success = responseJSON.optInt(BaseResponse.SUCCESS, 0);
                    // When "results" is missing, the whole response text is stored. getResult then
                    // looks for "results" inside it, fails, and returns "".
                    baseResponse.mStringResult = responseJSON.optString(BaseResponse.RESULT, response);
                    // The "error" value becomes the message and is also parsed by BaseError.
                    // Localized text therefore appears only when that value is itself JSON text
                    // holding "message" keys.
                    baseResponse.message = responseJSON.optString(BaseResponse.ERROR, null);
                    if (!TextUtils.isEmpty(baseResponse.message)) {
                        baseResponse.mError = new BaseError(baseResponse.message);
                    }
                } else {
                    // An object without either key counts as success, yet the message still
                    // carries the generic error constant.
                    baseResponse.success = 1;
                    baseResponse.mStringResult = responseJSON.toString();
                    baseResponse.message = GENERIC_SERVER_ERROR_MESSAGE;
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, so a malformed object keeps
                // success 0 and the raw text.
                DevUtils.printStacktTrace(e);
            }
        } else if(response.startsWith("[")) {//JSONArray
            try {
                JSONArray responseJSON = new JSONArray(response);
                baseResponse.success = 1;
                baseResponse.message = GENERIC_SERVER_ERROR_MESSAGE;
                baseResponse.mStringResult = responseJSON.toString();
            } catch (JSONException e) {
                DevUtils.printStacktTrace(e);
                DLog.e("LOYALTY_APP", "JSONException -> Response: " + response);
                // Unlike the object branch, a malformed array replaces the whole instance, so the
                // raw response becomes "{}".
                baseResponse = BaseResponse.newErrorInstance();
            }
        }
        return baseResponse;
    }

    public static BaseResponse newErrorInstance() {
        // A fresh VolleyError has no network response, so the message and mError stay null and
        // isRejectedTokenError returns false.
        return newErrorInstance(new VolleyError());
    }

    public static BaseResponse newErrorInstance(String message) {
        BaseResponse response = newErrorInstance();
        response.message = message;
        // BaseError only yields text when the message is JSON with "message" keys. A plain
        // "Timeout" leaves getLanguageSpecificErrorMessage returning null.
        response.mError = new BaseError(message);
        return response;
    }

    public static BaseResponse newErrorInstance(VolleyError error) {
        BaseResponse response = new BaseResponse();
        response.success = 0;
        // With "{}" stored, getResult returns "" after its lookup fails, and getJSONData returns
        // an empty object.
        response.mStringResult = "{}";
        response.mRawResponse = "{}";
        if (null != error) {
            response.mVolleyError = error; //Set the volley error
            if(null != error.networkResponse && null != error.networkResponse.data) {
                // The error body is decoded with the platform default charset and serves as both
                // the message and the BaseError input.
                response.message = new String(error.networkResponse.data);
                response.mError = new BaseError(response.message);
            }
        }
        return response;
    }

    //SUCCESS
    public boolean getStatus() {
        // Only exactly 1 counts as success, so a "success" value of 2 is a failure.
        return (success == 1);
    }

    public String getResult() {
        // Reads the stored result text, not the raw response. An array result is returned whole,
        // after its extra_data merge, whatever the key.
        return parseJson(mStringResult, RESULT);
    }

    public String getJsonForKey(String key) {
        // getString turns non-string values into text, so with {"a":1} stored, key "a" gives "1".
        return parseJson(mStringResult, key);
    }

    public String getRawResponse() {
        return mRawResponse;
    }

    public void setStringResult(String response) {
        this.mStringResult = response;
    }

    public String getStringResult() {
        return mStringResult;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLanguageSpecificErrorMessage(Context context) {
        String message = null;
        if (null != mError) {
            // Get the error message, english is the default
            message = mError.getMessage();
            // Prefers the Spanish message when the uses_spanish resource is true, and falls back
            // to English when the Spanish one is null or empty. Without mError the result is null.
            if (context.getResources().getBoolean(R.bool.uses_spanish)) {
                // The app is in spanish, try and get the spanish error message
                message = mError.getMessageEsUs();
                if (TextUtils.isEmpty(message)) {
                    // Spanish message is empty, get the english message
                    message = mError.getMessage();
                }
            }
        }
        return message;
    }

    public JSONObject getJSONData() {
        JSONObject jsonObject = null;
        try {
            // Returns null when the stored text is not an object, for example an array result.
            jsonObject = new JSONObject(mStringResult);
        } catch (JSONException e) {
            DevUtils.printStacktTrace(e);
        }
        return jsonObject;
    }

    public VolleyError getVolleyError() {
        return mVolleyError;
    }

    public void setVolleyError(VolleyError mVolleyError) {
        this.mVolleyError = mVolleyError;
    }

    private String parseJson(String json, String key) {
        String resultJSON;
        if (json != null && json.startsWith("[")) {
            //JSONArray
            resultJSON = fixArray(json);
        } else if (json != null && json.startsWith("{")) {
            //JSONObject
            resultJSON = "";
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject = putExtraData(jsonObject);
                resultJSON = jsonObject.getString(key);
            } catch (JSONException e) {
                DevUtils.printStacktTrace(e);
            }
        } else {
            //Sanity check
            resultJSON = "{}";
        }
        return resultJSON;
    }

    private String fixArray(String jsonArrayString) {
        String response;
        try {
            JSONArray result = new JSONArray(jsonArrayString);
            for (int i = 0; i < result.length(); i++) {
                // getJSONObject throws on a non-object element, which aborts the loop and returns
                // "[]".
                if (result.getJSONObject(i).has("extra_data")) {
                    String array = result.getJSONObject(i).getString("extra_data");
                    // Merges only when a '{' appears in the first two characters, so "{\"x\":1}"
                    // merges while "null" or plain text is skipped. getString returns a nested
                    // object as its JSON text.
                    if (array != null && !array.equalsIgnoreCase("null") && array.substring(0, Math.min(2, array.length())).contains("{")) {
                        JSONObject jSon = putExtraData(result.getJSONObject(i));
                        // putExtraData changes the element in place; writing it back at the same
                        // index keeps the array consistent.
                        result.put(i, jSon);
                    }
                }
            }
            response = result.toString();
        } catch (JSONException e) {
            DevUtils.printStacktTrace(e);
            response = "[]";
        }
        return response;
    }

    /**
     * Copies each key of the extra_data object onto the top level and overwrites fields with the
     * same name, keeping extra_data itself. For example,
     * {"id":1,"extra_data":"{\"id\":2,\"c\":3}"} ends with id 2 and c 3. The text is fully parsed
     * before any copy, so text that is not an object leaves the object unchanged.
     */
    private JSONObject putExtraData(JSONObject jsonObject) {
        if (jsonObject.has("extra_data")) {
            try {
                String extra = jsonObject.optString("extra_data");
                if (extra != null) {
                    JSONObject jsonExtra = new JSONObject(extra);
                    Iterator<String> keys = jsonExtra.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        jsonObject.put(key, jsonExtra.opt(key));
                    }
                }
            } catch (JSONException e) {
                DevUtils.printStacktTrace(e);
            }
        }
        return jsonObject;
    }

    public boolean isRejectedTokenError() {
        // True only for HTTP 401 or 403 recorded in the network response; errors with no network
        // response give false.
        return null != mVolleyError && null != mVolleyError.networkResponse &&
                (mVolleyError.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                        || mVolleyError.networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN);
    }
}
