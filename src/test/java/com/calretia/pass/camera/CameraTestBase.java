package com.calretia.pass.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;

import com.calretia.pass.AppTestBase;
import com.calretia.pass.activities.DeepLinkReceiver;
import com.calretia.pass.data.models.ContentRefresh;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/** What the camera screens' tests share: sounds, a signed-in and synced app, deep links, the host camera's scene. */
@Config(shadows = CameraTestBase.HostCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class CameraTestBase extends AppTestBase {

    /** This host's camera sees the scene last shown: its preview frames (NV21) and its JPEG pictures are of it. */
    @Implements(Camera.class)
    public static class HostCamera extends ShadowCamera {
        private static HostCamera sPreviewing;
        private static Bitmap sScene;

        @Implementation
        @Override
        protected void startPreview() {
            super.startPreview();
            sPreviewing = this;
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Camera.Size size = getParameters().getPictureSize();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createScaledBitmap(sScene, size.width, size.height, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
            shutter.onShutter();
            jpeg.onPictureTaken(out.toByteArray(), null);
        }

        /** Points the camera now previewing at the scene and hands its callback one frame of it. */
        public static void show(Bitmap scene) {
            sScene = scene;
            Camera.Size size = sPreviewing.getParameters().getPreviewSize();
            int w = size.width, h = size.height;
            int[] rgb = new int[w * h];
            Bitmap.createScaledBitmap(scene, w, h, true).getPixels(rgb, 0, w, 0, 0, w, h);
            byte[] nv21 = new byte[w * h * 3 / 2];
            for (int i = 0; i < rgb.length; i++) {
                int r = Color.red(rgb[i]), g = Color.green(rgb[i]), b = Color.blue(rgb[i]);
                nv21[i] = (byte) ((299 * r + 587 * g + 114 * b) / 1000);
                if (i / w % 2 == 0 && i % 2 == 0) {
                    int chroma = w * h + i / w / 2 * w + i % w;
                    nv21[chroma] = (byte) ((500 * r - 419 * g - 81 * b) / 1000 + 128);
                    nv21[chroma + 1] = (byte) ((-169 * r - 331 * g + 500 * b) / 1000 + 128);
                }
            }
            sPreviewing.invokePreviewCallback(nv21);
        }
    }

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
