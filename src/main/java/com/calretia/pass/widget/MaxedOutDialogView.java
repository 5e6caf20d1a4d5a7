/*
 * Builds the daily-limit dialog from data held by ResourceManager: the image comes from the
 * feature whose URL contains the scan link, and the title, body and button text come from manifest
 * messages looked up by fixed keys. All of it is read once in init, so later changes to that data
 * do not show in an existing view. The continue button forwards clicks to a listener set
 * afterwards, and animateIn slides the card up while fading the whole view in.
 */
package com.calretia.pass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretia.pass.R;
import com.calretia.pass.data.models.Feature;
import com.calretia.pass.data.models.ManifestMessage;
import com.calretia.pass.helpers.ImageHelper;
import com.calretia.pass.managers.ResourceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaxedOutDialogView extends RelativeLayout {
    /**
     * Manifest messages keyed by their own key; a later message with a repeated key replaces the
     * earlier one.
     */
    private Map<String, ManifestMessage> mMessages;
    private OnContinueClickedListener mListener;
    private Feature mFeature;

    public MaxedOutDialogView(Context context) {
        super(context);
        init();
    }

    public MaxedOutDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaxedOutDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMessages = new HashMap<>();

        LayoutInflater.from(getContext()).inflate(R.layout.view_maxed_out, this);

        // Both lookups must run before the views are filled below, since they populate mFeature
        // and mMessages.
        initFeature();
        initMessages();

        ImageView imageView = (ImageView)findViewById(R.id.image_max_media);
        // No image is loaded when there is no scan feature or it has no max media.
        if (mFeature != null && mFeature.getMaxMedia() != null) {
            ImageHelper.loadImageWithUrl(mFeature.getMaxMedia().getDpiUrl(getResources()), imageView, false);
        }

        TextView titleText = (TextView)findViewById(R.id.title_max);
        TextView descriptionText = (TextView)findViewById(R.id.description_max);
        Button button = (Button)findViewById(R.id.max_button);

        if (mMessages.containsKey("Scan_Error_Title_daily_max")) {
            titleText.setText(mMessages.get("Scan_Error_Title_daily_max").getMessage());
            titleText.setVisibility(VISIBLE);
        } else {
            titleText.setVisibility(GONE);
        }

        if (mMessages.containsKey("Scan_Error_Body_daily_max")) {
            descriptionText.setText(mMessages.get("Scan_Error_Body_daily_max").getMessage());
            descriptionText.setVisibility(VISIBLE);
        } else {
            descriptionText.setVisibility(GONE);
        }

        // Without this key the button keeps its text from the layout and stays visible, unlike the
        // title and body, which are hidden.
        if (mMessages.containsKey("Scan_Error_Button_daily_max")) {
            button.setText(mMessages.get("Scan_Error_Button_daily_max").getMessage());
        }

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before a listener is set are ignored.
                if (mListener != null) {
                    mListener.onContinueClicked();
                }
            }
        });
    }

    private void initFeature() {
        List<Feature> featureList = ResourceManager.getAllFeatures();
        // The loop does not stop at a match, so the last matching feature in the list wins.
        for (Feature f : featureList) {
            if (f.getUrl() != null && f.getUrl().contains("pepsipass://scan")) {
                mFeature = f;
            }
        }
    }

    private void initMessages() {
        List<ManifestMessage> manifestMessages = ResourceManager.getAllManifestMessages();
        for (ManifestMessage i : manifestMessages) {
            mMessages.put(i.getKey(), i);
        }

    }

    public void setOnContinueClickedListener(OnContinueClickedListener listener) {
        mListener = listener;
    }

    public interface OnContinueClickedListener {
        public void onContinueClicked();
    }

    public void animateIn(int delay) {
        View v = findViewById(R.id.rounded_corners_relative);
        // The card starts 1000 pixels below its place and overshoots slightly on arrival; both
        // animations share the delay and the 500 ms duration.
        TranslateAnimation anim = new TranslateAnimation(0,0,1000,0);
        anim.setDuration(500);
        anim.setStartOffset(delay);
        anim.setInterpolator(new OvershootInterpolator());

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setStartOffset(delay);
        alphaAnimation.setDuration(500);

        v.startAnimation(anim);
        this.startAnimation(alphaAnimation);
    }
}
