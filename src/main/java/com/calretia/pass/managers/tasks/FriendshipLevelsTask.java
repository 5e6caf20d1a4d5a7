/*
 * Loads friendship levels for the current locale from the local table or from the service, and
 * passes them to a FriendshipLevelInterface. Both the local read and the processed service reply
 * go to onFriendshipSuccess, so a full request can report twice. A parsed service reply replaces
 * every stored level and records the sync time for this content type.
 */
package com.calretia.pass.managers.tasks;

import com.google.gson.reflect.TypeToken;
import com.calretia.pass.data.models.ContentRefresh;
import com.calretia.pass.data.models.FriendshipLevel;
import com.calretia.pass.managers.RefreshManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.services.GsonPepsi;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.utils.DevUtils;
import com.raizlabs.android.dbflow.sql.language.Delete;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FriendshipLevelsTask extends BaseServiceTask<List<FriendshipLevel>> {

    FriendshipLevelInterface mFriendshipLevelInterface;


    public static FriendshipLevelsTask getFriendshipLevel(FriendshipLevelInterface friendshipLevelInterface) {

        FriendshipLevelsTask task = new FriendshipLevelsTask();

        task.mFriendshipLevelInterface = friendshipLevelInterface;

        task.prepare(0, ServiceBuilderCatalog.friendshipLevelUrl(DevUtils.getLocaleType()));

        return task;
    }


    @Override
    protected List<FriendshipLevel> onExecuteDBRequest() {
        // Also serves as the fallback when a service reply cannot be parsed; in that case it runs
        // on the service task's background thread.
        return ResourceManager.getAll(FriendshipLevel.class);
    }

    @Override
    protected List<FriendshipLevel> onServiceResponse(BaseResponse response) {

        Type listType = new TypeToken<ArrayList<FriendshipLevel>>() {
        }.getType();

        List<FriendshipLevel> friendshipLevels = GsonPepsi.fromJson(response.getResult(), listType);
        if (friendshipLevels == null) {
            return onExecuteDBRequest();
        }

        // The table is cleared only after a successful parse, so a reply that cannot be parsed
        // leaves the stored levels in place.
        Delete.table(FriendshipLevel.class);

        for (FriendshipLevel level : friendshipLevels) {
            level.save(true);
        }

        // Records the sync time only after all the new rows have been saved.
        RefreshManager.updateTimeSync(ContentRefresh.ContentTypeDef.FRIENDSHIP_LEVEL);

        // Returns the parsed list itself rather than reading the table again.
        return friendshipLevels;
    }

    @Override
    protected void onPostService(List<FriendshipLevel> result) {
        mFriendshipLevelInterface.onFriendshipSuccess(result);
    }

    @Override
    protected void onDataDBSuccess(List<FriendshipLevel> response) {
        mFriendshipLevelInterface.onFriendshipSuccess(response);

    }

    @Override
    protected void onError(BaseResponse err) {
        mFriendshipLevelInterface.onError(err);
    }


    public interface FriendshipLevelInterface extends BaseTaskInterface {
        void onFriendshipSuccess(List<FriendshipLevel> friendshipLevels);
    }

}
