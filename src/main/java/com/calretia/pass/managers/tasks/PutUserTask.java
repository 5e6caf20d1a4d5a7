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

/**
 * Sends the user's names, extra data (flags and wishlist) and language to the server. The "user"
 * object of the answer is reported back; it is not saved, since the local row is already the
 * source of what was sent.
 */
public class PutUserTask extends BaseServiceTask<User> {

    public interface UpdateUserInterface extends BaseTaskInterface {
        void onUpdateSuccess(User updatedUser);
    }

    UpdateUserInterface mUpdateUserInterface;

    public static PutUserTask putUserTask(UpdateUserInterface updateUserInterface, User user) {
        PutUserTask task = new PutUserTask();
        task.mUpdateUserInterface = updateUserInterface;
        task.prepare(2, ServiceBuilderCatalog.meUrl(), RequestBuilder.updateUser(user));
        return task;
    }

    @Override
    protected User onExecuteDBRequest() {
        return null;
    }

    /**
     * The answer carries no credentials, so the current user's Facebook and API tokens are copied
     * onto the parsed user, as GetUserTask does. Returns null when there is no "user" object.
     */
    @Override
    protected User onServiceResponse(BaseResponse response) {
        User user = null;
        try {
            JSONObject jsonUser = response.getJSONData().getJSONObject("user");
            user = GsonPepsi.fromJson(jsonUser.toString(), User.class);
        } catch (JSONException e) {
            DevUtils.printStacktTrace(e);
        }
        User actualUser = UserManager.getCurrentUser();
        if (user != null && actualUser != null) {
            user.setFacebookUserId(actualUser.getFacebookUserId());
            user.setFacebookAccessToken(actualUser.getFacebookAccessToken());
            user.setDateFbTokenExpires(actualUser.getDateFbTokenExpires());
            user.setAPIAccessToken(actualUser.getAPIAccessToken());
        }
        return user;
    }

    @Override
    protected void onPostService(User response) {
        mUpdateUserInterface.onUpdateSuccess(response);
    }

    @Override
    protected void onDataDBSuccess(User response) {
    }

    @Override
    protected void onError(BaseResponse err) {
        mUpdateUserInterface.onError(err);
    }
}
