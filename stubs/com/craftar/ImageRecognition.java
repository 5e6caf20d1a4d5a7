// Stand-in for CraftAR image recognition: the callbacks of setting the on-device collection.
package com.craftar;

public interface ImageRecognition {

    interface SetOnDeviceCollectionListener {
        void setCollectionFailed(CraftARError error);

        void collectionReady();

        void setCollectionProgress(double progress);
    }
}
