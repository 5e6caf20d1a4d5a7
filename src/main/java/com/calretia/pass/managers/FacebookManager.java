/*
 * Wraps Facebook login, Graph API requests, and a local DBFlow table of FacebookFriend rows.
 * Static helpers query, delete and bulk-replace rows in that table, and the bulk saves empty the
 * table first. The singleton instance holds the login CallbackManager and the most recent
 * listeners passed to getUserInfo and getFriend, which the asynchronous callbacks read when they
 * complete. getFBFriendsPage follows the Graph paging offsets recursively, adding each page to one
 * shared list, optionally saving it, and reports the whole list once no next page remains. all()
 * refreshes friends through FacebookFriendsHelper and then answers from the table.
 */
package com.calretia.pass.managers;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.helpers.FacebookFriendsHelper;
import com.calretia.pass.utils.DLog;
import com.calretia.pass.utils.DevUtils;
import com.calretia.pass.utils.StringUtils;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {
    public final static String TAG_PERMISSIONS_PUBLIC_PROFILE = "public_profile";
    public final static String TAG_PERMISSIONS_EMAIL = "email";
    public final static String TAG_PERMISSIONS_USER_FRIENDS = "user_friends";
    public final static String TAG_PERMISSIONS_USER_BIRTHDAY = "user_birthday";

    private CallbackManager mCallbackManager;
    private FriendsFBInterface mFriendsFBInterface;
    private AuthenticateInterface mUserFBInterface;
    private static FacebookManager mInstance = null;

    /**
     * Created on first call. The null check is repeated inside the lock so a thread that waited on
     * the lock does not build a second instance.
     */
    public static FacebookManager getInstance() {
        if (mInstance == null) {
            synchronized (FacebookManager.class) {
                if (mInstance == null) {
                    mInstance = new FacebookManager();
                }
            }
        }
        return mInstance;
    }

    public static void deleteFBFriend(String fbUid) {
        // The id is passed through StringUtils.escapeSql before being compared with the id column;
        // the same is done in getFriend.
        new Delete().from(FacebookFriend.class).where(Condition.column("id").eq(StringUtils.escapeSql(fbUid))).query();
    }

    public static FacebookFriend getFriend(String fbUid) {
        return new Select().from(FacebookFriend.class).where(Condition.column("id").eq(StringUtils.escapeSql(fbUid))).querySingle();
    }

    public static List<FacebookFriend> getDBFriends() {
        return new Select().from(FacebookFriend.class).queryList();
    }

    public static void saveFriends(JSONArray array) {
        try {
            // The table is emptied before the loop. A JSONException is only logged and ends the
            // loop, keeping the rows saved before the bad entry.
            Delete.table(FacebookFriend.class);

            for(int i = 0; i< array.length(); i++) {
                saveFriend(array.getJSONObject(i), false);
            }
        } catch (JSONException je) {
            DLog.d("PEPSI_PASS", "something went wrong process FB friends: " + je.getMessage());
        }
    }

    private static void saveFriend(JSONObject object, boolean async) throws JSONException {
        // getString throws JSONException when name or id is missing, and the caller handles it.
        // The picture URL is built from the id at 150 by 150.
        String name = object.getString("name");
        String id = object.getString("id");
        // fb id,name,picture
        FacebookFriend fbFriend = new FacebookFriend();
        fbFriend.setId(id);
        fbFriend.setName(name);
        fbFriend.setPicture("http://graph.facebook.com/" + id + "/picture?width=150&height=150");
        fbFriend.save(async);
    }

    public static void saveFriends(List<FacebookFriend> facebookFriendList) {
        // Replaces the whole table with the given list, saving each friend with save(true).
        Delete.table(FacebookFriend.class);
        for (int i=0; i<facebookFriendList.size(); i++) {
            facebookFriendList.get(i).save(true);
        }
    }

    public CallbackManager getCallbackManager() {
        // Built on first use and then reused, so the same instance receives the login results that
        // are forwarded to it.
        return mCallbackManager != null ? mCallbackManager : (mCallbackManager = CallbackManager.Factory.create());
    }

    public FacebookCallback getCallback() {
        // A new callback is made on every call. Success and cancel do nothing here, and errors are
        // only printed.
        return new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                DevUtils.printStacktTrace(error);
            }
        };
    }

    public String getAccessTokenString() {
        return AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getToken() : null;
    }

    public long getAccessTokenExpiration() {
        // Expiry in milliseconds since the epoch, or 0 when no token is present.
        return AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getExpires().getTime() : 0;
    }

    public void getUserInfo(FacebookManager.AuthenticateInterface userFBInterface) {
        // The listener is kept in a field, so a second call made before the first completes
        // replaces it for both responses.
        mUserFBInterface = userFBInterface;
        executeRequest(new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                mUserFBInterface.onUserSuccess(object, response);
            }
        });
    }

    private void executeRequest(final GraphRequest.GraphJSONObjectCallback requestCallback) {
        // With no current token nothing happens and no listener is called. An expired token
        // reports "Session Closed" only to the listener stored by getFriend, if one is set.
        if(AccessToken.getCurrentAccessToken() != null) {
            if(!AccessToken.getCurrentAccessToken().isExpired()){
                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), requestCallback);
                request.executeAsync();
            }else {
                //Session Expired
                if(mFriendsFBInterface != null)
                    mFriendsFBInterface.onFacebookError("Session Closed");
            }
        }
    }


    public static void all(final GetFBFriendsInterface getFBFriendsInterface) {
        FacebookFriendsHelper.updateFriendsAndSendNotifications(new FacebookFriendsHelper.UpdateFriendsInterface() {
            @Override
            public void onCompletion() {
                // The helper refreshes the friends table; the list returned here is read back from
                // that table, not from the network response.
                getFBFriendsInterface.onCompletion(FacebookManager.getDBFriends());
            }

            @Override
            public void onFacebookError(String message) {
                getFBFriendsInterface.onFacebookError(message);
            }
        });
    }

    public static void getFBFriends(GetFBFriendsInterface getFBFriendsInterface) {
        List<FacebookFriend> fbFriends = new ArrayList<>();
        getFBFriendsPage(getFBFriendsInterface, fbFriends, null, true);
    }

    public static void getFBFriendsWithoutSaving(GetFBFriendsInterface getFBFriendsInterface) {
        List<FacebookFriend> fbFriends = new ArrayList<>();
        getFBFriendsPage(getFBFriendsInterface, fbFriends, null, false);
    }

    /**
     * Fetches one page of friends per call and recurses with the next offset, adding to
     * alreadyGotFriends so the final callback gets every page. A missing or expired token reports
     * "Session Closed" at once.
     */
    private static void getFBFriendsPage(final GetFBFriendsInterface getFBFriendsInterface, final List<FacebookFriend> alreadyGotFriends, String offset, final boolean saveToDB) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !AccessToken.getCurrentAccessToken().isExpired()) {
            GraphRequest request = GraphRequest.newMyFriendsRequest(accessToken, new GraphRequest.GraphJSONArrayCallback() {

                @Override
                public void onCompleted(JSONArray objects, GraphResponse response) {
                    DLog.d("PEPSI_PASS", "got " + (objects != null ? objects.length() : 0) + " FB friends");
                    try {
                        if (objects != null) {
                            String name, id;
                            // An exception partway through a page is logged and skips the rest of
                            // that page, but friends already added are kept and paging continues.
                            for (int i = 0; i < objects.length(); i++) {
                                JSONObject object = objects.getJSONObject(i);
                                name = object.getString("name");
                                id = object.getString("id");
                                //fb id,name,picture
                                FacebookFriend fbFriend = new FacebookFriend();
                                fbFriend.setId(id);
                                fbFriend.setName(name);
                                fbFriend.setPicture("http://graph.facebook.com/" + id + "/picture?width=150&height=150");

                                alreadyGotFriends.add(fbFriend);
                            }
                        } else {
                            DLog.w("PEPSI_PASS", "Something went wrong processing FB friends: jsonArray is null");
                        }
                    } catch (Exception e) {
                        DLog.w("PEPSI_PASS", "Something went wrong processing FB friends: " + e.getMessage());
                    }

                    // Every friend gathered so far, including those from earlier pages, is deleted
                    // by id and saved again asynchronously on each page.
                    if (saveToDB) {
                        for (FacebookFriend friend : alreadyGotFriends) {
                            FacebookManager.deleteFBFriend(friend.getId());
                            friend.save(true);
                        }
                    }

                    String next = null;
                    String nextOffset = null;
                    try {
                        // Any failure here, such as no paging object or no next link, leaves next
                        // null and ends the recursion. Otherwise the offset query parameter of the
                        // next link feeds the following request.
                        next = response.getJSONObject().getJSONObject("paging").getString("next");
                        Uri uri = Uri.parse(next);
                        nextOffset = uri.getQueryParameter("offset");
                    } catch (Exception e) {
                        // ignore
                    }

                    if (next != null) {
                        getFBFriendsPage(getFBFriendsInterface, alreadyGotFriends, nextOffset, saveToDB);
                    } else {
                        // Reached once per chain, after the last page, with the full accumulated
                        // list.
                        getFBFriendsInterface.onCompletion(alreadyGotFriends);
                    }
                }
            });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,picture");
            if (offset != null) {
                parameters.putString("offset", offset);
            }

            request.setParameters(parameters);
            request.executeAsync();
        } else {
            //Session Expired
            getFBFriendsInterface.onFacebookError("Session Closed");
        }
    }

    /**
     * Fetches one friend via me/friends/{id} and replaces that friend's row. With no current token
     * nothing happens and no callback fires.
     */
    public void getFriend(FriendsFBInterface friendsFBInterface, final String fbUserId) {
        mFriendsFBInterface = friendsFBInterface;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null){

            String graphPath = "me/friends/" + fbUserId;
            GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, graphPath, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    try {
                        // The old row is deleted before parsing. If data is empty,
                        // optJSONObject(0) gives null, saveFriend throws, and a "Parsing error" is
                        // reported after the row is already gone.
                        FacebookManager.deleteFBFriend(fbUserId);

                        // the friend is the first object of the "data" array
                        JSONObject object = response.getJSONObject().getJSONArray("data").optJSONObject(0);
                        saveFriend(object, true);

                        if(mFriendsFBInterface != null)
                            mFriendsFBInterface.onFriendsSuccess(null);
                    }catch(Exception e) {
                        DevUtils.printStacktTrace(e);
                        if(mFriendsFBInterface != null)
                            mFriendsFBInterface.onFacebookError("Parsing error");
                    }
                }
            });
            // Expiry is checked only after the request is built; an expired token sends "Session
            // Closed" instead of running the request.
            if(!AccessToken.getCurrentAccessToken().isExpired()){
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,picture");
                request.setParameters(parameters);
                request.executeAsync();
            }else {
                //Session Expired
                if(mFriendsFBInterface != null)
                    mFriendsFBInterface.onFacebookError("Session Closed");
            }
        }
    }

    public interface SessionStateInterface{
        void onSessionStateChange(AccessToken accessToken, Exception exception);
    }

    public interface AuthenticateInterface{
        void onUserSuccess(JSONObject object, GraphResponse response);
    }

    public interface FriendsFBInterface{
        void onFriendsSuccess(JSONArray jsonArray);
        void onFacebookError(String error);
    }

    public interface GetFBFriendsInterface{
        void onCompletion(List<FacebookFriend> fbFriends);
        void onFacebookError(String error);
    }

    public static List<String> getUserPermissions() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove permissions from
        // it.
        return Arrays.asList(
                TAG_PERMISSIONS_PUBLIC_PROFILE,
                TAG_PERMISSIONS_EMAIL,
                TAG_PERMISSIONS_USER_FRIENDS,
                TAG_PERMISSIONS_USER_BIRTHDAY
        );
    }
}
