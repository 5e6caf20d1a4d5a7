/*
 * Holds one action item as Gson parses it from JSON and the adapter stores it. It has plain fields
 * with getters and setters, several text getters that turn null into an empty string, and a few
 * derived values. getOverlayColor turns the overlay tone into a color. getCountdownState combines
 * the countdown timestamp with the reward linked from the CTA URL to choose one of four states.
 * That reward is looked up through ResourceManager and cached in a field that the adapter does not
 * persist.
 */
package com.calretia.pass.data.models;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.utils.ParseUtils;

import java.io.Serializable;
import java.util.Date;

public class ActionItem extends BasePepsiModel implements Serializable {
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_RATE_APP = "rate_app";
    public static final String TYPE_FLASH_SALE = "flash_sale";
    public static final String TYPE_FUN = "fun";
    public static final String TYPE_FIRST_DAY = "first_day";

    /**
     * Local auto-increment row key, 0 until the adapter assigns one. It is separate from the text
     * id, and getPrimaryModelWhere matches rows on this key alone.
     */
    int primaryId;

    String id;

    String locale;

    String title;

    String body;

    @SerializedName("cta_text")
    String ctaText;

    @SerializedName("cta_url")
    String ctaUrl;

    String type;

    String groupType;

    /**
     * Persisted only as this asset's id in the mediaAssetId column. logo and background follow the
     * same pattern with their own columns.
     */
    MediaAsset media;

    MediaAsset logo;

    @SerializedName("publish_date")
    String publishDate;

    @SerializedName("expiry_date")
    String expiryDate;

    String modified;

    /**
     * Stored as 1 or 0 in the shown column; false until set.
     */
    boolean shown = false;

    @SerializedName("invite_message")
    String inviteMessage;

    MediaAsset background;

    @SerializedName("overlay_type")
    String overlayType;

    @SerializedName("overlay_tone")
    String overlayTone;

    @SerializedName("action_item_type")
    String actionItemType;

    @SerializedName("activity_id")
    String activityId;

    Integer priority;

    /**
     * Seconds since the epoch, as isCurrentDateAfterCountdownDate multiplies it by 1000 before
     * comparing it with milliseconds. A null value means the item has no countdown.
     */
    @SerializedName("cta_countdown_date")
    Long ctaCountdownDate;

    @SerializedName("countdown_reminder_message")
    String countdownReminderMessage;

    /**
     * Cache filled by getRewardAssociated. The adapter has no column for it, so it is null on
     * every item loaded from the database.
     */
    private Reward rewardAssociated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Returns an empty string instead of null so callers can use the text directly. getBody,
     * getCtaText and getInviteMessage do the same; the other getters return null as stored.
     */
    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body != null ? body : "";
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCtaText() {
        return ctaText != null ? ctaText : "";
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public void setCtaUrl(String ctaUrl) {
        this.ctaUrl = ctaUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public MediaAsset getMedia() {
        return media;
    }

    public void setMedia(MediaAsset media) {
        this.media = media;
    }

    public MediaAsset getLogo() {
        return logo;
    }

    public void setLogo(MediaAsset logo) {
        this.logo = logo;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public String getInviteMessage() {
        return inviteMessage != null ? inviteMessage : "";
    }

    public void setInviteMessage(String inviteMessage) {
        this.inviteMessage = inviteMessage;
    }

    public MediaAsset getBackground() {
        return background;
    }

    public void setBackground(MediaAsset background) {
        this.background = background;
    }

    public String getOverlayType() {
        return overlayType;
    }

    public void setOverlayType(String overlayType) {
        this.overlayType = overlayType;
    }

    public String getOverlayTone() {
        return overlayTone;
    }

    public void setOverlayTone(String overlayTone) {
        this.overlayTone = overlayTone;
    }

    /**
     * The tone is matched ignoring case. gray gives alpha 153 (60% of 255) over RGB 170,170,170,
     * and blue gives alpha 204 (80%) over RGB 0,37,76. Any other tone, or a null tone, stays fully
     * transparent.
     */
    public int getOverlayColor() {
        int overlayColor = Color.TRANSPARENT;
        if ("gray".equalsIgnoreCase(getOverlayTone())) {
            overlayColor = Color.argb(153, 170, 170, 170);
        } else if ("blue".equalsIgnoreCase(getOverlayTone())) {
            overlayColor = Color.argb(204, 0, 37, 76);
        }
        return overlayColor;
    }

    public Long getCtaCountdownDate() {
        return ctaCountdownDate;
    }

    public void setCtaCountdownDate(Long ctaCountdownDate) {
        this.ctaCountdownDate = ctaCountdownDate;
    }

    public String getCountdownReminderMessage() {
        return countdownReminderMessage;
    }

    public void setCountdownReminderMessage(String countdownReminderMessage) {
        this.countdownReminderMessage = countdownReminderMessage;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActionItemType() {
        return actionItemType;
    }

    public void setActionItemType(String actionItemType) {
        this.actionItemType = actionItemType;
    }

    public Integer getPriority() {
        return priority;
    }

    /**
     * True for any non-null countdown date, including one that has already passed.
     */
    public boolean isCountdown() {
        return ctaCountdownDate != null;
    }

    private boolean isCurrentDateAfterCountdownDate() {
        boolean isCountdownFinished = false;
        if (ctaCountdownDate != null) {
            Date timeNow = new Date();

            // ctaCountdownDate is in seconds
            if (timeNow.getTime() > ctaCountdownDate * 1000) {
                isCountdownFinished = true;
            }
        }

        return isCountdownFinished;
    }

    private boolean doesCTAGoToReward() {
        return ParseUtils.doesUrlStringGoToReward(ctaUrl);
    }

    public Reward getRewardAssociated() {
        // The lookup happens only while nothing is cached and ParseUtils recognizes the URL as a
        // reward link. If no id can be parsed, or ResourceManager finds no reward, the field stays
        // null and the lookup is tried again on the next call.
        if (rewardAssociated == null && doesCTAGoToReward()) {
            String id = ParseUtils.parseIdFromString(ctaUrl);
            if (id != null) {
                rewardAssociated = ResourceManager.getRewardById(id);
            }
        }
        return rewardAssociated;
    }

    /**
     * A countdown that is still ahead gives COUNTDOWN whatever the reward. Once it has passed, an
     * out-of-stock reward gives OVER and any other reward gives LIVE. If no reward resolves, the
     * state stays NONE, the same as for an item without a countdown.
     */
    public NewsActionItemCountdownState getCountdownState() {
        NewsActionItemCountdownState state = NewsActionItemCountdownState.NONE;

        if (isCountdown()) {
            if (!isCurrentDateAfterCountdownDate()) {
                state = NewsActionItemCountdownState.COUNTDOWN;
            } else {
                Reward reward = getRewardAssociated();
                if (reward != null) {
                    state = reward.isOutOfStock() ? NewsActionItemCountdownState.OVER : NewsActionItemCountdownState.LIVE;
                }
            }
        }

        return state;
    }
}
