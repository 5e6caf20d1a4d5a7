// Stand-in for a CraftAR on-device collection. Its bundle is the directory <files dir>/craftar/<token>/ holding one
// reference image per item, named <item name>.<image extension>. Adding and syncing download it, as CraftAR does from
// its server: here the bundle shipped with this stand-in, stubs/com/craftar/<token>/, is copied in, then read.
package com.craftar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class CraftAROnDeviceCollection {
    private static final String SHIPPED_BUNDLES = "stubs/com/craftar";

    private final String mToken;
    final List<CraftARItem> mItems = new ArrayList<>();

    CraftAROnDeviceCollection(String token) {
        mToken = token;
    }

    /** Downloads and reads the bundle; false when there is none. */
    boolean load() {
        File bundle = new File(CraftARSDK.Instance().mContext.getFilesDir(), "craftar/" + mToken);
        File[] shipped = new File(SHIPPED_BUNDLES, mToken).listFiles();
        try {
            for (File file : shipped == null ? new File[0] : shipped) {
                bundle.mkdirs();
                Files.copy(file.toPath(), new File(bundle, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            return false;
        }
        File[] files = bundle.listFiles();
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
