/*
 * Builds the authentication requests and turns the service reply into a User for an AuthInterface.
 * The requests cover password sign-in, sign-in with social credentials (user id, access token and
 * expiry), registration with either kind of credentials, and a user update. Each factory stores
 * the callback and prepares the request with a JSON body from RequestBuilder. Only the service
 * path yields a user, because the local read returns null. onServiceResponse merges the top-level
 * token fields into the nested user object before parsing, and falls back to the current user's
 * token when the reply has none.
 */
package com.calretia.pass.managers.tasks;

import com.calretia.pass.data.models.User;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.services.GsonPepsi;
import com.calretia.pass.services.RequestBuilder;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.utils.DevUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthTask extends BaseServiceTask<User> {


    AuthInterface mAuthInterface;


    /**
     * Build task for sign in using email and password
     */
    public static AuthTask signInRequestTask(AuthTask.AuthInterface authInterface, String userName, String password) {

        AuthTask task = new AuthTask();

        task.mAuthInterface = authInterface;
        JSONObject jsonRequest = RequestBuilder.authenticate(userName, password);
        task.prepare(1, ServiceBuilderCatalog.authenticateUrl(), jsonRequest);

        return task;
    }

    /**
     * An overload of the social-registration factory below; both send to the registration URL and
     * differ only in the body they build.
     */
    public static AuthTask registerRequestTask(AuthTask.AuthInterface authInterface, User user, String password) {

        AuthTask task = new AuthTask();

        task.mAuthInterface = authInterface;

        JSONObject jsonRequest = RequestBuilder.register(user, password);
        task.prepare(1, ServiceBuilderCatalog.registerUrl(), jsonRequest);

        return task;
    }

    public static AuthTask registerRequestTask(AuthTask.AuthInterface authInterface, User user, String fbUserId, String fbAccessToken, Long dateFbTokenExpires) {

        AuthTask task = new AuthTask();

        task.mAuthInterface = authInterface;

        JSONObject jsonRequest = RequestBuilder.registerWithFacebook(user, fbUserId, fbAccessToken, dateFbTokenExpires);
        task.prepare(1, ServiceBuilderCatalog.registerUrl(), jsonRequest);

        return task;
    }

    public static AuthTask facebookSignInTask(AuthTask.AuthInterface authInterface, String fbUserId, String fbAccessToken, Long dateFbTokenExpires) {

        AuthTask task = new AuthTask();

        task.mAuthInterface = authInterface;
        JSONObject jsonRequest = RequestBuilder.authenticate(fbUserId, fbAccessToken, dateFbTokenExpires);
        task.prepare(1, ServiceBuilderCatalog.authenticateUrl(), jsonRequest);

        return task;
    }

    /**
     * Unlike the other factories, this one targets the current-user URL with method code 2.
     */
    public static AuthTask updateUserTask(AuthInterface authInterface, String fbUserId, String fbAccessToken, Long dateFbTokenExpires) {
        AuthTask task = new AuthTask();

        task.mAuthInterface = authInterface;
        JSONObject jsonRequest = RequestBuilder.updateUser(fbUserId, fbAccessToken, dateFbTokenExpires);
        task.prepare(2, ServiceBuilderCatalog.meUrl(), jsonRequest);

        return task;
    }

    /**
     * No local copy is read, so running the DB path reports a null user through onUserAuthSuccess.
     */
    @Override
    protected User onExecuteDBRequest() {
        return null;
    }

    @Override
    protected User onServiceResponse(BaseResponse response) {

        // optString returns an empty string for an absent key, so these values are never null; an
        // empty token is then caught by the blank check below.
        String accessToken = response.getJSONData().optString("access_token");
        String expires = response.getJSONData().optString("expires");

        User user;
        try {
            JSONObject jsonUser = response.getJSONData().getJSONObject("user");
            // Copies the token fields into the user object so that a single Gson parse fills them
            // in.
            jsonUser.put("access_token", accessToken);
            jsonUser.put("expires", expires);
            user = GsonPepsi.fromJson(jsonUser.toString(), User.class);

            // Keep the current user's access token when the response carries none
            if (user.getAPIAccessToken() == null || user.getAPIAccessToken().trim().length() == 0) {
                User oldUser = UserManager.getCurrentUser();
                // Only a non-blank stored token is copied; if neither the reply nor the current
                // user has one, the user keeps the empty value from the reply.
                if (oldUser != null && oldUser.getAPIAccessToken() != null && oldUser.getAPIAccessToken().trim().length() > 0) {
                    user.setAPIAccessToken(oldUser.getAPIAccessToken());
                }
            }


        } catch (JSONException e) {
            // A missing or non-object "user" key ends up here, and a null user is then passed to
            // onUserAuthSuccess.
            DevUtils.printStacktTrace(e);
            user = null;
        }

        return user;
    }

    @Override
    protected void onPostService(User result) {
        mAuthInterface.onUserAuthSuccess(result);
    }

    @Override
    protected void onDataDBSuccess(User response) {
        mAuthInterface.onUserAuthSuccess(response);
    }

    @Override
    protected void onError(BaseResponse err) {
        mAuthInterface.onError(err);
    }


    /**
     * Auth callbacks
     */
    public interface AuthInterface extends BaseTaskInterface {
        void onUserAuthSuccess(User user);
    }

}
