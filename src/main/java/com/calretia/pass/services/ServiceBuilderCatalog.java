/*
 * Builds the endpoint URLs and legal and account links that the app's service calls use. Every API
 * URL starts from one base address, read once from the "pass.baseUrl" system property or its
 * built-in default. Catalog endpoints take a locale enum and add its constant name as a "locale"
 * query value. Endpoints for the signed-in user are fixed paths under /api/v1/me. The terms,
 * privacy and forgot-password links come from string resources, so they need a Context.
 */
package com.calretia.pass.services;

import android.content.Context;
import android.content.res.Configuration;

import com.calretia.pass.R;
import com.calretia.pass.pepsi.Constants;

public class ServiceBuilderCatalog {

    /**
     * Set once, when the class is first loaded, so a later change to the property does not change
     * this value.
     */
    public static final String BASE_URL = System.getProperty("pass.baseUrl", "https://api.loyalty.example");

    public static String termsUrl(Context context) {
        return context.getResources().getString(R.string.SharedLegalTermsOfServiceURLDefault);
    }

    public static String privacyUrl(Context context) {
        return context.getResources().getString(R.string.SharedLegalPrivacyPolicyURLDefault);
    }

    public static String forgotPasswordUrl(Context context) {
        return context.getResources().getString(R.string.SharedAuthenticationForgotPasswordURLDefault);
    }

    public static String actionsUrl(Constants.LocaleType localeType) {
        // The query value is the enum constant's declared name, used as is and not URL-encoded; a
        // constant X gives BASE_URL + "/api/v1/actions?locale=X". A null localeType throws
        // NullPointerException.
        return String.format("%1$s/api/v1/actions?locale=%2$s", BASE_URL, localeType.name());
    }

    public static String activitiesUrl(Constants.LocaleType localeType) {
        return String.format("%1$s/api/v1/activities?locale=%2$s", BASE_URL, localeType.name());
    }

    public static String friendshipLevelUrl(Constants.LocaleType localeType) {
        return String.format("%1$s/api/v1/friendship_levels?locale=%2$s", BASE_URL, localeType.name());
    }

    public static String rewardCategoriesUrl(Constants.LocaleType localeType) {
        return String.format("%1$s/api/v1/reward_categories?locale=%2$s", BASE_URL, localeType.name());
    }

    /**
     * Returns a URL, built the same way as the other locale-scoped endpoints.
     */
    public static String codeType(Constants.LocaleType localeType) {
        return String.format("%1$s/api/v1/code_types?locale=%2$s", BASE_URL, localeType.name());
    }

    public static String rewardsUrl() {
        // Paths without a locale are plain concatenation onto BASE_URL, so BASE_URL must not end
        // with a slash or the result holds "//".
        return BASE_URL + "/api/v1/rewards";
    }

    public static String registerUrl() {
        return BASE_URL + "/api/v1/register";
    }

    public static String authenticateUrl() {
        return BASE_URL + "/api/v1/authenticate";
    }

    public static String meUrl() {
        return BASE_URL + "/api/v1/me";
    }

    public static String meActivityUrl() {
        return BASE_URL + "/api/v1/me/activity";
    }

    public static String getReferral() {
        return BASE_URL + "/api/v1/me/referral";
    }

    public static String meRedeemCodeUrl() {
        return BASE_URL + "/api/v1/me/redeem/code";
    }

    public static String meProximityDetectUrl() {
        return BASE_URL + "/api/v1/me/proximity/detect";
    }

    public static String meProximityFriendsUrl() {
        return BASE_URL + "/api/v1/me/proximity/friends";
    }

    public static String meSessionTransferUrl() {
        return BASE_URL + "/api/v1/me/session/transfer";
    }

    public static String mePushSubscription() {
        return BASE_URL + "/api/v1/me/push";
    }

    public static String mediaAccessoriesUrl(Constants.LocaleType localeType) {
        return String.format("%1$s/api/v1/media_accessories?locale=%2$s", BASE_URL, localeType.name());
    }

    public static String scannablesUrl(Constants.LocaleType localeType) {
        return String.format("%1$s/api/v1/scannables?locale=%2$s", BASE_URL, localeType.name());
    }

    public static String manifestUrl(Constants.LocaleType localeType) {
        return String.format("%1$s/api/v1/manifest?locale=%2$s", BASE_URL, localeType.name());
    }

    /**
     * Joins the configured locale's language and country with a hyphen, so English with country US
     * gives "en-US". When the configuration is null, the builder stays untouched and the result is
     * an empty string.
     */
    private static String buildLanguageForUrl(Context context) {
        Configuration config = context.getResources().getConfiguration();
        StringBuilder builder = new StringBuilder();
        if (null != config) {
            builder.append(config.locale.getLanguage());
            builder.append("-");
            builder.append(config.locale.getCountry());
        }
        return builder.toString();
    }
}
