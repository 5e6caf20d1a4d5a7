/*
 * A RelativeLayout tab that picks one feature from the current manifest, styles itself from it and
 * reports taps. init inflates the layout, runs initFeature, then colours the divider and popup
 * background and loads the tab image with Picasso. Taps on the tab, divider or popup all call the
 * listener with the chosen feature, and if no feature matches the view hides itself with GONE.
 * showPopup and hidePopup slide the popup by animating its bottom margin between 0 and minus its
 * height.
 */
package com.calretia.pass.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calretia.pass.R;
import com.calretia.pass.data.models.Feature;
import com.calretia.pass.data.models.Manifest;
import com.calretia.pass.managers.ResourceManager;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnimatedTabButton extends RelativeLayout {

    private static final String TAG = AnimatedTabButton.class.getSimpleName();
    private boolean             mIsOpen = false;

    private ImageView           mTab;
    private View                mDivider;
    private ViewGroup           mPopupTextLayout;
    private SofiaBlackTextView mPopupText;

    private ViewGroup mButtonLayout;
    private OnTabButtonClickedListener mListener;
    /**
     * Null when no feature matches; init and showPopup check it before use.
     */
    private Feature mSelectedFeature;

    public AnimatedTabButton(Context context) {
        this(context, null);
    }

    public AnimatedTabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedTabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_animated_camera_button, this);

        // Must run before the colouring below, which reads mSelectedFeature.
        initFeature();

        mTab             = (ImageView)            findViewById(R.id.tab);
        mDivider = findViewById(R.id.divider);
        mPopupTextLayout = (ViewGroup)            findViewById(R.id.popup_text_layout);
        mPopupText       = (SofiaBlackTextView) findViewById(R.id.popup_text);
        mButtonLayout    = (ViewGroup)            findViewById(R.id.button_layout);

        if (mSelectedFeature != null) {
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
            mDivider.setBackgroundColor(Color.parseColor(mSelectedFeature.getDrawerMedia().getColor()));
            mPopupTextLayout.setBackgroundColor(Color.parseColor(mSelectedFeature.getDrawerMedia().getColor()));
        }

        // All three click handlers are identical, and a tap with no listener set is ignored.
        mTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTabButtonClicked(mSelectedFeature);
                }
            }
        });

        mDivider.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTabButtonClicked(mSelectedFeature);
                }
            }
        });

        mPopupTextLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTabButtonClicked(mSelectedFeature);
                }
            }
        });

        if (mSelectedFeature == null) {
            setVisibility(View.GONE);
        } else {
            mPopupText.setText(mSelectedFeature.getTitle());
            // camera_tab is shown while loading and kept if the load fails.
            Picasso.with(getContext()).load(mSelectedFeature.getDrawerMedia().getDpiUrl(getResources()))
                    .error(R.drawable.camera_tab).placeholder(R.drawable.camera_tab).into(mTab);
        }
    }

    public void showPopup() {
        if (mSelectedFeature == null) {
            setVisibility(View.GONE);
        } else {
            LayoutParams layoutParams = (LayoutParams) mPopupTextLayout.getLayoutParams();
            // Starts from the current margin, so a call during a hide continues from wherever the
            // popup is, decelerating over 500 ms.
            ValueAnimator anim = ValueAnimator.ofInt(layoutParams.bottomMargin, 0);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();

                    // Setting the params again is what requests a new layout for each animation
                    // frame.
                    LayoutParams layoutParams = (LayoutParams) mPopupTextLayout.getLayoutParams();
                    layoutParams.bottomMargin = val;
                    mPopupTextLayout.setLayoutParams(layoutParams);
                }
            });
            anim.setInterpolator(new DecelerateInterpolator (2));
            anim.setDuration(500);
            anim.start();
        }
    }

    public void hidePopup() {
        LayoutParams layoutParams = (LayoutParams) mPopupTextLayout.getLayoutParams();
        // getHeight is 0 before the first layout, so the target is then 0; unlike showPopup, no
        // feature check is made here.
        ValueAnimator anim = ValueAnimator.ofInt(layoutParams.bottomMargin, 0 - mPopupTextLayout.getHeight());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();

                LayoutParams layoutParams = (LayoutParams) mPopupTextLayout.getLayoutParams();
                layoutParams.bottomMargin = val;
                mPopupTextLayout.setLayoutParams(layoutParams);
            }
        });
        anim.setInterpolator(new AccelerateInterpolator(2));
        anim.setDuration(500);
        anim.start();
    }

    /**
     * Replaces any earlier listener; null stops click callbacks.
     */
    public void setTabButtonClickedListener(OnTabButtonClickedListener listener) {
        mListener = listener;
    }

    private void initFeature() {
        Manifest manifest = ResourceManager.getManifest();
        if (manifest != null) {
            List<Feature> features = ResourceManager.getFeaturesByManifestId(manifest.getId());
            if (features != null && features.size() > 0) {
                // Highest priority first
                Collections.sort(features, new Comparator<Feature>() {
                    @Override
                    public int compare(Feature lhs, Feature rhs) {
                        // Sorts by descending priority, and Collections.sort is stable, so equal
                        // priorities keep their order; 1, 5, 3 becomes 5, 3, 1.
                        return lhs.getPriority() <  rhs.getPriority() ? 1 :
                                lhs.getPriority() >  rhs.getPriority() ? -1 : 0;
                    }
                });

                for(Feature f : features) {
                    // The first enabled feature whose URL contains the scan link wins; if none
                    // does, mSelectedFeature stays null.
                    if (f.isEnabled() && f.getUrl() != null && f.getUrl().contains("pepsipass://scan")) {
                        mSelectedFeature = f;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Receives the selected feature on each tap.
     */
    public interface OnTabButtonClickedListener {
        void onTabButtonClicked(Feature feature);
    }
}
