/*
 * Shows a news action item card whose body text, flag and ring depend on the item's countdown
 * state and its associated reward. onCreate resolves the item from the id in the arguments and
 * caches its countdown state and reward. onCreateView keeps the body, flag and CTA views.
 * onViewCreated then sets the title and the CTA click routing, the logo, the background (the
 * reward image first, else the media), the overlay tint, and one of four state branches. For the
 * LIVE and COUNTDOWN states, startAnimation spawns rings that expand over the card and removes
 * each one when its animation ends. It reads mCountdownState and mView, so it must run after
 * onCreate and onCreateView.
 */
package com.calretia.pass.fragments.home;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.ActionItem;
import com.calretia.pass.data.models.NewsActionItemCountdownState;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.helpers.ImageHelper;
import com.calretia.pass.helpers.ShareHelper;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.BitmapUtils;
import com.calretia.pass.utils.PepsiAnimationUtils;
import com.calretia.pass.utils.StringUtils;
import com.calretia.pass.utils.TimeUtils;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class ActionItemNewsFragment extends BaseFragment implements ActionItemInterface {

    /**
     * Public argument key for the action item id written by newInstance.
     */
    public final static String ITEM_ID_KEY = "ITEM_ID_KEY";
    /**
     * Cached in onCreate. It picks the body branch in onViewCreated and decides whether
     * startAnimation does anything.
     */
    private NewsActionItemCountdownState mCountdownState;
    /**
     * Reward linked to the item. It may be null, which onViewCreated checks in the background and
     * default branches.
     */
    private Reward mRewardAssociated;
    private View mView;
    public ActionItem mActionItem;
    /**
     * Found once in onCreateView and filled in onViewCreated.
     */
    private TextView mNewsActionBody, mNewsFlag, mCTA;

    /**
     * Only the item id is stored, so a recreated fragment resolves the item again in onCreate.
     */
    public static ActionItemNewsFragment newInstance(ActionItem action) {
        ActionItemNewsFragment actionItem = new ActionItemNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ITEM_ID_KEY, action.getId());
        actionItem.setArguments(bundle);
        return actionItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionItem = ResourceManager.getActionItemById(getArguments().getString(ITEM_ID_KEY));
        // State and reward are read once here, so later changes to the item object are not
        // reflected in this card.
        mCountdownState = mActionItem.getCountdownState();
        mRewardAssociated = mActionItem.getRewardAssociated();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_action_item_news, container, false);
        mCTA = (TextView) mView.findViewById(R.id.news_action_cta);
        mNewsActionBody = (TextView) mView.findViewById(R.id.news_action_body);
        mNewsFlag = (TextView) mView.findViewById(R.id.item_news_flag);
        return mView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) mView.findViewById(R.id.news_action_title)).setText(String.valueOf(mActionItem.getTitle()).toUpperCase());

        // Every click logs module_select first, then routes by the CTA URL: invite shares the
        // invite message as plain text, share uses the URL's message and platform parameters, and
        // anything else opens as a deeplink.
        mCTA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /** Tracking Module Click **/
                PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("/home")
                        .setAction("module_select")
                        .setLabel("module_type")
                        .setCustomDimension(1, String.valueOf(mActionItem.getTitle()))
                        .setCustomDimension(2, String.valueOf(mActionItem.getCtaText()))
                        .build());

                // Unlike the fun card, an invite here shares plain text with no composed image or
                // loading view.
                if (mActionItem.getCtaUrl().contains("pepsipass://invite")) {
                    ShareHelper.shareText(mContext, mActionItem.getInviteMessage());
                } else if (mActionItem.getCtaUrl().contains("pepsipass://share")) {
                    Uri uri = Uri.parse(mActionItem.getCtaUrl());
                    String message = uri.getQueryParameter("message");
                    String platform = uri.getQueryParameter("platform");
                    ShareHelper.shareOnSocial(mContext, message, platform);
                } else {
                    getBaseActivity().openDeeplink(mActionItem.getCtaUrl());
                }

            }
        });
        // The logo is loaded only when one exists; the false flag is passed to the image helper,
        // unlike the true used for backgrounds.
        if (mActionItem.getLogo() != null) {
            ImageHelper.loadImageWithUrl(String.valueOf(mActionItem.getLogo().getDpiUrl(getResources())), mView.findViewById(R.id.news_action_logo), false);
        }
        // The reward image takes precedence. The media image is used only when there is no
        // associated reward.
        if (mRewardAssociated != null) {
            ImageHelper.loadImageWithUrl(String.valueOf(mRewardAssociated.getImage()), mView.findViewById(R.id.news_action_background), true);
        } else if (mActionItem.getMedia() != null) {
            ImageHelper.loadImageWithUrl(String.valueOf(mActionItem.getMedia().getDpiUrl(getResources())), mView.findViewById(R.id.news_action_background), true);
        }

        // The circle drawable is tinted with the item's overlay color, already an int here, so no
        // parsing is needed.
        final Drawable drawable = mContext.getResources().getDrawable(R.drawable.circle_background);
        drawable.setColorFilter(mActionItem.getOverlayColor(), PorterDuff.Mode.SRC_ATOP);
        mView.findViewById(R.id.overlay).setBackground(drawable);

        mCTA.setText(String.valueOf(mActionItem.getCtaText()).toUpperCase());

        // LIVE shows the reward's points with the points suffix, for example a formatted 500
        // followed by " " and the upper-case suffix. It also shows the "available" flag and sets
        // the live ring and flag color.
        if (mCountdownState == NewsActionItemCountdownState.LIVE) {
            mNewsActionBody.setText(StringUtils.formatNumber(mRewardAssociated.getNumPoint())
                    + " " + mContext.getResources().getString(R.string.SharedAppPointsSuffixDefault).toUpperCase());

            mView.findViewById(R.id.ring).setBackground(getResources().getDrawable(R.drawable.circle_animation_flash_sale_live));

            mNewsFlag.setVisibility(View.VISIBLE);
            mNewsFlag.setText(R.string.RewardsSharedRewardFlagAvailable);
            BitmapUtils.applyColorFilterToBackground(mNewsFlag, getResources().getColor(R.color.flash_sale_live));

        } else if (mCountdownState == NewsActionItemCountdownState.COUNTDOWN) {

            /** Calculate days between today and the countdown date */
            Days d = Days.daysBetween(new DateTime(System.currentTimeMillis()), new DateTime(new Date(mActionItem.getCtaCountdownDate() * 1000)));
            // The countdown date is in seconds and is multiplied by 1000 to build the Date.
            // daysBetween counts whole days only, so a date 30 hours ahead gives 1.
            int days = d.getDays();

            // The body starts with the "available soon" line and a newline, then the time
            // remaining is appended below it.
            String forGrabsIN = "" + mContext.getResources().getString(R.string.RewardsSharedAvailableSoonDefault) + "\n";
            if (days == 1) {
                forGrabsIN += mContext.getString(R.string.RewardsSharedTimeAheadDaysSingular).replace("{COUNT}", String.valueOf(days)).toUpperCase();
            } else if (days == 0) {
                Long hoursBetween = TimeUtils.hourDifferenceBetween(mActionItem.getCtaCountdownDate(), System.currentTimeMillis() / 1000);
                if (hoursBetween == 0) {
                    Long minutesBetween = TimeUtils.minutesDifferenceBetween(mActionItem.getCtaCountdownDate(), System.currentTimeMillis() / 1000);
                    if (minutesBetween == 1) {
                        forGrabsIN += mContext.getString(R.string.RewardsSharedTimeAheadMinutesSingular).replace("{COUNT}", String.valueOf(minutesBetween)).toUpperCase();
                    } else if (minutesBetween == 0) {
                        forGrabsIN += mContext.getString(R.string.RewardsSharedTimeAheadMinutesSingular).replace("{COUNT}", String.valueOf(1)).toUpperCase();
                    } else {
                        forGrabsIN += mContext.getString(R.string.RewardsSharedTimeAheadMinutesPlural).replace("{COUNT}", String.valueOf(minutesBetween)).toUpperCase();
                    }
                } else if (hoursBetween == 1) {
                    forGrabsIN += mContext.getString(R.string.RewardsSharedTimeAheadHoursSingular).replace("{COUNT}", String.valueOf(hoursBetween)).toUpperCase();
                } else {
                    forGrabsIN += mContext.getString(R.string.RewardsSharedTimeAheadHoursPlural).replace("{COUNT}", String.valueOf(hoursBetween)).toUpperCase();
                }
            } else {
                // Every other day count, for example 3, uses the plural days string.
                forGrabsIN += mContext.getString(R.string.RewardsSharedTimeAheadDaysPlural).replace("{COUNT}", String.valueOf(days)).toUpperCase();
            }

            mNewsActionBody.setText(forGrabsIN);

            mView.findViewById(R.id.ring).setBackground(getResources().getDrawable(R.drawable.circle_animation_flash_sale_countdown));

            mNewsFlag.setVisibility(View.VISIBLE);
            // The COUNTDOWN state marks the card with the "new" flag and the countdown color and
            // ring.
            mNewsFlag.setText(R.string.RewardsSharedRewardFlagNew);
            BitmapUtils.applyColorFilterToBackground(mNewsFlag, getResources().getColor(R.color.flash_sale_countdown));

        } else if (mCountdownState == NewsActionItemCountdownState.OVER) {
            // OVER shows the out-of-stock text and recolors the flag but does not change its
            // visibility, so the layout's setting holds.
            mNewsActionBody.setText(String.valueOf(mContext.getString(R.string.RewardsSharedRewardAlertOutOfStock)).toUpperCase());
            mView.findViewById(R.id.ring).setBackground(getResources().getDrawable(R.drawable.circle_animation_flash_sale_over));
            BitmapUtils.applyColorFilterToBackground(mNewsFlag, getResources().getColor(R.color.flash_sale_over));
        }else {
            // Any other state prefers the item's own body text when it is non-empty. Otherwise it
            // describes the associated reward, and with neither, the body view is hidden.
            if (mActionItem.getBody() != null && !mActionItem.getBody().equals("")) {
                mNewsActionBody.setText(String.valueOf(mActionItem.getBody()).toUpperCase());
            } else if (mRewardAssociated != null) {
                if ("sweepstakes".equals(mRewardAssociated.getRewardType())) {
                    mNewsFlag.setVisibility(View.VISIBLE);
                    mNewsFlag.setText(getText(R.string.RewardsSharedSweepstakesDefault));

                    // Exactly 1 point uses the singular sweepstakes format; any other count, for
                    // example 250, uses the plural one.
                    if (mRewardAssociated.getNumPoint() == 1) {
                        mNewsActionBody.setText(String.format(
                                getResources().getString(R.string.RewardsSharedPointValueSweepsSingular),
                                StringUtils.formatNumber(mRewardAssociated.getNumPoint())).toUpperCase()
                        );
                    } else {
                        mNewsActionBody.setText(String.format(
                                getResources().getString(R.string.RewardsSharedPointValueSweepsPlural),
                                StringUtils.formatNumber(mRewardAssociated.getNumPoint())).toUpperCase()
                        );
                    }
                } else {
                    // A non-sweepstakes reward shows its points. The flag is shown only when the
                    // reward's start date is within 5 days and the item type is not "first_day",
                    // and its text stays as the layout sets it.
                    mNewsActionBody.setText(StringUtils.formatNumber(mRewardAssociated.getNumPoint())
                            + " " + mContext.getResources().getString(R.string.SharedAppPointsSuffixDefault).toUpperCase());
                    if (TimeUtils.withinXDays(5, mRewardAssociated.getDateStart())
                            && !"first_day".equals(mActionItem.getType())) {
                        mNewsFlag.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // GONE rather than INVISIBLE, so the empty body takes no space in the layout.
                mNewsActionBody.setVisibility(View.GONE);
            }
        }

        mView.setDrawingCacheEnabled(true);
    }

    /**
     * Does nothing outside LIVE and COUNTDOWN. After 1000 ms it posts four ring animations at 0,
     * 100, 200 and 300 ms, each tinted for the current state.
     */
    @Override
    public void startAnimation() {
        final Handler animHandler = new Handler();
        if (mCountdownState == NewsActionItemCountdownState.LIVE || mCountdownState == NewsActionItemCountdownState.COUNTDOWN) {
            animHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < 4; i++) {
                        animHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been detached before this delayed runnable
                                // runs, and getResources would then fail, so the ring is skipped.
                                if (!isAdded()) {
                                    return;
                                }
                                final ImageView circle = new ImageView(mContext);
                                if (mCountdownState == NewsActionItemCountdownState.LIVE) {
                                    circle.setImageDrawable(getResources().getDrawable(R.drawable.circle_animation_flash_sale_live));
                                } else {
                                    circle.setImageDrawable(getResources().getDrawable(R.drawable.circle_animation_flash_sale_countdown));
                                }

                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
                                );
                                // This i is a 35 dp margin converted to pixels, not the loop
                                // index. It insets the ring on all four sides of the container.
                                int i = BitmapUtils.pixelsFromDps(mContext, 35);
                                params.setMargins(i, i, i, i);
                                circle.setLayoutParams(params);

                                ((RelativeLayout) mView.findViewById(R.id.action_item_animation_container)).addView(circle);

                                // Each ring gets its own animation set, so the staggered rings run
                                // independently.
                                AnimationSet anim = PepsiAnimationUtils.getFlashSaleAnimation();
                                circle.startAnimation(anim);

                                // Each ring is removed from its parent once its animation duration
                                // has passed, so repeated calls do not pile up views.
                                animHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((RelativeLayout) circle.getParent()).removeView(circle);
                                    }
                                }, anim.getDuration());
                            }
                        }, i * 100);
                    }
                }
            }, 1000);
        }
    }
}
