/*
 * Shows a just-taken photo with share buttons, a close button and the user's point total, and
 * floats a coin animation over each detected face when points were earned. getInstance packs the
 * image URI and points into the arguments, which onCreate reads back. onViewCreated wires the
 * buttons and shows the current total, and onActivityCreated loads the image and, after the first
 * layout, places the coins using face positions scaled from camera size to view size. While
 * resumed, the fragment is registered on the event bus, so point-update events refresh the total.
 */
package com.calretia.pass.fragments.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.vision.face.Face;
import com.calretia.pass.R;
import com.calretia.pass.activities.CameraActivity;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.Activity;
import com.calretia.pass.helpers.otto.BusHelper;
import com.calretia.pass.helpers.otto.PointsUpdateEvent;
import com.calretia.pass.managers.FaceCountManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.Constants;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.DimensUtils;
import com.calretia.pass.utils.StringUtils;
import com.calretia.pass.widget.CoinAnimationView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.Collection;
import java.util.List;

public class SelfieShareFragment extends BaseFragment {
    private static final String TAG = SelfieShareFragment.class.getSimpleName();
    /**
     * Argument keys shared by getInstance, which writes them, and onCreate, which reads them.
     */
    public static final String IMAGE_URI_KEY = "key_image_uri";
    public static final String POINTS_EARNED_KEY = "key_points_earned";
    private static final String PHOTO_ACTIVITY_TYPE = "photo";

    private ImageView mGenericBtn;
    private ImageView mSMSBtn;
    private ImageView mFacebookBtn;
    private ImageView mInstagramBtn;
    private ImageView mCloseButton;
    private TextView mPointsAmount;

    private RelativeLayout mContainer;

    private ImageView mImageView;
    private Uri mImageUri;
    /**
     * Any value above zero makes onActivityCreated schedule the coin animations; zero or a
     * negative number shows no coins.
     */
    private int mPointsEarned = 0;

    private Activity mPhotoActivity;

    /**
     * The URI is stored as a string and parsed back in onCreate, so imageUri must not be null
     * here; any fragment built without these arguments fails in onCreate.
     */
    public static SelfieShareFragment getInstance(Uri imageUri, int pointsEarned) {
        SelfieShareFragment fragment = new SelfieShareFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URI_KEY, imageUri.toString());
        args.putInt(POINTS_EARNED_KEY, pointsEarned);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotoActivity = ResourceManager.getActivityByTypeLite(PHOTO_ACTIVITY_TYPE);

        //need to check for valid publish & expiry time of photo activity
        //if photo activity is invalid, we are setting it to null
        if (mPhotoActivity != null && !mPhotoActivity.isValidPublishAndExpiry()) {
            mPhotoActivity = null;
        }
        mImageUri = Uri.parse(getArguments().getString(IMAGE_URI_KEY));
        mPointsEarned = getArguments().getInt(POINTS_EARNED_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selfie_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen view is reported each time the view is created, so recreating the view counts
        // again.
        PepsiApp.tracker.setScreenName("/photo_reveal");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        mContainer = (RelativeLayout) view.findViewById(R.id.container);
        mImageView = (ImageView) view.findViewById(R.id.image_view);

        mFacebookBtn = ((ImageView) view.findViewById(R.id.btn_facebook));
        mFacebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/photo_reveal")
                        .setAction("share_fb")
                        .build());

