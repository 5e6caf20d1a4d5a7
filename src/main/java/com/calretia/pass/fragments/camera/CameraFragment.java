/*
 * Runs the camera screen: a front-camera preview with face detection, a pager of frame
 * accessories, and a shutter that produces a framed 3:4 portrait picture. A capture flows through
 * the shutter callback, which rotates and crops the still. If an accessory is selected it goes on
 * through the Picasso frame target and composite, then into saveFinalImage, which hands the saved
 * Uri to the points-posting step and on to the share screen. Face trackers feed FaceCountManager,
 * and its callbacks drive the face and point labels plus a two-second timer that shows the
 * need-more-friends layout. Lifecycle order matters: onCreate loads the photo activity and
 * accessories, onViewCreated binds views, onActivityCreated builds the adapter and camera source,
 * onResume starts the preview, onPause stops it and onDestroy releases the source.
 */
package com.calretia.pass.fragments.camera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.calretia.pass.R;
import com.calretia.pass.activities.CameraActivity;
import com.calretia.pass.adapters.CameraFramePagerAdapter;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.camera.CameraSourcePreview;
import com.calretia.pass.camera.Exif;
import com.calretia.pass.camera.FaceGraphic;
import com.calretia.pass.camera.GraphicOverlay;
import com.calretia.pass.data.models.Activity;
import com.calretia.pass.data.models.MediaAccessory;
import com.calretia.pass.data.models.MediaAccessoryList;
import com.calretia.pass.managers.AudioManager;
import com.calretia.pass.managers.FaceCountManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.managers.tasks.PostMyActivityTask;
import com.calretia.pass.pepsi.Constants;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.utils.ImageUtils;
import com.calretia.pass.utils.OnBoardingErrorUtils;
import com.calretia.pass.utils.StringUtils;
import com.calretia.pass.widget.AspectLockedFrameLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as FaceCountManager's listener only between onResume and onPause, so face-count
 * updates reach the views only while the fragment is resumed.
 */
public class CameraFragment extends BaseFragment implements FaceCountManager.OnFaceCountChangedListener {

    private static final String TAG = CameraFragment.class.getSimpleName();
    private static final String PHOTO_ACTIVITY_TYPE = "photo";
    private static final String EXTRA_ACCESSORY = "extra_accessory";
    private static final String MEDIA_ACCESSORY_TYPE = "default";
    /**
     * Request code handed to GoogleApiAvailability.getErrorDialog when Play services are not
     * available.
     */
    private static final int RC_HANDLE_GMS = 9001;

    private CameraFramePagerAdapter mAdapter;
    private ViewPager mFramePager;
    private ImageView mCloseButton;
    private GraphicOverlay mGraphicOverlay;
    private AspectLockedFrameLayout mFrameLayout;
    private TextView mFaceCountText;
    private TextView mPointCountText;
    private TextView mPointsAmount;
    private Button mShutterButton;
    private ViewGroup mFaceCountLayout;
    private ViewGroup mPointsCountLayout;
    private ViewGroup mNeedMoreFriendsLayout;
    private CameraSourcePreview mPreview;

    private List<MediaAccessory> mMediaAccessories;
    private MediaAccessory mSelectedAccessory;
    /**
     * Index into mMediaAccessories of the accessory named in the arguments; -1 means none, and
     * onActivityCreated then leaves the pager on its first page.
     */
    private int mSelectedAccessoryPosition = -1;
    private CameraSource mCameraSource = null;

