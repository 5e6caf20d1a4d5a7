// Stand-in for a CraftAR on-device collection. Its bundle is the directory <files dir>/craftar/<token>/ holding one
// reference image per item, named <item name>.<image extension>; adding and syncing read it.
package com.craftar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CraftAROnDeviceCollection {
    private final String mToken;
    final List<CraftARItem> mItems = new ArrayList<>();

    CraftAROnDeviceCollection(String token) {
        mToken = token;
    }

    /** Reads the bundle; false when there is none. */
    boolean load() {
        File[] files = new File(CraftARSDK.Instance().mContext.getFilesDir(), "craftar/" + mToken).listFiles();
        if (files == null) {
            return false;
        }
        mItems.clear();
        for (File file : files) {
            Bitmap reference = BitmapFactory.decodeFile(file.getPath());
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (reference != null) {
                mItems.add(new CraftARItem(dot > 0 ? name.substring(0, dot) : name, reference));
            }
        }
        return true;
    }

    CraftARError noBundle() {
        return new CraftARError("No collection bundle for token " + mToken);
    }

    public void sync(final CraftAROnDeviceCollectionManager.SyncCollectionListener listener) {
        CraftARSDK.post(new Runnable() {
            @Override
            public void run() {
                if (load()) {
                    listener.syncSuccessful(CraftAROnDeviceCollection.this);
                } else {
                    listener.syncFailed(CraftAROnDeviceCollection.this, noBundle());
                }
            }
        });
    }
}
