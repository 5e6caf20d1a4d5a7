// Stand-in for CraftAR on-device image recognition: searches each frame against the items of the collection set,
// and reports every item whose reference the frame matches (none otherwise).
package com.craftar;

import android.os.SystemClock;

import java.util.ArrayList;

public class CraftAROnDeviceIR implements SearchController {
    private static CraftAROnDeviceIR sInstance;

    private CraftAROnDeviceCollection mCollection;
    private CraftARSearchResponseHandler mHandler;

    public static synchronized CraftAROnDeviceIR Instance() {
        if (sInstance == null) {
            sInstance = new CraftAROnDeviceIR();
        }
        return sInstance;
    }

    public SearchController getSearchController() {
        return this;
    }

    public void setCraftARSearchResponseHandler(CraftARSearchResponseHandler handler) {
        mHandler = handler;
    }

    public void setCollection(CraftAROnDeviceCollection collection, final ImageRecognition.SetOnDeviceCollectionListener listener) {
        mCollection = collection;
        CraftARSDK.post(new Runnable() {
            @Override
            public void run() {
                listener.collectionReady();
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] nv21Frame, int width, int height) {
        if (mHandler == null) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        ArrayList<CraftARResult> results = new ArrayList<>();
        if (mCollection != null) {
            int[] grid = CraftARItem.grid(nv21Frame, width, height);
            for (CraftARItem item : mCollection.mItems) {
                float score = item.score(grid);
                if (score > 0) {
                    results.add(new CraftARResult(item, score));
                }
            }
        }
        mHandler.searchResults(results, SystemClock.uptimeMillis() - start, 0);
    }
}
