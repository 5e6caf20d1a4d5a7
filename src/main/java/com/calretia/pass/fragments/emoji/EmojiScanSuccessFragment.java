/*
 * Shows the result of a successful scan: the scanned item's image, a title and body looked up from
 * manifest messages by the item's type, the points earned, and a continue button. The arguments
 * carry the Scannable and the points. The button label and its action both depend on whether every
 * scan activity has reached its daily points limit. The image and the button are scale-animated
 * once the image load finishes, whether it succeeds or fails.
 */
package com.calretia.pass.fragments.emoji;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.activities.EmojiScanActivity;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.Activity;
import com.calretia.pass.data.models.ManifestMessage;
import com.calretia.pass.data.models.Scannable;
import com.calretia.pass.fragments.navigation.EmojiNavigationBarFragment;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiScanSuccessFragment extends BaseFragment {

    private static final String TAG = EmojiScanSuccessFragment.class.getSimpleName();

    public static final String SCANNABLE_KEY = "scannable";
    public static final String POINTS_KEY = "points";


    private Button mContinueButton;
    private TextView mTitleText;
    private TextView mDescriptionText;
    private TextView mPointsText;
    private ImageView mImageView;

    /**
     * Scannable is put in the arguments as a Serializable and read back with a cast in
     * onViewCreated.
     */
    public static EmojiScanSuccessFragment newInstance(Scannable sc, int points) {
        EmojiScanSuccessFragment f = new EmojiScanSuccessFragment();
        Bundle args = new Bundle();
        args.putSerializable(SCANNABLE_KEY, sc);
        args.putInt(POINTS_KEY, points);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported in onCreate, so the screen view is counted once per fragment creation, not per
        // view creation.
        PepsiApp.tracker.setScreenName("/scanner/reveal");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emoji_scan_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<ManifestMessage> messageList = ResourceManager.getAllManifestMessages();
        // Indexes the messages by key. If two messages share a key, the later one in the list
        // wins.
        Map<String, ManifestMessage> messageMap = new HashMap<>();
        for (ManifestMessage i : messageList) {
            messageMap.put(i.getKey(), i);
        }

        mTitleText = (TextView) view.findViewById(R.id.title_text);
        mDescriptionText = (TextView) view.findViewById(R.id.description_text);
        mPointsText = (TextView) view.findViewById(R.id.points_text);
        mImageView = (ImageView) view.findViewById(R.id.scanned_image);
        mContinueButton = (Button) view.findViewById(R.id.continue_button);
        Bundle extras = getArguments();
        Scannable sc = (Scannable) extras.getSerializable(SCANNABLE_KEY);
        int points = extras.getInt(POINTS_KEY);

        // Per-type keys are tried first. For example, a type "bottle" looks up
        // "Scan_Success_Title_bottle" and falls back to the default key when it is absent.
        String titleKey = "Scan_Success_Title_" + sc.getType();
        String bodyKey = "Scan_Success_Body_" + sc.getType();

        if (messageMap.containsKey(titleKey)) {
            mTitleText.setText(messageMap.get(titleKey).getMessage());

        } else {
            // The default title, body and button keys must exist in the manifest messages, or
            // getMessage is called on null.
            mTitleText.setText(messageMap.get("Scan_Success_Title_default").getMessage());
        }

        if (messageMap.containsKey(bodyKey)) {
            mDescriptionText.setText(messageMap.get(bodyKey).getMessage());

        } else {
            mDescriptionText.setText(messageMap.get("Scan_Success_Body_default").getMessage());
        }

        // Zero or a negative points argument falls back to the points stored on the Scannable
        // itself.
        if (points <= 0) {
            points = sc.getPoints();
        }

        mPointsText.setText(points + " pts");

        // The label is chosen once here, but the click handler checks the limit again, so its
        // action can differ from the label if totals change in between.
        if (!isMaxxedOut()) {
            mContinueButton.setText(messageMap.get("Scan_Success_Button_Title_default").getMessage());

        } else {
            mContinueButton.setText(messageMap.get("Scan_Success_Button_Title_daily_max").getMessage());
        }

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (!isMaxxedOut()) {
                        PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("/scanner/reveal")
                                .setAction("scan_another")
                                .build());

                        Intent intent = new Intent(getActivity(), EmojiScanActivity.class);
                        ((BaseActivity) getActivity()).openModule(intent, BaseActivity.AnimType.NONE);
                    } else {
                        ((EmojiNavigationBarFragment.EmojiNavigationBarActions) getActivity()).actionOnBackPressed();
                    }
                // The current activity finishes in both branches, after either the new scan
                // activity is opened or the back action runs. In the second case the host must
                // implement EmojiNavigationBarActions.
                getActivity().finish();
            }
        });

        // Made invisible before the image load begins; the load callbacks start the animations.
        mContinueButton.setVisibility(View.INVISIBLE);
        Resources res = view.getResources();
        // Both callbacks run animateScreen, so a failed image load still animates the screen.
        Picasso.with(view.getContext()).load(sc.getMedia().getDpiUrl(res)).into(mImageView, new Callback() {
            @Override
            public void onSuccess() {
                animateScreen();
            }

            @Override
            public void onError() {
                animateScreen();
            }
        });
    }

    /**
     * True only when every "scan" activity has earned today at least its daily maximum. An empty
     * list also returns true, and the loop stops at the first activity still below its limit.
     */
    public boolean isMaxxedOut() {
        List<Activity> activities = ResourceManager.getActivitiesByType("scan");

        boolean allMaxedOut = true;
        for (Activity act : activities) {
            if (act.getTotalPointsEarnedToday() < act.getMaxPointsPerDay()) {
                allMaxedOut = false;
                break;
            }
        }

        return allMaxedOut;
    }

    private void animateScreen() {
        // Grows from 1% to full size around the view's centre and overshoots slightly before
        // settling. It starts after 200 ms and runs for 500 ms, ending at 700 ms.
        Animation anim = new ScaleAnimation(0.01f, 1.0f, 0.01f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(500);
        anim.setStartOffset(200);
        mImageView.startAnimation(anim);

        Animation btnAnim = new ScaleAnimation(0.01f, 1.0f, 0.01f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        btnAnim.setFillAfter(true);
        btnAnim.setDuration(500);
        // The 700 ms offset starts the button's growth exactly when the image animation ends.
        btnAnim.setStartOffset(700);
        mContinueButton.startAnimation(btnAnim);

    }


}
