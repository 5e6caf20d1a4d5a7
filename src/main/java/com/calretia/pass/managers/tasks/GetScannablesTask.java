/*
 * Downloads the locale-specific scannables from the catalog service, replaces the stored
 * scannables with them, and passes them to a bound callback. If parsing yields null, the stored
 * rows are returned without deleting them. Otherwise the table is cleared, each item is saved, the
 * scannables refresh time is updated, and the parsed list is handed on to onPostService.
 */
package com.calretia.pass.managers.tasks;

import com.google.gson.reflect.TypeToken;
import com.calretia.pass.data.models.ContentRefresh;
import com.calretia.pass.data.models.Scannable;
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

public class GetScannablesTask extends BaseServiceTask<List<Scannable>>{
    private static final String TAG = GetScannablesTask.class.getSimpleName();

    public interface ScannablesListInterface extends BaseTaskInterface{
        void onDataSuccess(List<Scannable> response);
    }

    ScannablesListInterface mScannablesListInterface;

    public static GetScannablesTask getScannables(ScannablesListInterface scannablesListInterface) {
        GetScannablesTask task = new GetScannablesTask();
        task.mScannablesListInterface = scannablesListInterface;
        // The request URL depends on the current locale from DevUtils.
        task.prepare(0, ServiceBuilderCatalog.scannablesUrl(DevUtils.getLocaleType()));
        return task;
    }

    @Override
    protected List<Scannable> onExecuteDBRequest() {
        return ResourceManager.getAll(Scannable.class);
    }

    @Override
    protected List<Scannable> onServiceResponse(BaseResponse response) {
        Type listOfScannables = new TypeToken<ArrayList<Scannable>>(){}.getType();
        List<Scannable> scannables = GsonPepsi.fromJson(response.getResult(), listOfScannables);
        if (scannables == null) {
            // Returns the stored scannables unchanged, so an unparsable response neither clears
            // the table nor moves the refresh time.
            return onExecuteDBRequest();
        }
        // Clearing before saving means scannables that are absent from the new response do not
        // survive in storage.
        Delete.table(Scannable.class);

        for(Scannable scannable : scannables){
            scannable.save(true);
        }

        RefreshManager.updateTimeSync(ContentRefresh.ContentTypeDef.SCANNABLES);
        // The parsed list is returned as is, not re-read from the database.
        return scannables;
    }

    @Override
    protected void onPostService(List<Scannable> response) {
        mScannablesListInterface.onDataSuccess(response);
    }

    @Override
    protected void onError(BaseResponse err) {
        mScannablesListInterface.onError(err);
    }
}
