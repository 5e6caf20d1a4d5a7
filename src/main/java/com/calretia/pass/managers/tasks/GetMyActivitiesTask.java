package com.calretia.pass.managers.tasks;

import com.google.gson.reflect.TypeToken;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.data.models.ContentRefresh;
import com.calretia.pass.managers.RefreshManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.services.GsonPepsi;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;
import com.raizlabs.android.dbflow.sql.language.Delete;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the user's activity records. Cached rows come from ResourceManager.getMyActivities and
 * fresh ones from the activity endpoint.
 */
public class GetMyActivitiesTask extends BaseServiceTask<List<ActivityRecord>> {
    private static final String TAG = GetMyActivitiesTask.class.getSimpleName();

    public interface MyActivityInterface extends BaseTaskInterface {
        void onMyActivitySuccess(List<ActivityRecord> response);
    }

    MyActivityInterface mActivityInterface;

    /**
     * Call getActivitiesTask from the outside to start calling service
     */
    public static GetMyActivitiesTask getActivitiesTask(MyActivityInterface activityInterface) {
        GetMyActivitiesTask task = new GetMyActivitiesTask();
        task.mActivityInterface = activityInterface;
        task.prepare(0, ServiceBuilderCatalog.meActivityUrl());
        return task;
    }


    /** if you need to get data from db locally somewhere else then return it here */
    @Override
    protected List<ActivityRecord> onExecuteDBRequest() {
        return ResourceManager.getMyActivities();
    }

    /** if you need to save this data in db then return it here. If this returns something that will automatically
     * be passed into onPostService(response) */
    @Override
    protected List<ActivityRecord> onServiceResponse(BaseResponse response) {
        Type listOfActivities = new TypeToken<ArrayList<ActivityRecord>>(){}.getType();
        List<ActivityRecord> activities = GsonPepsi.fromJson(response.getResult(), listOfActivities);

        // When parsing yields null, the stored activities and their sync time are left untouched,
        // and null is passed on to onPostService.
        if(activities != null) {
            // The table is cleared before saving, so records missing from the response do not
            // survive a refresh.
            Delete.table(ActivityRecord.class);
            for(ActivityRecord activity : activities)
                activity.save(false);

            RefreshManager.updateTimeSync(ContentRefresh.ContentTypeDef.MY_ACTIVITIES);
        }

        return activities;
    }

    /** this gets the data from the database before hitting the API service*/
    @Override
    protected void onDataDBSuccess(List<ActivityRecord> response) {
        // Cached and fresh lists both arrive through onMyActivitySuccess, so the listener cannot
        // tell them apart by method.
        mActivityInterface.onMyActivitySuccess(response);
    }

    /** this gets the data passed in from onServiceResponse. onServiceResponse(response) returns us this */
    @Override
    protected void onPostService(List<ActivityRecord> response) {
        mActivityInterface.onMyActivitySuccess(response);
    }

    @Override
    protected void onError(BaseResponse err) {
        mActivityInterface.onError(err);
    }

}