                // When no installed app matches, getShareIntent returns null, so the next call
                // throws and lands in this catch, which shows the app-specific error dialog; a
                // failing startActivity ends up in the same place.
                try {
                    // The argument is matched as a lowercase substring of each candidate's package
                    // name or activity class name.
                    Intent i = getShareIntent("facebook.katana");
                    i.setType("image/jpeg");
                    i.putExtra(Intent.EXTRA_STREAM, mImageUri);
                    startActivity(i);
                } catch (Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.sharing_facebook_error));
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        mInstagramBtn = ((ImageView) view.findViewById(R.id.btn_instagram));
        mInstagramBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/photo_reveal")
                        .setAction("share_insta")
                        .build());

                try {
                    Intent i = getShareIntent("instagram");
                    i.setType("image/jpeg");
                    i.putExtra(Intent.EXTRA_STREAM, mImageUri);
                    startActivity(i);
                } catch (Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.sharing_instagram_error));
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        mSMSBtn = ((ImageView) view.findViewById(R.id.btn_sms));
        mSMSBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/photo_reveal")
                        .setAction("share_sms")
                        .build());

                // The SMS and generic buttons build the same intent: shared text plus the JPEG
                // stream, opened through a chooser, so the user picks the target app in both
                // cases.
                Intent localIntent = new Intent(Intent.ACTION_SEND);
                localIntent.putExtra("android.intent.extra.TEXT", getString(R.string.selfie_sharing_text));
                localIntent.setType("image/jpeg");
                localIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
                startActivity(Intent.createChooser(localIntent, "Share"));
            }
        });

        mGenericBtn = ((ImageView) view.findViewById(R.id.btn_generic));
        mGenericBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/photo_reveal")
                        .setAction("share_other")
                        .build());
                // Generic share intent
                Intent localIntent = new Intent(Intent.ACTION_SEND);
                localIntent.putExtra("android.intent.extra.TEXT", getString(R.string.selfie_sharing_text));
                localIntent.setType("image/jpeg");
                localIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
                startActivity(Intent.createChooser(localIntent, "Share"));
            }
        });

        mCloseButton = (ImageView) view.findViewById(R.id.close_button);
        mPointsAmount = (TextView) view.findViewById(R.id.points_text_view);
        // The total starts from the current user's stored points; later changes arrive through
        // onPointsUpdated while the fragment is resumed.
        updatePoints(UserManager.getCurrentUser().getTotalPoints());

        mCloseButton.setColorFilter(Constants.NAV_BAR_ICON_TINT);
        // The host activity must be a CameraActivity, or the cast in this handler throws when the
        // button is tapped.
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/photo_reveal")
                        .setAction("exit")
                        .build());
                ((CameraActivity) getBaseActivity()).popBackstackToStartOrFinish();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Picasso loads the image asynchronously, so the view may still be empty when the coin
        // placement below runs.
        Picasso.with(getActivity()).load(mImageUri).into(mImageView);
        if (mPointsEarned > 0) {
            ViewTreeObserver observer = mImageView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes the coins get placed only once, on the
                    // first layout pass, when the image view's width and height are known; without
                    // this, every later layout would add another set of coins.
                    mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    initCoinAnimations();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register in onResume and unregister in onPause so bus events reach onPointsUpdated only
        // while the fragment is visible and resumed.
        BusHelper.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHelper.getInstance().unregister(this);
    }

    /**
     * Maps each face's centre from camera coordinates to image-view pixels by multiplying by view
     * size over camera size. For example, a 1080-wide view over a 720-wide camera frame gives 1.5,
     * so a face at x 100 with width 200 has its centre at 200, which maps to 300. The view's own
     * margins are then added so each coin lands in the container's coordinates.
     */
    private void initCoinAnimations() {
        Collection<Face> mFaces = FaceCountManager.getInstance().getFaces().values();
        float widthScaleFactor = (float) mImageView.getWidth() / (float) FaceCountManager.getInstance().getCameraWidth();
        float heightScaleFactor = (float) mImageView.getHeight() / (float) FaceCountManager.getInstance().getCameraHeight();
        int top = ((RelativeLayout.LayoutParams) mImageView.getLayoutParams()).topMargin;
        int left = ((RelativeLayout.LayoutParams) mImageView.getLayoutParams()).leftMargin;
        int coinWidth = (int) DimensUtils.pxFromDp(getActivity(), 80);
        int count = 0;
        //Iterate over the faces in the view and animate the coin view
        for (Face f : mFaces) {
            //Add the coin amt and image view
            CoinAnimationView coinAnimationView = new CoinAnimationView(getActivity());
            // Subtracting half the coin width centres the coin on the face horizontally. With an
            // 80dp coin that is 160 px wide, the face centre at 300 gives x = 220.
            float x = translateX(f.getPosition().x + (f.getWidth() / 2.0f), widthScaleFactor) - (coinWidth / 2);
            float y = translateY(f.getPosition().y + (f.getHeight() / 2.0F), heightScaleFactor);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = (int) (left + x);
            // The coin is lifted 180dp above the face centre, so its top edge sits well above the
            // face.
            params.topMargin = (int) (top + y - DimensUtils.pxFromDp(getActivity(), (float) 180));
            mContainer.addView(coinAnimationView, params);
            // The second argument grows by 1500 per face: 0, 1500, 3000 for the first three faces.
            // The order follows the map's value iteration.
            coinAnimationView.animateCoinAndBubble("PTS", count * 1500);
            count++;
        }
    }

    /**
     * Commits a transaction that removes this fragment from the host's support fragment manager.
     */
    private void removeShareFragment() {
        getBaseActivity().getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
    }

    public float scaleX(float horizontal, float scaleFactor) {
        return (horizontal * scaleFactor);
    }

    public float scaleY(float vertical, float scaleFactor) {
        return vertical * scaleFactor;
    }

    /**
     * Translation here is only scaling; no offset is applied. The caller adds the image view's
     * margins and the coin offsets itself.
     */
    public float translateX(float x, float scaleFactor) {
        return scaleX(x, scaleFactor);
    }

    public float translateY(float y, float scaleFactor) {
        return scaleY(y, scaleFactor);
    }

    /**
     * Asks the package manager for every activity that accepts an ACTION_SEND of image/jpeg. It
     * returns that same intent pinned to the package of the first match, or null when the list is
     * empty or nothing matches. The caller still sets the type and the stream extra.
     */
    private Intent getShareIntent(String type) {
        Intent share = null;
        boolean found = false;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        sharingIntent.setType("image/jpeg");

        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(sharingIntent, 0);

        System.out.println("resinfo: " + resInfo);

        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(type) ||
                        info.activityInfo.name.toLowerCase().contains(type)) {
                    share = sharingIntent;
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found)
                return null;
            return share;
        }
        return null;
    }

    /**
     * Called on the bus thread's delivery path while registered; it writes the event's points
     * straight to the text view.
     */
    @Subscribe
    public void onPointsUpdated(PointsUpdateEvent event) {
        updatePoints(event.mPoints);
    }

    /**
     * mPointsAmount is set in onViewCreated, so this must not run before the view exists.
     */
    private void updatePoints(int points) {
        mPointsAmount.setText(StringUtils.formatNumber(points));
    }
}
