/*
 * Holds one app user as a DBFlow model whose columns are written and read by `User$Adapter`, and
 * which Gson fills from JSON through the `@SerializedName` keys. Most members are plain field
 * accessors. `extraData` holds a JSON object as text and stores the onboarding, tutorial and bonus
 * flags and a wishlist. Each getter re-parses that text on every call and falls back to false or
 * an empty value when parsing fails or the text is null. Each setter re-parses, changes one key
 * and writes the whole object back. The setters change only the in-memory string, so a `save` is
 * needed to persist it, as `getOnboardingCompleted` does.
 */
package com.calretia.pass.data.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.utils.DevUtils;
import com.calretia.pass.utils.StringUtils;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends BaseModel {
    /**
     * These tags are keys inside the `extraData` JSON object, not table columns.
     */
    public static final String TAG_APP_ONBOARDING_COMPLETE = "app_onboarding_completed";
    public static final String TAG_APP_TUTORIAL_COMPLETE = "app_tutorial_completed";
    public static final String TAG_APP_SOCIAL_PROXIMITY_BONUS_RECEIVED =
            "app_social_proximity_bonus_received";
    public static final String TAG_APP_INSTALL_BONUS_RECEIVED =
            "app_install_bonus_received";
    public static final String TAG_WISHLIST = "wishlist";

    int id;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("date_of_birth")
    Long dateOfBirth;

    @SerializedName("email_address")
    String emailAddress;

    @SerializedName("email_is_verified")
    boolean emailIsVerified;

    @SerializedName("third_party_id")
    String thirdPartyId;

    /**
     * The location fields have no annotation, so Gson reads them from JSON keys spelled exactly
     * like the field names.
     */
    String continent;

    String country;

    String usRegion;

    String state;

    String city;

    @SerializedName("postal_code")
    String postalCode;

    @SerializedName("receive_email_updates")
    boolean receiveEmailUpdates;

    @SerializedName("total_points")
    int totalPoints;

    @SerializedName("redeemable_points")
    int redeemablePoints;

    /**
     * The server's `access_token` and `expires` keys land in `apiAccessToken` and
     * `expiresAccessToken`, while the column names follow the Java field names.
     */
    @SerializedName("access_token")
    String apiAccessToken;

    @SerializedName("expires")
    Long expiresAccessToken;

    @SerializedName("facebook_access_token")
    String facebookAccessToken;

    @SerializedName("facebook_user_id")
    String facebook_userId;

    @SerializedName("date_fb_token_expires")
    Long dateFbTokenExpires;

    @SerializedName("referral_url")
    String referralUrl;

    /**
     * Defaults to an empty JSON object so that a new user parses cleanly. Gson or `loadFromCursor`
     * can still replace it with null, which the helpers below handle.
     */
    @SerializedName("extra_data")
    String extraData = "{}";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Long getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public boolean isEmailVerified() {
        return emailIsVerified;
    }

    public void setEmailIsVerified(boolean emailIsVerified) {
        this.emailIsVerified = emailIsVerified;
    }

    public void setThirdPartyId(String thirdPartyId) {this.thirdPartyId = thirdPartyId; }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setUsRegion(String usRegion) {
        this.usRegion = usRegion;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public boolean getReceiveEmailUpdates() {
        return receiveEmailUpdates;
    }

    public void setReceiveEmailUpdates(boolean receiveEmailUpdates) {
        this.receiveEmailUpdates = receiveEmailUpdates;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setRedeemablePoints(int redeemablePoints) {
        this.redeemablePoints = redeemablePoints;
    }

    public String getFacebookAccessToken() {
        return facebookAccessToken;
    }

    public void setFacebookAccessToken(String facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }

    public String getFacebookUserId() {
        return facebook_userId;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebook_userId = facebookUserId;
    }

    public Long getDateFbTokenExpires() {
        return dateFbTokenExpires;
    }

    public void setDateFbTokenExpires(Long dateFbTokenExpires) {
        this.dateFbTokenExpires = dateFbTokenExpires;
    }

    public void setReferralUrl(String referralUrl) {
        this.referralUrl = referralUrl;
    }

    /**
     * Returns a boxed `Boolean`; an empty token string counts as not linked, just like null.
     */
    public Boolean isFacebookLinked() {
        return facebookAccessToken != null && !facebookAccessToken.isEmpty();
    }

    public String getAPIAccessToken() { return apiAccessToken; }
    public void setAPIAccessToken(String token ) { this.apiAccessToken = token; }

    public String getExtraData() { return extraData; }

    /**
     * Gives callers a fresh empty object when `extraData` is unparseable or null. Setters that
     * build on it therefore discard such text: if `extraData` is `oops`, then
     * `setTutorialCompleted(true)` leaves `{"app_tutorial_completed":true}`.
     */
    public JSONObject getJsonExtraData() {
        JSONObject returnObject;
        try {
            returnObject = new JSONObject(extraData);
        } catch (JSONException | NullPointerException e) {
            returnObject = new JSONObject();
        }
        return returnObject;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    // A recorded invite bonus also counts as completed onboarding; the flag is then stored.
    public boolean getOnboardingCompleted() {
        boolean isCompleted = getOnboardingCompletedExtraData();
        if (!isCompleted) {
            // When the lookup finds no activity with this title, the method returns false without
            // querying any records.
            Activity referralAcceptedAct = ResourceManager.getActivityByTitle("Invite Bonus");
            if (referralAcceptedAct != null) {
                // Only whether a record exists matters; any record for the invite-bonus activity
                // counts.
                ActivityRecord record = new Select()
                        .from(ActivityRecord.class)
                        .where(Condition.column("activityId").eq(
                                StringUtils.escapeSql(referralAcceptedAct.getId())))
                        .querySingle();
                isCompleted = record != null;
                if (isCompleted) {
                    setOnboardingCompleted(true);
                    // Persisting the flag lets later calls return straight from `extraData`
                    // without repeating both lookups. As a result, this getter can write to the
                    // database.
                    save(true);
                }
            }
        }
        return isCompleted;
    }

    /**
     * Parses the raw string directly rather than calling `getJsonExtraData`, so a parse failure is
     * also logged; a missing key yields false.
     */
    private boolean getOnboardingCompletedExtraData() {
        try {
            JSONObject extraData = new JSONObject(this.extraData );
            return extraData.optBoolean(TAG_APP_ONBOARDING_COMPLETE,false);
        } catch (JSONException | NullPointerException e) {
            DevUtils.printStacktTrace(e);
        }
        return false;
    }

    /**
     * Read-modify-write of the whole JSON text; passing null removes the key in `org.json`, after
     * which the getter reports false.
     */
    public void setOnboardingCompleted(Boolean value) {
        try{
            JSONObject jsonExtraData = getJsonExtraData();
            jsonExtraData.put(TAG_APP_ONBOARDING_COMPLETE, value);
            this.extraData = jsonExtraData.toString();
        } catch (JSONException | NullPointerException e) {
            DevUtils.printStacktTrace(e);
        }
    }

    public void setTutorialCompleted(Boolean value) {
        try{
            JSONObject jsonExtraData = getJsonExtraData();
            jsonExtraData.put(TAG_APP_TUTORIAL_COMPLETE, value);
            this.extraData = jsonExtraData.toString();
        } catch (JSONException | NullPointerException e) {
            DevUtils.printStacktTrace(e);
        }
    }

    public boolean getTutorialCompleted() {
        try {
            JSONObject extraData = new JSONObject(this.extraData);
            return extraData.optBoolean(TAG_APP_TUTORIAL_COMPLETE, false);
        } catch (JSONException | NullPointerException e) {
            DevUtils.printStacktTrace(e);
        }
        return false;
    }

    /**
     * `optString` returns the stored wishlist value as text, and Gson turns it into a list of
     * strings. A missing key falls back to `[]`, which gives an empty list. For example,
     * `{"wishlist":["a","b"]}` yields `a` and `b`.
     */
    public List<String> getWishlistRewardIds() {
        List<String> result;
        try {
            Type listType = new TypeToken<List<String>>(){}.getType();
            result = new Gson().fromJson(
                    new JSONObject(this.extraData).optString(TAG_WISHLIST, "[]"), listType);
        } catch (JSONException | NullPointerException e) {
            DevUtils.printStacktTrace(e);
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Replaces the whole wishlist entry with the given list and keeps every other key already in
     * `extraData`.
     */
    public void setWishlistRewardIds(List<String> rewardIds) {
        try{
            JSONObject jsonExtraData = getJsonExtraData();
            jsonExtraData.put(TAG_WISHLIST, rewardIds);
            this.extraData = jsonExtraData.toString();
        } catch (JSONException | NullPointerException e) {
            DevUtils.printStacktTrace(e);
        }
    }

    public boolean getSocialProximityBonusReceived() {
        try {
            JSONObject extraData = new JSONObject(this.extraData);
            return extraData.optBoolean(TAG_APP_SOCIAL_PROXIMITY_BONUS_RECEIVED, false);
        } catch (JSONException | NullPointerException e) {
            DevUtils.printStacktTrace(e);
        }
        return false;
    }

    public void setSocialProximityBonusReceived(Boolean value) {
        try{
            JSONObject jsonExtraData = getJsonExtraData();
            jsonExtraData.put(TAG_APP_SOCIAL_PROXIMITY_BONUS_RECEIVED, value);
            this.extraData = jsonExtraData.toString();
        } catch (JSONException | NullPointerException e) {
            DevUtils.printStacktTrace(e);
        }
    }

    public boolean getInstallBonusReceived() {
        try {
            JSONObject extraData = new JSONObject(this.extraData);
            return extraData.optBoolean(TAG_APP_INSTALL_BONUS_RECEIVED, false);
        } catch (JSONException | NullPointerException e) {
            DevUtils.printStacktTrace(e);
        }
        return false;
    }

    public void setInstallBonusReceived(Boolean value) {
        try{
            JSONObject jsonExtraData = getJsonExtraData();
            jsonExtraData.put(TAG_APP_INSTALL_BONUS_RECEIVED, value);
            this.extraData = jsonExtraData.toString();
        } catch (JSONException | NullPointerException e) {
            DevUtils.printStacktTrace(e);
        }
    }

    /**
     * Only checks that the token has some non-whitespace text, so `"  "` gives false;
     * `expiresAccessToken` is not consulted.
     */
    public boolean isAPIAccessTokenValid() {
        return (apiAccessToken != null && apiAccessToken.trim().length() > 0);
    }
}
