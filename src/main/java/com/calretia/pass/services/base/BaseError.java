/*
 * Pulls an English message and a Spanish (US) message out of a JSON error body. Empty text, or
 * text that is not a JSON object, leaves both fields null, because the parse exception is caught
 * and ignored.
 */
package com.calretia.pass.services.base;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseError {

    private static final String MESSAGE = "message";
    private static final String MESSAGE_ES_US = "message_es_US";

    private String mMessage;
    private String mMessageEsUs;

    public BaseError(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonResult = new JSONObject(response);
                // Each key is read only when present, so a missing key leaves its field null
                // rather than an empty string.
                if (jsonResult.has(MESSAGE)) {
                    mMessage = jsonResult.optString(MESSAGE);
                }
                if (jsonResult.has(MESSAGE_ES_US)) {
                    mMessageEsUs = jsonResult.optString(MESSAGE_ES_US);
                }
            } catch (JSONException e) {
            }
        }
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMessageEsUs() {
        return mMessageEsUs;
    }

    public void setMessageEsUs(String messageEsUs) {
        mMessageEsUs = messageEsUs;
    }
}
