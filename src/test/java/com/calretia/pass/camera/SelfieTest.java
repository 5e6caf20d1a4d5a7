package com.calretia.pass.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.calretia.pass.R;
import com.calretia.pass.activities.CameraActivity;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.fragments.camera.SelfieShareFragment;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

public class SelfieTest extends CameraTestBase {

    private final ByteArrayOutputStream saved = new ByteArrayOutputStream();

    @Before
    public void frontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Uri first = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(first, saved);
    }

    /** Opens the selfie camera by its deep link, with its surface made as the window would. */
    private static CameraActivity openCamera(String link) {
        CameraActivity camera = deepLink(link, CameraActivity.class);
        SurfaceView surface = (SurfaceView) ((CameraSourcePreview) camera.findViewById(R.id.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return camera;
    }

    /** A white 1280x960 scene (this host camera's picture size) with the given number of skin-toned faces. */
    private static Bitmap scene(int faces) {
        Bitmap scene = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.WHITE);
        Paint skin = new Paint();
        skin.setColor(Color.rgb(224, 172, 140));
        for (int i = 0; i < faces; i++) {
            new Canvas(scene).drawOval(150 + 400 * i, 300, 370 + 400 * i, 580, skin);
        }
        return scene;
    }

    /** Takes the picture a second on: the app drops a screen change within a second of the last (from 0), and this host's clock starts near 0. */
    private static SelfieShareFragment snap(CameraActivity camera) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        camera.findViewById(R.id.shutter).performClick();
        waitFor(() -> camera.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SelfieShareFragment);
        return (SelfieShareFragment) camera.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void pictureIsSavedFramedAndOfferedToShare() throws Exception {
        signInAndSync("demo@example.com", "demo1234");
        CameraActivity camera = openCamera("pepsipass://selfie?accessory=acc_frame");
        HostCamera.show(scene(0));
        SelfieShareFragment share = snap(camera);
        assertEquals("content://media/external/images/media/1", share.getArguments().getString(SelfieShareFragment.IMAGE_URI_KEY));
        // The 1280x960 picture is 3:4 once upright, so it is kept whole; the frame is a border round it.
        Bitmap picture = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertEquals(960, picture.getWidth());
        assertEquals(1280, picture.getHeight());
        assertTrue(Color.red(picture.getPixel(480, 640)) > 240 && Color.blue(picture.getPixel(480, 640)) > 240);
        int border = picture.getPixel(20, 640);
        assertTrue(Color.red(border) < 220 || Color.green(border) < 220 || Color.blue(border) < 220);

        share.getView().findViewById(R.id.btn_generic).performClick();
        Intent chooser = shadowOf(camera).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/1"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.getView().findViewById(R.id.btn_facebook).performClick();
        assertEquals(camera.getString(R.string.sharing_facebook_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void photoPointsNeedTwoFaces() throws Exception {
        signInAndSync("demo@example.com", "demo1234");
        CameraActivity camera = openCamera("pepsipass://selfie");
        TextView points = (TextView) camera.findViewById(R.id.points_count_text);
        HostCamera.show(scene(1));
        assertEquals("0", points.getText().toString());
        HostCamera.show(scene(2));
        assertEquals("2", ((TextView) camera.findViewById(R.id.face_count_text)).getText().toString());
        assertEquals("20", points.getText().toString());
        int before = serverPoints();
        assertEquals(20, snap(camera).getArguments().getInt(SelfieShareFragment.POINTS_EARNED_KEY));
        assertEquals(20, ResourceManager.getMyActivities().stream()
                .filter(r -> r.getActivityId().equals("act_photo")).mapToInt(ActivityRecord::getNumPoints).sum());
        assertEquals(before + 20, serverPoints());
    }

    @Test
    public void postPastDailyCapCreditsOnlyWhatIsLeft() throws Exception {
        signInAndSync("friend@example.com", "friend1234");
        int before = serverPoints();
        for (int i = 0; i < 2; i++) {
            final boolean[] done = new boolean[1];
            new UserManager().postMyActivity(ok -> done[0] = true, "act_photo", 60);
            waitFor(() -> done[0]);
        }
        assertEquals(before + 100, serverPoints());
    }
}
