/*
 * Fetches the manifest for the current locale and stores it together with its earn-points features
 * and messages, then passes it to a ManifestInterface. Only the service path reaches the callback:
 * the local read returns the stored manifest, but this class does not override the hook that would
 * deliver it. A parsed reply replaces the manifest, feature and message tables as a whole.
 */
package com.calretia.pass.managers.tasks;

import com.calretia.pass.data.models.Feature;
import com.calretia.pass.data.models.Manifest;
import com.calretia.pass.data.models.ManifestMessage;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.services.GsonPepsi;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.utils.DevUtils;
import com.raizlabs.android.dbflow.sql.language.Delete;

public class GetManifestTask extends BaseServiceTask<Manifest> {

    ManifestInterface mManifestInterface;
    private static final String TAG = GetManifestTask.class.getSimpleName();

    public static GetManifestTask getManifest(GetManifestTask.ManifestInterface manifestInterface) {

        GetManifestTask task = new GetManifestTask();

        task.mManifestInterface = manifestInterface;

        task.prepare(0, ServiceBuilderCatalog.manifestUrl(DevUtils.getLocaleType()));

        return task;
    }


    @Override
    protected Manifest onExecuteDBRequest() {
        // The inherited onDataDBSuccess is empty, so the manifest read here reaches no callback.
        return ResourceManager.getManifest();
    }

    @Override
    protected Manifest onServiceResponse(BaseResponse response) {

        Manifest manifest = GsonPepsi.fromJson(response.getJsonForKey("manifest"), Manifest.class);
        // Unlike the list tasks, a failed parse returns null without reading the stored manifest,
        // and onPostService then passes null to the callback; the tables stay unchanged.
        if (manifest == null) {
            return null;
        }


        // All three tables are cleared before the new copy is saved, so only one manifest's data
        // remains stored.
        Delete.table(Manifest.class);
        Delete.table(Feature.class);
        Delete.table(ManifestMessage.class);

        for (Feature feature : manifest.getEarnPointsFeatures()) {
            // Features are linked to the manifest by its id; messages are saved without such a
            // link.
            feature.setManifestId(manifest.getId());
            feature.save(true);
        }

        for (ManifestMessage message : manifest.getMessages()) {
            message.save(true);
        }

        // The manifest row is saved after its features and messages.
        manifest.save(false);


        return manifest;
    }

    @Override
    protected void onPostService(Manifest result) {
        mManifestInterface.onDataSuccess(result);
    }

    @Override
    protected void onError(BaseResponse err) {
        mManifestInterface.onError(err);
    }


    public interface ManifestInterface extends BaseTaskInterface {
        void onDataSuccess(Manifest manifest);
    }

}
