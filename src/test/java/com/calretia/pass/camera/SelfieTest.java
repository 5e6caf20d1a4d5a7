package com.calretia.pass.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.calretia.pass.R;
import com.calretia.pass.activities.CameraActivity;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.fragments.camera.SelfieShareFragment;
import com.calretia.pass.managers.FaceCountManager;
import com.calretia.pass.managers.ResourceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@Config(shadows = SelfieTest.JpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfieTest extends CameraTestBase {

    /** This host's camera hands over a white 1280x720 JPEG as the picture. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.WHITE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            shutter.onShutter();
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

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
        SelfieShareFragment share = snap(camera);
        assertEquals("content://media/external/images/media/1", share.getArguments().getString(SelfieShareFragment.IMAGE_URI_KEY));
        Bitmap picture = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertEquals(720, picture.getWidth());
        assertEquals(960, picture.getHeight());
        int pixel = picture.getPixel(360, 480);
        assertTrue(Color.blue(pixel) > 120 && Color.red(pixel) < 60);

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
        // The face detector stand-in has no model, so the faces its trackers would report are counted here.
        FaceCountManager.getInstance().onFaceCountChanged(1);
        assertEquals("0", points.getText().toString());
        FaceCountManager.getInstance().onFaceCountChanged(1);
        assertEquals("20", points.getText().toString());
        assertEquals(20, snap(camera).getArguments().getInt(SelfieShareFragment.POINTS_EARNED_KEY));
        assertEquals(20, ResourceManager.getMyActivities().stream()
                .filter(r -> r.getActivityId().equals("act_photo")).mapToInt(ActivityRecord::getNumPoints).sum());
    }
}
