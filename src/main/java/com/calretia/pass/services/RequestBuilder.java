/*
 * Builds the JSON request bodies sent to the backend for registration, login, profile updates,
 * activity reports, code redemption, proximity lookups, referrals and push subscriptions. Each
 * static method fills a new org.json JSONObject with fixed snake_case keys taken from its
 * arguments or from the User model. It catches any JSONException, logs it and still returns the
 * object, so a failure keeps the keys put before it and drops the rest. The methods share no state
 * and can be called in any order, and because org.json removes a key when put is given a null
 * object, null arguments leave their key out.
 */
package com.calretia.pass.services;

import com.calretia.pass.data.models.User;
import com.calretia.pass.utils.DevUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {

    private static final String TAG = RequestBuilder.class.getSimpleName();

    public RequestBuilder(){}

    /**
     * Creates the json request for this method
     */
    public static JSONObject register(User user, String pass) {

        JSONObject jsonRequest = new JSONObject();
        try {
            // Each value comes from a User getter; a null result leaves that key out of the body
            // rather than sending JSON null.
            jsonRequest.put("first_name", user.getFirstName());
            jsonRequest.put("last_name", user.getLastName());
            jsonRequest.put("email_address", user.getEmailAddress());
            jsonRequest.put("date_of_birth", user.getDateOfBirth());
            jsonRequest.put("postal_code", user.getPostalCode());
            jsonRequest.put("receive_email_updates", user.getReceiveEmailUpdates());
            // The send_verify_email flag takes the user's isEmailVerified value as is.
            jsonRequest.put("send_verify_email", user.isEmailVerified());
            // lang_pref from DevUtils.getLanguage() is added to the register and update bodies but
            // not to the authenticate bodies.
            jsonRequest.put("lang_pref", DevUtils.getLanguage());

            // A null pass yields a body with only the profile fields and lang_pref, with no
            // password key at all.
            if (pass != null) {
                jsonRequest.put("password", pass);
            }
        } catch (JSONException e) {
            // Logged and swallowed, so the caller gets the partly built object and cannot tell
            // that a put failed.
            DevUtils.printStacktTrace(e);
        }
        return jsonRequest;
    }

    /**
     * Sends the same profile fields as register, plus the Facebook id, token and token expiry, and
     * never a password.
     */
    public static JSONObject registerWithFacebook(User user, String facebookUserId, String facebookToken, Long dateFbTokenExpires) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("first_name", user.getFirstName());
            jsonRequest.put("last_name", user.getLastName());
            jsonRequest.put("email_address", user.getEmailAddress());
            jsonRequest.put("date_of_birth", user.getDateOfBirth());
            jsonRequest.put("postal_code", user.getPostalCode());
            jsonRequest.put("receive_email_updates", user.getReceiveEmailUpdates());
            jsonRequest.put("send_verify_email", user.isEmailVerified());
            jsonRequest.put("facebook_user_id", facebookUserId);
            jsonRequest.put("facebook_access_token", facebookToken);
            // The expiry is a boxed Long: null omits date_fb_token_expires, while a value is sent
            // as a JSON number.
            jsonRequest.put("date_fb_token_expires", dateFbTokenExpires);
            jsonRequest.put("lang_pref", DevUtils.getLanguage());
        } catch (JSONException e) {
            DevUtils.printStacktTrace(e);
        }

        return jsonRequest;
    }

    /**
     * Creates the json request for this method
     */
    public static JSONObject authenticate(String userId, String pass) {
        JSONObject jsonRequest = new JSONObject();
        try {
            // The userId argument is sent under email_address, so it must hold the email.
            jsonRequest.put("email_address", userId);
            jsonRequest.put("password", pass);
        } catch (JSONException e) {
            DevUtils.printStacktTrace(e);
        }
        return jsonRequest;
    }

    /**
     * Creates the json request for this method
     */
    public static JSONObject authenticate(String facebookUserId, String facebookToken, Long dateFbTokenExpires) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("facebook_user_id", facebookUserId);
            jsonRequest.put("facebook_access_token", facebookToken);
            jsonRequest.put("date_fb_token_expires", dateFbTokenExpires);
        } catch (JSONException e) {
            DevUtils.printStacktTrace(e);
        }
        return jsonRequest;
    }

    /**
     * Delegates to the Facebook overload, so the body carries only the user's Facebook id, token
     * and expiry, never an email or password.
     */
    public static JSONObject authenticate(User user) {
        return RequestBuilder.authenticate(user.getFacebookUserId(), user.getFacebookAccessToken(), user.getDateFbTokenExpires());
    }

    public static JSONObject updateUser(User user) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("first_name", user.getFirstName());
            jsonRequest.put("last_name", user.getLastName());
            // Unlike register, no email, birth date or postal code is sent, only the names,
            // extra_data and language.
            jsonRequest.put("extra_data", user.getExtraData());
            jsonRequest.put("lang_pref", DevUtils.getLanguage());
        } catch (JSONException e) {
            DevUtils.printStacktTrace(e);
        }
        return jsonRequest;
    }

    /**
     * Creates the json request for this method
     */
    public static JSONObject updateUser(String facebookUserId, String facebookToken, Long dateFBTokenExpires) {
        JSONObject jsonRequest = new JSONObject();
        try {
            // Sends only the Facebook id, token, expiry and language, with no profile field.
            jsonRequest.put("facebook_access_token", facebookToken);
            jsonRequest.put("facebook_user_id", facebookUserId);
            jsonRequest.put("date_fb_token_expires", dateFBTokenExpires);
            jsonRequest.put("lang_pref", DevUtils.getLanguage());
        } catch (JSONException e) {
            DevUtils.printStacktTrace(e);
        }
        return jsonRequest;
    }

    /**
     * Request creator for this method
     */
    public static JSONObject myActivity(String activityId, String friendFacebookUserId, Long activityDate) {
        JSONObject request = new JSONObject();
        try {
            request.put("activity_id", activityId);

            // extra_data is always attached, even when empty: with friendFacebookUserId and
            // activityDate both null the body is {"activity_id": ..., "extra_data": {}}.
            JSONObject extraData = new JSONObject();

            if (friendFacebookUserId != null) {
                extraData.put("friend_fbuid", friendFacebookUserId);
            }
            if (activityDate != null) {
                extraData.put("generated_datetime", activityDate);
            }
            request.put("extra_data", extraData);
        }
        catch (JSONException je) {
            DevUtils.printStacktTrace(je);
        }

        return request;
    }

    /**
     * Request creator for this method
     */
    public static JSONObject myActivity(String activityId, int amount, Long activityDate) {
        JSONObject request = new JSONObject();
        try {
            request.put("activity_id", activityId);
            // Zero or negative amounts omit num_points; for example amount 0 with a null date
            // sends only activity_id and an empty extra_data.
            if (amount > 0) {
                request.put("num_points", amount);
            }

            JSONObject extraData = new JSONObject();

            if (activityDate != null) {
                extraData.put("generated_datetime", activityDate);
            }
            request.put("extra_data", extraData);
        }
        catch (JSONException je) {
            DevUtils.printStacktTrace(je);
        }

        return request;
    }

    /**
     * Request creator for this method
     */
    public static JSONObject myActivity(String activityId, int amount, String scanId, Long activityDate) {
        JSONObject request = new JSONObject();
        try {
            request.put("activity_id", activityId);
            if (amount > 0) {
                request.put("num_points", amount);
            }

            JSONObject extraData = new JSONObject();

            // The scan id goes inside extra_data as scannable_id, not at the top level beside
            // num_points.
            if (scanId != null) {
                extraData.put("scannable_id", scanId);
            }
            if(activityDate != null) {
                extraData.put("generated_datetime", activityDate);
            }

            request.put("extra_data", extraData);
        }
        catch (JSONException je) {
            DevUtils.printStacktTrace(je);
        }

        return request;
    }

    /**
     * Request creator for this method
     */
    public static JSONObject redeemCode(String campaignId, String codeValue) {
        JSONObject request = new JSONObject();
        try {
            request.put("campaign_id", campaignId);
            request.put("code_value", codeValue);
        }
        catch (JSONException je) {
            DevUtils.printStacktTrace(je);
        }

        return request;
    }

    /**
     * Request creator for redeeming a code without a campaign
     */
    public static JSONObject redeemCode(String codeValue) {
        JSONObject request = new JSONObject();
        try {
            // Same as the campaign variant but without campaign_id.
            request.put("code_value", codeValue);
        }
        catch (JSONException je) {
            DevUtils.printStacktTrace(je);
        }

        return request;
    }

    public static JSONObject proximityDetect(String fb_id, String auth_type, double lat, double lng, float accuracy) {
        JSONObject request = new JSONObject();
        try {
            // The fb_id argument is sent as access_token and auth_type as access_token_type.
            request.put("access_token", fb_id);
            request.put("access_token_type", auth_type);
            // JSONObject.put(double) throws for NaN or infinite values, so a NaN lat jumps to the
            // catch and the body keeps only access_token and access_token_type.
            request.put("lat", lat);
            request.put("lng", lng);
            // The float accuracy widens to double, so for example 0.1f is sent as
            // 0.10000000149011612.
            request.put("accuracy", accuracy);
        }
        catch (JSONException je) {
            DevUtils.printStacktTrace(je);
        }

        return request;
    }

    public static JSONObject proximityDetect(double lat, double lng, float accuracy) {
        JSONObject request = new JSONObject();
        try {
            // Same coordinates as the token variant without the token pair; a NaN or infinite lat
            // here returns an empty object.
            request.put("lat", lat);
            request.put("lng", lng);
            request.put("accuracy", accuracy);
        }
        catch (JSONException je) {
            DevUtils.printStacktTrace(je);
        }

        return request;
    }

    public static JSONObject proximityFriends(String fb_id, String auth_type) {
        JSONObject request = new JSONObject();
        try {
            request.put("access_token", fb_id);
            request.put("access_token_type", auth_type);
        }
        catch (JSONException je) {
            DevUtils.printStacktTrace(je);
        }

        return request;
    }

    public static JSONObject referralFriends(String friendId, String friendIdType) {
        JSONObject request = new JSONObject();
        try {
            request.put("friend_id", friendId);
            request.put("friend_id_type", friendIdType);
        }
        catch (JSONException je) {
            DevUtils.printStacktTrace(je);
        }

        return request;
    }

    public static JSONObject pushSubscription(String channel, String channelType) {
        JSONObject request = new JSONObject();
        try {
            request.put("channel", channel);
            request.put("channel_type", channelType);
        }
        catch (JSONException je) {
            // This builder prints the stack trace directly instead of through DevUtils, but
            // likewise returns the partly built object.
            je.printStackTrace();
        }

        return request;
    }
}
