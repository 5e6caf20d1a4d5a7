package com.calretia.pass.camera;

import android.content.Intent;
import android.net.Uri;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.activities.DeepLinkReceiver;
import com.calretia.pass.data.models.ContentRefresh;

import org.robolectric.Robolectric;

/** What the camera screens' tests share: sounds, a signed-in and synced app, deep links. */
public abstract class CameraTestBase extends AppTestBase {

    /** Signs in through the app and runs its start-up sync, up to the stored activities' refresh. */
    public static void signInAndSync(String email, String password) throws Exception {
        signIn(email, password);
        sync();
        waitFor(() -> ContentRefresh.getLastRefreshDateForType("MY_ACTIVITIES") != null);
    }

    public static <T extends android.app.Activity> T deepLink(String link, Class<T> type) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        DeepLinkReceiver receiver = Robolectric.buildActivity(DeepLinkReceiver.class, view).setup().get();
        return next(receiver, type);
    }
}
