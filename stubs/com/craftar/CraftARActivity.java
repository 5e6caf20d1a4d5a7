// Stand-in for the CraftAR camera activity: its onCreate ends by calling onPostCreate(), where the subclass sets its
// layout and starts the capture, which reports onPreviewStarted or onCameraOpenFailed. The capture ends when the
// activity is destroyed.
package com.craftar;

import android.app.Activity;
import android.os.Bundle;

public abstract class CraftARActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPostCreate();
    }

    public abstract void onPostCreate();

    public abstract void onCameraOpenFailed();

    public abstract void onPreviewStarted(int frameWidth, int frameHeight);

    @Override
    protected void onDestroy() {
        CraftARSDK.Instance().stopCapture(this);
        super.onDestroy();
    }
}
