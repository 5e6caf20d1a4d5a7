package com.calretia.pass.camera;

import android.content.Intent;
import android.net.Uri;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.activities.DeepLinkReceiver;
import com.calretia.pass.data.models.ContentRefresh;
import com.calretia.pass.data.models.User;
import com.calretia.pass.managers.SyncManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.services.base.BaseResponse;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the camera screens' tests share: sounds, a signed-in and synced app, deep links. */
public abstract class CameraTestBase extends AppTestBase {

    /** This host's media player plays any sound. */
    @Before
    public void playSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Signs in through the app and runs its start-up sync, up to the stored activities' refresh. */
    public static void signInAndSync(String email, String password) throws Exception {
        final boolean[] done = new boolean[2];
        new UserManager().authenticate(new UserManager.AuthManagerInterface() {
            public void onSuccess(User user) {
                done[0] = true;
            }

            public void onError(BaseResponse response) {
                throw new AssertionError("sign-in failed");
            }
        }, email, password);
        waitFor(() -> done[0]);
        new SyncManager(rejected -> done[1] = true).executeSync();
        waitFor(() -> done[1] && ContentRefresh.getLastRefreshDateForType("MY_ACTIVITIES") != null);
    }

    public static <T extends android.app.Activity> T deepLink(String link, Class<T> type) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        DeepLinkReceiver receiver = Robolectric.buildActivity(DeepLinkReceiver.class, view).setup().get();
        return next(receiver, type);
    }
}
