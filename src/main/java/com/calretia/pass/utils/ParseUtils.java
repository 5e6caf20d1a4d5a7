/*
 * Recognises strings that start with the scheme prefix followed by "reward/" or "rewards/", and
 * returns the text after that full prefix as an id. The two path prefixes never overlap, because
 * "rewards/" has 's' where "reward/" has '/'. Null input fails the scheme check, so every public
 * method returns false or null for it.
 */
package com.calretia.pass.utils;

/***
 * Helpers for parsing pepsipass:// deep links
 */
public class ParseUtils {

    private static final String PROTOCOL = "pepsipass://";
    private static final String REWARDS_PROTOCOL = "reward/";
    private static final String REWARD_CATEGORY_PROTOCOL = "rewards/";

    private static boolean isUrlConformToProtocol(String urlString) {
        if (urlString != null) {
            return urlString.startsWith(PROTOCOL);
        }
        return false;
    }

    private static String removeProtoocol(String urlString) {
        // Callers must check the prefix first; substring assumes the string is at least
        // PROTOCOL.length() long.
        return urlString.substring(PROTOCOL.length(), urlString.length());
    }

    public static String parseIdFromString(String urlString) {
        if (isUrlConformToProtocol(urlString)) {
            if (doesUrlStringGoToReward(urlString))
                return urlString.substring((PROTOCOL.length() + REWARDS_PROTOCOL.length()),urlString.length());
            if(doesUrlStringGoToCategory(urlString))
                return urlString.substring((PROTOCOL.length() + REWARD_CATEGORY_PROTOCOL.length()),urlString.length());
        }
        return null;
    }
    public static boolean doesUrlStringGoToReward(String urlString) {
        if (isUrlConformToProtocol(urlString))
            return removeProtoocol(urlString).startsWith(REWARDS_PROTOCOL);
        return false;
    }
    public static boolean doesUrlStringGoToCategory(String urlString) {
        if (isUrlConformToProtocol(urlString))
            return removeProtoocol(urlString).startsWith(REWARD_CATEGORY_PROTOCOL);
        return false;
    }

}
