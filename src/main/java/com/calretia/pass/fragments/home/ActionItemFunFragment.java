/*
 * Shows an action item card with a background image, a tinted circle overlay, an upper-case title
 * and a call-to-action button. onCreate resolves the item from the id stored by newInstance.
 * onCreateView inflates the layout and keeps the button, and onViewCreated fills the views and
 * wires the button. A click first sends an analytics event and then branches on the item's CTA
 * URL. An invite URL composes an image with the invite message, saves it and emails it. A share
 * URL hands its query parameters to the social share helper, and any other URL is opened as a
 * deeplink. startAnimation does nothing here.
 */
package com.calretia.pass.fragments.home;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calretia.pass.R;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.ActionItem;
import com.calretia.pass.helpers.ImageHelper;
import com.calretia.pass.helpers.ShareHelper;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.BitmapUtils;
import com.calretia.pass.utils.DLog;
import com.calretia.pass.widget.SofiaBlackTextView;
import com.calretia.pass.widget.SofiaProBlackButton;

public class ActionItemFunFragment extends BaseFragment implements ActionItemInterface {
    /**
     * Argument key for the action item id, read back in onCreate.
     */
    private final static String ITEM_ID_KEY = "ITEM_ID_KEY";
    /**
     * Resolved once in onCreate; every later callback and the click listener read this field.
     */
    private ActionItem mActionItem;
    private View mView;
    /**
     * Assigned in onCreateView, so onViewCreated can set its text and listener without another
     * lookup.
     */
    private SofiaProBlackButton mCTA;

    public static ActionItemFunFragment newInstance(ActionItem item) {
        ActionItemFunFragment actionItem = new ActionItemFunFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ITEM_ID_KEY, item.getId());
        actionItem.setArguments(bundle);
        return actionItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item must be resolved here because onViewCreated and the click handler dereference
        // mActionItem without a null check.
        mActionItem = ResourceManager.getActionItemById(getArguments().getString(ITEM_ID_KEY));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_action_item_fun, container, false);
        mCTA = (SofiaProBlackButton) mView.findViewById(R.id.cta_button);

        return mView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The background image is loaded only when the item has media; otherwise the layout's own
        // background stays.
        if (mActionItem.getMedia() != null) {
            ImageHelper.loadImageWithUrl(String.valueOf(mActionItem.getMedia().getDpiUrl(getResources())), mView.findViewById(R.id.background), true);
        }

        if (mActionItem.getMedia() != null) {
            // A shared circle drawable is tinted with the media's color. SRC_ATOP keeps the
            // drawable's shape and alpha but replaces its color.
            final Drawable drawable = mContext.getResources().getDrawable(R.drawable.circle_background);
            drawable.setColorFilter(Color.parseColor(String.valueOf(mActionItem.getMedia().getColor())), PorterDuff.Mode.SRC_ATOP);
            mView.findViewById(R.id.overlay).setBackground(drawable);
        }

        ((SofiaBlackTextView) mView.findViewById(R.id.title)).setText(String.valueOf(mActionItem.getTitle()).toUpperCase());

        // The CTA label is shown in upper case; a null label becomes the text "NULL" through
        // String.valueOf.
        mCTA.setText(String.valueOf(mActionItem.getCtaText()).toUpperCase());

        // Every click sends the module_select event with the title and CTA text as custom
        // dimensions, before any branch is taken.
        mCTA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /** Tracking Module Click **/

                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/home")
                        .setAction("module_select")
                        .setLabel("module_type")
                        .setCustomDimension(1, String.valueOf(mActionItem.getTitle()))
                        .setCustomDimension(2, String.valueOf(mActionItem.getCtaText()))
                        .build());

                // The invite check runs before the share check, so a URL containing both markers
                // is handled as an invite.
                if (mActionItem.getCtaUrl().contains("pepsipass://invite")) {

                    PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("/home")
                            .setAction("invite")
                            .build());

                    // Shows the loading view while the image loads. Each of the three listener
                    // outcomes (complete, failed, cancelled) dismisses it, so it cannot stay on
                    // screen.
                    getBaseActivity().showLoadingView();

                    // Loads the same media URL used for the background, this time as a Bitmap, to
                    // build the invite image.
                    ImageLoader.getInstance().loadImage(mActionItem.getMedia().getDpiUrl(getResources()), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                            // Inflated with no parent because the view is only drawn into a bitmap
                            // and never attached to the screen.
                            View imageView = LayoutInflater.from(mContext).inflate(R.layout.invite_image_fun, null);
                            imageView.setBackground(new BitmapDrawable(mContext.getResources(), loadedImage));

                            ((TextView) imageView.findViewById(R.id.content_image)).setText(mActionItem.getInviteMessage());

                            // The composed view is rendered at the loaded bitmap's width and
                            // height, so the shared image keeps the source image's size.
                            Bitmap imageResult = BitmapUtils.createBitmap(imageView, loadedImage.getWidth(), loadedImage.getHeight());
                            // insertImage returns the stored image's URI string, or null if
                            // storing failed. On null no email is sent, but the loading view is
                            // still dismissed below.
                            String path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                                    imageResult, "image", null);
                            if (path != null) {
                                DLog.d("PEPSI_PASS", "URI Image: " + Uri.parse(path));

                                // The stored image path is passed with the item's title and invite
                                // message to the email share helper.
                                ShareHelper.sendImageByEmail(mContext, path, mActionItem.getTitle(), mActionItem.getInviteMessage());
                            }

                            // Dismissal happens after the share intent is started, whether or not
                            // the image was stored.
                            getBaseActivity().dismissLoadingView();

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                            getBaseActivity().dismissLoadingView();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View v) {
                            getBaseActivity().dismissLoadingView();
                        }
                    });
                } else if (mActionItem.getCtaUrl().contains("pepsipass://share")) {

                    // The share branch also logs an "invite" action, the same as the invite
                    // branch.
                    PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("/home")
                            .setAction("invite")
                            .build());

                    Uri uri = Uri.parse(mActionItem.getCtaUrl());
                    String message = uri.getQueryParameter("message");
                    String platform = uri.getQueryParameter("platform");
                    ShareHelper.shareOnSocial(mContext, message, platform);
                } else {
                    // Any CTA URL without the invite or share marker is passed to the activity as
                    // a deeplink.
                    getBaseActivity().openDeeplink(mActionItem.getCtaUrl());
                }

            }
        });

        // Keeps a cached bitmap of the finished card once it is drawn.
        mView.setDrawingCacheEnabled(true);
    }

    /**
     * Required by ActionItemInterface; this card has no animation, so the call is a no-op.
     */
    @Override
    public void startAnimation() {

    }

}