    /**
     * Face count seen on the previous callback. It starts at 2, so the forced report of 0 from the
     * first onResume counts as a drop from more than one face and arms the timer when points
     * remain.
     */
    private int mFaceCount = 2;
    /**
     * Created when the fragment is constructed, so it posts to the looper of that thread; the
     * Timer below fires on its own thread and uses this handler to get back to the views.
     */
    private Handler mFacecountTimerHandler = new Handler();
    private Timer mFacecountTimer = new Timer();
    private TimerTask mFacecountTimerTask;
    /**
     * Set while a points post is in flight, so postPhotoActivity ignores repeated calls until its
     * completion callback runs.
     */
    private boolean mIsSavingPoints = false;
    /**
     * Mutable cropped capture. The frame is drawn onto it, and saveFinalImage recycles it after
     * saving.
     */
    private Bitmap mPictureBitmap;
    /**
     * Output bounds of 1920x2560, a 3:4 portrait ratio that matches the 0.75 used for cropping and
     * for the preview frame layout.
     */
    private static final int IMAGE_OUT_WIDTH = 1920;
    private static final int IMAGE_OUT_HEIGHT = 2560;
    private static final int IMAGE_OUT_QUALITY = 90;
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    /**
     * Null when there is no photo activity or it lies outside its publish and expiry window; in
     * that case no points are shown or posted.
     */
    private Activity mPhotoActivity;
    private MediaAccessoryList mMediaAccessoryList;

