/*
 * Fetches the locale-specific media accessory lists from the catalog service and replaces the
 * stored copy with them. The static factory binds a callback and prepares the request. The task
 * overrides the base hooks: onExecuteDBRequest reads the stored lists, onServiceResponse turns the
 * fetched JSON into lists, and onPostService or onError hands the result or failure to the
 * callback. When the response parses, the lists table is cleared, each nested accessory is saved
 * and then each list is saved, and the media accessories refresh time is recorded.
 */
package com.calretia.pass.managers.tasks;

import com.google.gson.reflect.TypeToken;
import com.calretia.pass.data.models.ContentRefresh;
import com.calretia.pass.data.models.MediaAccessory;
import com.calretia.pass.data.models.MediaAccessoryList;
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

public class GetMediaAccessoriesTask extends BaseServiceTask<List<MediaAccessoryList>>{
    private static final String TAG = GetMediaAccessoriesTask.class.getSimpleName();

    /**
     * Callback that receives the lists. Failures arrive through the inherited onError.
     */
    public interface MediaAccessoryListInterface extends BaseTaskInterface{
        void onDataSuccess(List<MediaAccessoryList> response);
    }

    MediaAccessoryListInterface mMediaAccessoryListInterface;

    public static GetMediaAccessoriesTask getMediaAccessories(MediaAccessoryListInterface mediaAccessoryListInterface) {
        GetMediaAccessoriesTask task = new GetMediaAccessoriesTask();
        task.mMediaAccessoryListInterface = mediaAccessoryListInterface;
        // The current locale from DevUtils selects which catalog URL is requested.
        task.prepare(0, ServiceBuilderCatalog.mediaAccessoriesUrl(DevUtils.getLocaleType()));
        return task;
    }

    @Override
    protected List<MediaAccessoryList> onExecuteDBRequest() {
        // Reads every stored list. The service hook below also uses this as its fallback when
        // parsing fails.
        return ResourceManager.getAll(MediaAccessoryList.class);
    }

    @Override
    protected List<MediaAccessoryList> onServiceResponse(BaseResponse response) {
        Type listOfMediaAccessoriesList = new TypeToken<ArrayList<MediaAccessoryList>>(){}.getType();
        // Parses the result body as a JSON array of lists. If this yields null, the stored data is
        // returned unchanged.
        List<MediaAccessoryList> mediaAccessories = GsonPepsi.fromJson(response.getResult(), listOfMediaAccessoriesList);
        if (mediaAccessories == null) {
            return onExecuteDBRequest();
        }
        // This is reached only after a successful parse, so an unparsable response never empties
        // the table or moves the refresh time.
        Delete.table(MediaAccessoryList.class);

        for(MediaAccessoryList mediaAccessoryList : mediaAccessories){
            if(mediaAccessoryList != null && mediaAccessoryList.getMediaAccessories() != null){
                for(MediaAccessory mediaAccessory : mediaAccessoryList.getMediaAccessories()){
                    // Each accessory is tagged with the id of the list it arrived in. For example,
                    // a list with id 7 holding two accessories stores both with list id 7. Null
                    // lists and lists without accessories are skipped.
                    mediaAccessory.setMediaAccessoryListId(mediaAccessoryList.getId());
                    mediaAccessory.save(true);
                }
            }
        }

        for(MediaAccessoryList mediaAccessoryList : mediaAccessories){
            if(mediaAccessoryList != null){
                // Lists are saved after all their accessories. A null entry is skipped in both
                // loops.
                mediaAccessoryList.save(false);
            }
        }

        RefreshManager.updateTimeSync(ContentRefresh.ContentTypeDef.MEDIA_ACCESSORIES);
        // Returns the parsed objects rather than a fresh database read.
        return mediaAccessories;
    }

    @Override
    protected void onPostService(List<MediaAccessoryList> response) {
        mMediaAccessoryListInterface.onDataSuccess(response);
    }

    @Override
    protected void onError(BaseResponse err) {
        mMediaAccessoryListInterface.onError(err);
    }
}
