/*
 * Shows a rate-the-app card with two actions, bound in onCreateView and wired in onViewCreated,
 * which must run after the views exist. The main button logs an analytics event and opens the
 * app's store listing, falling back to the web listing when no app handles the market link. The
 * secondary link opens an email composer with a preset address and subject, but only when some app
 * can handle it.
 */
package com.calretia.pass.fragments.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.ActionItem;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.widget.SofiaBlackTextView;
import com.calretia.pass.widget.SofiaProBlackButton;

public class ActionItemRateAppFragment extends BaseFragment implements ActionItemInterface{
    private View mView;
    private static final String ITEM_ID_KEY = "ITEM_ID_KEY";

    //Views
    private SofiaBlackTextView mTitle;
    private SofiaProBlackButton mCTA;
    private SofiaBlackTextView mSecondaryCTA;

    /**
     * Builds the fragment with no arguments bundle, so all displayed text comes from the inflated
     * layout and string resources.
     */
    public static ActionItemRateAppFragment newInstance(ActionItem item) {
        return new ActionItemRateAppFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_action_item_rate_app, container, false);
        // The casts require these ids to be the custom widget types in the layout, otherwise a
        // ClassCastException is thrown.
        mTitle = (SofiaBlackTextView) mView.findViewById(R.id.title);
        mCTA = (SofiaProBlackButton) mView.findViewById(R.id.cta_button);
        mSecondaryCTA = (SofiaBlackTextView) mView.findViewById(R.id.secondary_cta_button);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCTA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive while the fragment is detached are ignored, because
                // startActivity and getString need an attached fragment.
                if(isAdded()) {
                    // Custom dimensions 1 and 2 carry the card's current title and button text;
                    // String.valueOf turns null text into "null".
                    PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("/home")
                            .setAction("module_select")
                            .setLabel("module_type")
                            .setCustomDimension(1, String.valueOf(mTitle.getText()))
                            .setCustomDimension(2, String.valueOf(mCTA.getText()))
                            .build());

                    final String appPackageName = mContext.getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            }
        });

        mSecondaryCTA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    // SENDTO with a bare mailto: URI limits the chooser to mail apps, and
                    // EXTRA_EMAIL must be a String array.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.action_item_rate_app_email_address)});
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.action_item_rate_app_email_subject));

                    // Verify that the intent will resolve to an activity
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });

        // Keeps a bitmap cache of the rendered card so getDrawingCache() can return it.
        mView.setDrawingCacheEnabled(true);
    }

    /**
     * Required by ActionItemInterface; this card has no animation.
     */
    @Override
    public void startAnimation() {
    }
}