    /**
     * A null or empty id adds no argument, so onCreate preselects no accessory.
     */
    public static CameraFragment newInstance(String accessoryId) {
        CameraFragment f = new CameraFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(accessoryId)) {
            args.putString(EXTRA_ACCESSORY, accessoryId);
        }
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotoActivity = ResourceManager.getActivityByTypeLite(PHOTO_ACTIVITY_TYPE);
        if (null != mPhotoActivity) {
            // An activity outside its publish or expiry window is discarded here, so later code
            // only checks for null.
            if (!mPhotoActivity.isValidPublishAndExpiry()) {
                mPhotoActivity = null;
            }
        }
        mMediaAccessoryList = ResourceManager.getMediaAccessoryListByType(MEDIA_ACCESSORY_TYPE);
        if (null != mMediaAccessoryList) {
            mMediaAccessories = ResourceManager.getMediaAccessoriesByListId(mMediaAccessoryList.getId());
            // Sort and then reverse gives descending natural order. Pager positions and
            // mSelectedAccessoryPosition both index this sorted list, so the preselection search
            // must run after it.
            Collections.sort(mMediaAccessories);
            Collections.reverse(mMediaAccessories);
        }
        final Bundle extras = getArguments();
        // The accessory id is matched without regard to case, and the first match wins; with no
        // accessory list nothing is preselected.
        if (extras != null && extras.containsKey(EXTRA_ACCESSORY) && mMediaAccessories != null) {
            String accessoryId = extras.getString(EXTRA_ACCESSORY);
            for (int i = 0; i < mMediaAccessories.size(); i++) {
                MediaAccessory accessory = mMediaAccessories.get(i);
                if (accessory.getId().equalsIgnoreCase(accessoryId)) {
                    mSelectedAccessory = accessory;
                    mSelectedAccessoryPosition = i;
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PepsiApp.tracker.setScreenName("/friendsie");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        mFrameLayout = (AspectLockedFrameLayout) view.findViewById(R.id.aspect_frame_layout);
        // A width to height ratio of 0.75 keeps the preview at the same 3:4 portrait shape as the
        // saved picture.
        mFrameLayout.setAspectRatio(.75);
        mNeedMoreFriendsLayout = (ViewGroup) view.findViewById(R.id.need_more_friends_layout);
        mPreview = (CameraSourcePreview) view.findViewById(R.id.preview);
        mGraphicOverlay = (GraphicOverlay) view.findViewById(R.id.face_overlay);
        mFramePager = (ViewPager) view.findViewById(R.id.frame_pager);
        mFramePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The position indexes the same list the adapter was built from. An accessory
                // without media clears the selection, so the next capture is saved without a
                // frame.
                MediaAccessory accessory = mMediaAccessories.get(position);
                if (accessory == null || accessory.getMedia() == null) {
                    mSelectedAccessory = null;
                } else {
                    mSelectedAccessory = accessory;
                }
            }
        });
        mShutterButton = (Button) view.findViewById(R.id.shutter);
        mShutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a camera source the tap does nothing. Otherwise the button is disabled
                // until readyForNextPicture, the error path in the catch below, or navigation
                // away, which prevents a second capture during processing.
                if (mCameraSource != null) {
                    mShutterButton.setEnabled(false);
                    getBaseActivity().showLoadingView();
                    try {
                        mCameraSource.takePicture(new CameraSource.ShutterCallback() {

                            @Override
                            public void onShutter() {
                                AudioManager.playShutter(PepsiApp.getInstance());
                            }
                        }, new CameraSource.PictureCallback() {

                            @Override
                            public void onPictureTaken(byte[] bytes) {
                                PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/friendsie").setAction("capture").build());
                                Exif.getOrientation(bytes);
                                // The preview stops once the still arrives; readyForNextPicture
                                // restarts it when the picture cannot be saved.
                                mCameraSource.stop();

                                // Decodes a downsampled bitmap sized against the 1920x2560 output
                                // bounds, which keeps memory bounded for large sensor images.
                                Bitmap originalPictureBitmap = ImageUtils.decodeSampledBitmapFromByte(IMAGE_OUT_WIDTH, IMAGE_OUT_HEIGHT, bytes);
                                Bitmap orientedBitmap;
                                // Orientation is decided only by the shape of the bitmap. For
                                // example, a 2560x1920 landscape still is rotated by -90 degrees
                                // into a 1920x2560 portrait.
                                if (originalPictureBitmap.getHeight() < originalPictureBitmap.getWidth()) {
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(-90);
                                    orientedBitmap = Bitmap.createBitmap(originalPictureBitmap, 0, 0, originalPictureBitmap.getWidth(), originalPictureBitmap.getHeight(), matrix, false);
                                } else {
                                    orientedBitmap = originalPictureBitmap;
                                }
                                // The original is recycled only when the rotation produced a
                                // separate bitmap; otherwise both names refer to the one still in
                                // use.
                                if (orientedBitmap != originalPictureBitmap) {
                                    originalPictureBitmap.recycle();
                                }
                                int width = orientedBitmap.getWidth();
                                int height = orientedBitmap.getHeight();
                                // A picture of exactly 0.75 is kept whole. createBitmap throws
                                // IllegalArgumentException for a rectangle outside the source, and
                                // the catch below turns that into the camera error dialog.
                                Rect cropRect = new Rect(0, 0, width, height);
                                float imageAspectRatio = (float) width / height;
                                // This branch handles a picture taller than 3:4. For example,
                                // 1080x1920 (ratio 0.5625) is no taller than 2560, so tmpHeight is
                                // 1080/0.75 = 1440, heightDiff is 480 and the crop keeps rows 240
                                // to 1680. A 1920x2800 picture instead loses 240 rows and becomes
                                // 1920x2560.
                                if (imageAspectRatio < .75) {
                                    int heightDiff;
                                    if (height > IMAGE_OUT_HEIGHT) {
                                        heightDiff = height - IMAGE_OUT_HEIGHT;
                                    } else {
                                        int tmpHeight = (int)(width/.75);
                                        heightDiff = height - tmpHeight;
                                    }
                                    cropRect = new Rect(0, heightDiff/2, width, height - (heightDiff/2));
                                } else if (imageAspectRatio > .75) {
                                    int widthDiff;
                                    if (width > IMAGE_OUT_WIDTH) {
                                        widthDiff = width - IMAGE_OUT_WIDTH;
                                    } else {
                                        int tmpWidth = (int)(height * .75);
                                        widthDiff = width - tmpWidth;
                                    }
                                    cropRect = new Rect(widthDiff/2, 0, width - (widthDiff/2), height);
                                }
                                try {
                                    mPictureBitmap = Bitmap.createBitmap(orientedBitmap,
                                            cropRect.left,
                                            cropRect.top,
                                            cropRect.width(),
                                            cropRect.height(),
                                            null,
                                            false);
                                    // A picture already cut to 3:4 comes back as the same immutable
                                    // bitmap; the frame is drawn on, and the source recycled, so
                                    // a mutable copy is kept.
                                    if (mPictureBitmap == orientedBitmap) {
                                        mPictureBitmap = orientedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    }
                                    // With a frame selected, the result arrives asynchronously in
                                    // mFrameTarget after ResizeTransform has stretched it to
                                    // 1920x2560; without one, the cropped picture is saved
                                    // directly.
                                    if (mSelectedAccessory != null) {
                                        Picasso.with(getActivity())
                                                .load(mSelectedAccessory.getMedia().getDpiUrl(getResources()))
                                                .transform(new ResizeTransform(IMAGE_OUT_WIDTH,IMAGE_OUT_HEIGHT))
                                                .into(mFrameTarget);
                                    } else {
                                     saveFinalImage(mPictureBitmap);
                                    }
                                } catch (IllegalArgumentException e) {
                                    showCameraErrorDialog();
                                    return;
                                } finally {
                                    // Runs on both the success path and the error path.
                                    // mPictureBitmap is always a different object by this point,
                                    // because of the crop or the mutable copy.
                                    orientedBitmap.recycle();
                                }
                            }
                        });
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        getBaseActivity().dismissLoadingView();
                        mShutterButton.setEnabled(true);
                    }
                }
            }
        });

        mPointsCountLayout = (ViewGroup) view.findViewById(R.id.points_layout);
        mFaceCountLayout = (ViewGroup) view.findViewById(R.id.faces_layout);

        mFaceCountText = (TextView) view.findViewById(R.id.face_count_text);
        mPointCountText = (TextView) view.findViewById(R.id.points_count_text);

        mCloseButton = (ImageView) view.findViewById(R.id.close_button);
        mPointsAmount = (TextView) view.findViewById(R.id.points_text_view);
        // Shows the current user's total points in formatted form when the view is created.
        mPointsAmount.setText(StringUtils.formatNumber(UserManager.getCurrentUser().getTotalPoints()));
        mCloseButton.setColorFilter(Constants.NAV_BAR_ICON_TINT);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CameraActivity) getBaseActivity()).actionOnBackPressed();
            }
        });
    }

    /**
     * Kept in a field because Picasso holds targets only weakly; a target without another
     * reference could be collected before the frame arrives. If the frame fails to load, the
     * picture is abandoned and the camera is made ready again.
     */
    private Target mFrameTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            handleFrameLoadedComposite(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            readyForNextPicture();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * The frame is scaled into a rectangle covering the whole picture. This stretches it to the
     * cropped size, which can differ from the frame's 1920x2560.
     */
    private void handleFrameLoadedComposite(Bitmap frameBitmap) {
        Canvas canvas = new Canvas(mPictureBitmap);
        canvas.drawBitmap(frameBitmap, null, new RectF(0, 0, mPictureBitmap.getWidth(), mPictureBitmap.getHeight()), null);
        saveFinalImage(mPictureBitmap);
    }

    private void saveFinalImage(Bitmap toSave) {
        // Saves at quality 90 and returns null when saving fails.
        Uri uri = ImageUtils.savePicture(getActivity(), toSave, IMAGE_OUT_QUALITY);
        // Without a saved picture there is nothing to share: the camera is ready again.
        if (uri == null) {
            readyForNextPicture();
            showCameraErrorDialog();
        } else {
            handlePostActivityBonus(uri);
        }
        // The picture is recycled on both outcomes, so no caller may touch mPictureBitmap after
        // this returns.
        mPictureBitmap.recycle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter needs the child fragment manager, which is why it is built here rather than
        // in onViewCreated; it shares the sorted list from onCreate.
        mAdapter = new CameraFramePagerAdapter(getChildFragmentManager(), mMediaAccessories);
        mFramePager.setAdapter(mAdapter);
        if (mSelectedAccessoryPosition > -1) {
            mFramePager.setCurrentItem(mSelectedAccessoryPosition);
        }

        // The camera source is built only when Play services report success; otherwise
        // mCameraSource stays null and the shutter and preview starts do nothing.
        int rc = getPlayServicesAvailableCode();
        if (userHasGooglePlayServices(rc)) {
            createCameraSource();
        }
    }

    private void createCameraSource() {
        Context context = getActivity().getApplicationContext();
        FaceDetector detector = new FaceDetector.Builder(context)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .build();

        // MultiProcessor calls the factory once per newly detected face, giving each face its own
        // tracker and graphic.
        detector.setProcessor(
                new MultiProcessor.Builder<>(new GraphicFaceTrackerFactory())
                        .build());

        if (!detector.isOperational()) {
            // The detector's native dependencies may not be available yet; only a warning is logged.
            Log.w(TAG, "Face detector dependencies are not yet available.");
        }
        // The preview size is requested as 2560 by 1920, height constant first, on the front
        // camera at 30 frames per second.
        mCameraSource = new CameraSource.Builder(context, detector)
                .setRequestedPreviewSize(IMAGE_OUT_HEIGHT, IMAGE_OUT_WIDTH)
                .setFacing(CameraSource.CAMERA_FACING_FRONT)
                .setRequestedFps(30.0f)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager is reset and a count of 0 is pushed, so the labels and the timer start from
        // an empty state on every resume.
        FaceCountManager.getInstance().reset();
        FaceCountManager.getInstance().setOnFaceCountChangedListener(this);
        onFaceCountChanged(0);
        startCameraSource();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is cleared before reset, so face updates after pausing no longer reach the
        // views.
        FaceCountManager.getInstance().setOnFaceCountChangedListener(null);
        FaceCountManager.getInstance().reset();
        // Only the preview stops here; the camera source itself lives until onDestroy.
        if (mPreview != null) {
            mPreview.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCameraSource != null) {
            mCameraSource.release();
        }
    }

    /**
     * Undoes the shutter tap after a picture that could not be saved: the loading view goes, the
     * shutter works again and the camera, stopped once the still arrived, is restarted.
     */
    private void readyForNextPicture() {
        getBaseActivity().dismissLoadingView();
        mShutterButton.setEnabled(true);
        startCameraSource();
    }

    /**
     * Starts or restarts the camera source, if it exists.
     */
    private void startCameraSource() {
        // check that the device has play services available.
        Context context = getActivity().getApplicationContext();
        // When Play services are unavailable an error dialog is shown, but the method still tries
        // to start any existing source.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                // On an IOException the source is released and nulled, so later shutter taps and
                // restarts do nothing.
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    private class GraphicFaceTrackerFactory implements MultiProcessor.Factory<Face> {
        @Override
        public Tracker<Face> create(Face face) {
            return new GraphicFaceTracker(mGraphicOverlay);
        }
    }

    /**
     * Face tracker for each detected individual. This maintains a face graphic within the app's
     * associated face overlay.
     */
    private class GraphicFaceTracker extends Tracker<Face> {
        /**
         * The overlay every graphic of this tracker is added to and removed from.
         */
        private GraphicOverlay mOverlay;
        private FaceGraphic mFaceGraphic;

        GraphicFaceTracker(GraphicOverlay overlay) {
            mOverlay = overlay;
            mFaceGraphic = new FaceGraphic(overlay);
        }

        /**
         * Start tracking the detected face instance within the face overlay.
         */
        @Override
        public void onNewItem(int faceId, Face item) {
            mFaceGraphic.setId(faceId);
        }

        /**
         * Update the position/characteristics of the face within the overlay.
         */
        @Override
        public void onUpdate(Detector.Detections<Face> detectionResults, Face face) {
            // Every update both draws the face and reports the detections to FaceCountManager; the
            // manager's count callbacks come back through onFaceCountChanged.
            mOverlay.add(mFaceGraphic);
            mFaceGraphic.updateFace(face);
            FaceCountManager.getInstance().onUpdate(detectionResults, face);
        }

        /**
         * Hide the graphic when the corresponding face was not detected.  This can happen for
         * intermediate frames temporarily (e.g., if the face was momentarily blocked from
         * view).
         */
        @Override
        public void onMissing(Detector.Detections<Face> detectionResults) {
            mOverlay.remove(mFaceGraphic);
            // The id comes from the face that onUpdate last stored in the graphic.
            FaceCountManager.getInstance().onMissing(detectionResults, mFaceGraphic.getFace().getId());
        }

        /**
         * Called when the face is assumed to be gone for good. Remove the graphic annotation from
         * the overlay.
         */
        @Override
        public void onDone() {
            mOverlay.remove(mFaceGraphic);
            // Tells FaceCountManager the face is gone for good, using the id stored by the last
            // onUpdate.
            FaceCountManager.getInstance().onDone(mFaceGraphic.getFace().getId());
        }
    }

    /**
     * Returns the Google Play services availability code for this device.
     */
    private int getPlayServicesAvailableCode() {
        // Returns ConnectionResult.SUCCESS when Play services are usable; any other value is an
        // error code.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity().getApplicationContext());
    }

    /**
     * Check to see if the user has play services.
     */
    private boolean userHasGooglePlayServices(int code) {
        // Only ConnectionResult.SUCCESS counts as available; every error code, including ones a
        // user could resolve, returns false.
        return code == ConnectionResult.SUCCESS;
    }

    /**
     * Uses reflection to find the first field of type android.hardware.Camera declared by
     * CameraSource and returns its value for the given source. It returns null when the field
     * holds null, when no such field exists, or when reading the field throws
     * IllegalAccessException.
     */
    public Camera getCamera(CameraSource cameraSource) {
        Field[] declaredFields = CameraSource.class.getDeclaredFields();

        for (Field field : declaredFields) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                try {
                    Camera camera = (Camera) field.get(cameraSource);
                    if (camera != null) {
                        return camera;
                    }

                    return null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        return null;
    }

    /**
     * Picasso transformation that scales a bitmap to an exact size, scaling width and height
     * separately, so a frame of a different shape is stretched.
     */
    private static class ResizeTransform implements Transformation {

        private int mFinalWidth;
        private int mFinalHeight;

        public ResizeTransform(int finalWidth, int finalHeight) {
            mFinalWidth = finalWidth;
            mFinalHeight = finalHeight;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            // For example, a 960x1280 source gets a scale of 2 on both axes; a 1000x1000 source
            // gets 1.92 and 2.56.
            float scaleX = ((float)mFinalWidth) / source.getWidth();
            float scaleY = ((float)mFinalHeight) / source.getHeight();
            Matrix mat = new Matrix();
            mat.setScale(scaleX, scaleY);
            Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mat, false);
            // Picasso expects the source to be recycled whenever a transformation returns a new
            // bitmap.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // The cache key is a constant, so Picasso treats every ResizeTransform as the same
            // one; that holds only while every instance uses the same size.
            return "transformation" + " desiredWidth";
        }
    }

    /**
     * Points are posted only when a valid photo activity exists and FaceCountManager reports more
     * than zero points for it; the review screen is then opened from the post callback. Zero
     * points clears the rate-app flag, no activity leaves the flag alone, and both of those cases
     * move to review at once.
     */
    private void handlePostActivityBonus(Uri uri) {
        int numberOfPoints = 0;
        if (null != mPhotoActivity) {
            numberOfPoints = FaceCountManager.getInstance().getNumberOfPointsEarned(mPhotoActivity);
            if (numberOfPoints > 0) {
                PepsiSettings.setNotifyRateApp(getBaseActivity(), true);
                postPhotoActivity(mPhotoActivity.getId(), numberOfPoints, uri);
                return;
            } else {
                PepsiSettings.setNotifyRateApp(getBaseActivity(), false);
            }
        }
        moveToReviewScreen(uri, numberOfPoints);
    }

    public void postPhotoActivity(String id, final int numberOfPoints, final Uri uri) {
        // While a post is in progress, further calls do nothing.
        if(!mIsSavingPoints) {
            mIsSavingPoints = true;
            UserManager userManager = new UserManager();
            // The completion callback runs for success and failure alike, so the review screen
            // opens either way with the earned points.
            userManager.postMyActivity(new PostMyActivityTask.PostMyActivityHighLevelInterface() {
                @Override
                public void onCompletion(boolean isSuccess) {
                    // Switches to the UI thread before resetting the flag and replacing the
                    // fragment.
                    getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIsSavingPoints = false;
                            moveToReviewScreen(uri, numberOfPoints);
                        }
                    });

                }
            }, id, numberOfPoints);
        }
    }

    private void moveToReviewScreen(Uri uri, int pointsEarned) {
        // Removes the loading view raised by the shutter, then replaces this screen with the share
        // fragment carrying the saved Uri and points.
        getBaseActivity().dismissLoadingView();
        getBaseActivity().replaceInnerFragment(SelfieShareFragment.getInstance(uri, pointsEarned), BaseActivity.AnimType.BOTTOM_TO_TOP, true, false, false);
    }

    @Override
    public void onFaceCountChanged(final int faceCount) {
        // The callback can arrive after the fragment is detached, and views may be touched only on
        // the UI thread, hence the guard and the runOnUiThread.
        if (isAdded() && null != getActivity()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null == mPhotoActivity) {
                        // Without a photo activity the timer is restarted on every change, so the
                        // layout appears two seconds after the last reported change whatever the
                        // count.
                        enableFacecountTimer();
                    } else {
                        int pointCount = FaceCountManager.getInstance().getNumberOfPointsEarned(mPhotoActivity);
                        // The face and point labels show only while today's earned points are
                        // below the daily maximum.
                        if (mPhotoActivity.getMaxPointsPerDay() > mPhotoActivity.getTotalPointsEarnedToday()) {
                            mPointCountText.setText(String.valueOf(pointCount));
                            mPointsCountLayout.setVisibility(View.VISIBLE);
                            mFaceCountText.setText(String.valueOf(FaceCountManager.getInstance().getFaceCount()));
                            mFaceCountLayout.setVisibility(View.VISIBLE);
                        } else {
                            mPointsCountLayout.setVisibility(View.GONE);
                            mFaceCountLayout.setVisibility(View.GONE);
                        }
                        // The timer is armed only on a drop from more than one face to one or none
                        // while points remain. For example, 3 then 1 arms it, while 1 then 0
                        // leaves a running timer alone; any count above one cancels it and hides
                        // the layout.
                        if (faceCount <= 1 && mFaceCount > 1 && mPhotoActivity.getMaxPointsPerDay() > mPhotoActivity.getTotalPointsEarnedToday()) {
                            enableFacecountTimer();
                        } else if (faceCount > 1) {
                            disableFacecountTimer();
                            hideNeedMoreFriendsOverlay();
                        }
                        mFaceCount = faceCount;
                    }
                }
            });
        }
    }

    private void showNeedMoreFriendsOverlay() {
        mNeedMoreFriendsLayout.setVisibility(View.VISIBLE);
    }

    private void hideNeedMoreFriendsOverlay() {
        mNeedMoreFriendsLayout.setVisibility(View.GONE);
    }

    private void enableFacecountTimer() {
        // Cancels any pending timer first, so only one countdown runs at a time.
        disableFacecountTimer();
        // A cancelled Timer cannot schedule again, so a fresh one is made on every call.
        mFacecountTimer = new Timer();
        mFacecountTimerTask = new TimerTask() {
            @Override
            public void run() {
                mFacecountTimerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        disableFacecountTimer();
                        showNeedMoreFriendsOverlay();
                    }
                });
            }
        };
        // After 2000 ms the task posts to the handler, which stops the timer and shows the layout
        // on the handler's thread.
        mFacecountTimer.schedule(mFacecountTimerTask, 2000);
    }

    private void disableFacecountTimer() {
        if (mFacecountTimer != null) {
            mFacecountTimer.cancel();
        }
        // Nulled so that a repeated disable is harmless and enable always starts from a fresh
        // Timer.
        mFacecountTimer = null;
    }

    private void showCameraErrorDialog() {
        String title = getResources().getString(R.string.SharedCameraErrorTitleDefault);
        String desc = getResources().getString(R.string.SharedCameraErrorBodyDefault);
        String okay = getResources().getString(R.string.SharedCameraErrorButtonDefault);

        // Uses the default camera error strings and shows them with the fragment's mContext.
        OnBoardingErrorUtils.showErrorDialog(title, desc, okay, mContext);
    }
}
