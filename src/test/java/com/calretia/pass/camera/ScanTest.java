package com.calretia.pass.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.R;
import com.calretia.pass.activities.DeepLinkReceiver;
import com.calretia.pass.activities.EmojiScanActivity;
import com.calretia.pass.activities.EmojiScanSuccessActivity;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.data.models.User;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.SyncManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.Constants;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.services.base.BaseResponse;
import com.craftar.CraftARSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class ScanTest extends AppTestBase {

    /** This host's media player plays any sound. */
    @Before
    public void playSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Signs in through the app and runs its start-up sync. */
    public static void signInAndSync() throws Exception {
        final boolean[] done = new boolean[2];
        new UserManager().authenticate(new UserManager.AuthManagerInterface() {
            public void onSuccess(User user) {
                done[0] = true;
            }

            public void onError(BaseResponse response) {
                throw new AssertionError("sign-in failed");
            }
        }, "demo@example.com", "demo1234");
        waitFor(() -> done[0]);
        new SyncManager(rejected -> done[1] = true).executeSync();
        waitFor(() -> done[1]);
    }

    public static <T extends android.app.Activity> T deepLink(String link, Class<T> type) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        DeepLinkReceiver receiver = Robolectric.buildActivity(DeepLinkReceiver.class, view).setup().get();
        return next(receiver, type);
    }

    @Test
    public void matchingFramePostsScannableAndOpensSuccess() throws Exception {
        File dir = new File(PepsiApp.getInstance().getFilesDir(), "craftar/" + Constants.AR_COLLECTION_TOKEN);
        dir.mkdirs();
        Bitmap can = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        can.eraseColor(Color.WHITE);
        FileOutputStream out = new FileOutputStream(new File(dir, "sc_can.png"));
        can.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        signInAndSync();

        final EmojiScanActivity scan = deepLink("pepsipass://scan", EmojiScanActivity.class);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        CraftARSDK.Instance().onPreviewFrame(frame, null);
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        EmojiScanSuccessActivity success = next(scan, EmojiScanSuccessActivity.class);
        assertEquals("50 pts", ((TextView) success.findViewById(R.id.points_text)).getText().toString());
        ActivityRecord posted = ResourceManager.getMyActivities().get(0);
        assertEquals("sc_can", posted.getScannableId());
        assertEquals(50, posted.getNumPoints().intValue());
    }
}
