// Stand-in for the CraftAR collection manager: keeps the collections added by token in this process. Callbacks
// arrive on the main thread.
package com.craftar;

import java.util.HashMap;
import java.util.Map;

public class CraftAROnDeviceCollectionManager {

    public interface AddCollectionListener {
        void collectionAdded(CraftAROnDeviceCollection collection);

        void addCollectionFailed(CraftARError error);

        void addCollectionProgress(float progress);
    }

    public interface SyncCollectionListener {
        void syncSuccessful(CraftAROnDeviceCollection collection);

        void syncFinishedWithErrors(CraftAROnDeviceCollection collection, int itemDownloadsFailed, int itemDeletionsFailed);

        void syncProgress(CraftAROnDeviceCollection collection, float progress);

        void syncFailed(CraftAROnDeviceCollection collection, CraftARError error);
    }

    private static CraftAROnDeviceCollectionManager sInstance;
    private final Map<String, CraftAROnDeviceCollection> mCollections = new HashMap<>();

    public static synchronized CraftAROnDeviceCollectionManager Instance() {
        if (sInstance == null) {
            sInstance = new CraftAROnDeviceCollectionManager();
        }
        return sInstance;
    }

    public CraftAROnDeviceCollection get(String token) {
        return mCollections.get(token);
    }

    public void addCollectionWithToken(final String token, final AddCollectionListener listener) {
        final CraftAROnDeviceCollection collection = new CraftAROnDeviceCollection(token);
        CraftARSDK.post(new Runnable() {
            @Override
            public void run() {
                if (collection.load()) {
                    mCollections.put(token, collection);
                    listener.collectionAdded(collection);
                } else {
                    listener.addCollectionFailed(collection.noBundle());
                }
            }
        });
    }
}
