/*
 * Loads activities for the current locale and passes them to an ActivitiesInterface through
 * onDataSuccess. The local read and the processed service reply both report through onDataSuccess,
 * so a full request can report twice. If the reply cannot be parsed, the task falls back to the
 * stored activities.
 */
package com.calretia.pass.managers.tasks;

import com.google.gson.reflect.TypeToken;
import com.calretia.pass.data.models.Activity;
import com.calretia.pass.data.models.ActivityFeedStatus;
import com.calretia.pass.data.models.ContentRefresh;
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

/**
 * Activities come from the local table or the service. A parsed service response clears the Activity
 * table and saves the new activities with their statuses.
 */
public class GetActivityTask extends BaseServiceTask<List<Activity>> {


    ActivitiesInterface mActivitiesInterface;


    public static GetActivityTask getActivity(GetActivityTask.ActivitiesInterface activitiesInterface) {

        GetActivityTask task = new GetActivityTask();

        task.mActivitiesInterface = activitiesInterface;

        task.prepare(0, ServiceBuilderCatalog.activitiesUrl(DevUtils.getLocaleType()));

        return task;
    }


    @Override
    protected List<Activity> onExecuteDBRequest() {
        return ResourceManager.getAll(Activity.class);
    }

    @Override
    protected List<Activity> onServiceResponse(BaseResponse response) {

        Type listType = new TypeToken<ArrayList<Activity>>() {
        }.getType();

        List<Activity> activities = GsonPepsi.fromJson(response.getResult(), listType);
        if (activities == null) {
            return onExecuteDBRequest();
        }

        // Only the Activity table is cleared here; status rows are written without their own table
        // being cleared first.
        Delete.table(Activity.class);

        for (Activity activity : activities) {
            // Each status is linked to its parent through the activity id from the parsed reply
            // before it is saved.
            for (ActivityFeedStatus afs : activity.getStatusFormats()) {
                afs.setActivityId(activity.getId());
                afs.save(true);
            }
        }

        // Activities are saved in a second pass, after every status has been written.
        for (Activity activity : activities) {
            activity.save(false);
        }

        // Records the sync time for activities once both passes have finished.
        RefreshManager.updateTimeSync(ContentRefresh.ContentTypeDef.ACTIVITIES);

        // Returns the parsed list, not a fresh read of the table.
        return activities;
    }

    @Override
    protected void onPostService(List<Activity> result) {
        mActivitiesInterface.onDataSuccess(result);
    }

    @Override
    protected void onDataDBSuccess(List<Activity> response) {
        mActivitiesInterface.onDataSuccess(response);

    }

    @Override
    protected void onError(BaseResponse err) {
        mActivitiesInterface.onError(err);
    }


    public interface ActivitiesInterface extends BaseTaskInterface {
        void onDataSuccess(List<Activity> activities);
    }

}
