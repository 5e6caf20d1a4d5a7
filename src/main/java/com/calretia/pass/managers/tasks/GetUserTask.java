package com.calretia.pass.managers.tasks;

import com.calretia.pass.data.models.User;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.services.GsonPepsi;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.utils.DevUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the current user's profile and stores it. There is no cached copy, so onExecuteDBRequest
 * returns null.
 */
public class GetUserTask extends BaseServiceTask<User> {

    public interface UserInterface extends BaseTaskInterface {
        void onUserSuccess(User userSuccess);
    }

    UserInterface mUserInterface;

    /**
     * Call getUserTask from the outside to start calling service
     */
    public static GetUserTask getUserTask(UserInterface userInterface) {
        GetUserTask task = new GetUserTask();
        task.mUserInterface = userInterface;
        task.prepare(0, ServiceBuilderCatalog.meUrl());
        return task;
    }

    /** if you need to get data from db locally somewhere else then return it here */
    @Override
    protected User onExecuteDBRequest() {
        return null;
    }

    /**
     * if you need to save this data in db then return it here. If this returns something that will automatically
     * be passed into onPostService(response)
     */
    @Override
    protected User onServiceResponse(BaseResponse response) {
        User user = null;
        JSONObject jsonUser = null;
        // get the json
        try {
            JSONObject responseJSON = new JSONObject(response.getRawResponse());
            jsonUser = responseJSON.getJSONObject("user");
        } catch (JSONException e) {
            DevUtils.printStacktTrace(e);
            return null;
        }
        user = GsonPepsi.fromJson(jsonUser.toString(), User.class);
        //save user in db
        if (user != null) {
            // A current user must exist here. Its Facebook id, token and expiry and its API access
            // token are copied onto the fetched user, so saving it keeps the credentials held
            // locally.
            User actualUser = UserManager.getCurrentUser();
            user.setFacebookUserId(actualUser.getFacebookUserId());
            user.setFacebookAccessToken(actualUser.getFacebookAccessToken());
            user.setDateFbTokenExpires(actualUser.getDateFbTokenExpires());
            user.setAPIAccessToken(actualUser.getAPIAccessToken());
            user.save(true);
        }
        return user;
    }

    @Override
    protected void onPostService(User response) {
        mUserInterface.onUserSuccess(response);
    }

    /** this gets the data from the database before hitting the API service*/
    @Override
    protected void onDataDBSuccess(User response) {
        mUserInterface.onUserSuccess(response);
    }

    @Override
    protected void onError(BaseResponse err) {
        mUserInterface.onError(err);
    }
}
