/*
 * A reward record that is stored through Reward$Adapter and also read by the rest of the app
 * through its getters. Several getters wrap values in String.valueOf, so an absent value comes
 * back as the text "null" instead of null. Title and description are chosen by the current locale.
 * Derived checks report whether a reward is new, near its end, low in stock or out of stock, and
 * setFavorite writes straight to the database.
 */
package com.calretia.pass.data.models;

import android.content.Context;

import com.calretia.pass.R;
import com.calretia.pass.pepsi.Constants;
import com.calretia.pass.utils.DevUtils;
import com.calretia.pass.utils.StringUtils;
import com.calretia.pass.utils.TimeUtils;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Update;

import java.io.Serializable;

public class Reward extends BasePepsiModel implements Serializable {

    public static final String SWEEPSTAKES = "sweepstakes";

    /**
     * These fields are package-private so Reward$Adapter can read and write them directly.
     */
    String id;
    String title;
    String description;
    int numPoints;
    String image;
    /**
     * Kept as an int to match the INTEGER column; isEnabled() treats any nonzero value as enabled.
     */
    int isEnabled;
    int categoryId;
    /**
     * Nullable, so a missing date is stored as NULL. isExpiringSoonString compares dateEnd against
     * the current time in seconds.
     */
    Long dateStart;
    Long dateEnd;
    Long dateEndRedeemable;
    String expires;
    int totalQuantity;
    int currentQuantity;
    String rewardType;
    String parentRewardId;

    public boolean favorite;

    public String descriptionEsUS;

    public String titleEsUS;

    boolean shown = false;

    public String priority;

    /**
     * String.valueOf turns a null id into the four-character text "null".
     */
    public String getId() {
        return String.valueOf(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * With an en_US locale this returns title; with any other locale it returns titleEsUS, and
     * "null" if the chosen field is unset.
     */
    public String getTitle() {
        if (DevUtils.getLocaleType().equals(Constants.LocaleType.en_US))
            return String.valueOf(title);
        else
            return String.valueOf(titleEsUS);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Picks description or descriptionEsUS by locale in the same way as getTitle.
     */
    public String getDescription() {
        if (DevUtils.getLocaleType().equals(Constants.LocaleType.en_US))
            return String.valueOf(description);
        else
            return String.valueOf(descriptionEsUS);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Reads and writes the numPoints field; the column name keeps the plural form.
     */
    public int getNumPoint() {
        return numPoints;
    }

    public void setNumPoint(int numPoint) {
        this.numPoints = numPoint;
    }

    public String getImage() {
        return String.valueOf(image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isEnabled() {
        return isEnabled != 0;
    }

    public void setEnabled(int is_enabled) {
        this.isEnabled = is_enabled;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public Long getDateStart() {
        return dateStart;
    }

    public void setDateStart(Long dateStart) {
        this.dateStart = dateStart;
    }

    public Long getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Long dateEnd) {
        this.dateEnd = dateEnd;
    }

    public Long getDateEndRedeemable() {
        return dateEndRedeemable;
    }

    public void setDateEndRedeemable(Long dateEndRedeemable) {
        this.dateEndRedeemable = dateEndRedeemable;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public int getCurrentQuantity() {
        return currentQuantity;
    }

    public void setCurrentQuantity(int currentQuantity) {
        this.currentQuantity = currentQuantity;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Runs an UPDATE on the matching row before changing the field. If the query throws, the
     * in-memory value stays as it was. The id is passed through StringUtils.escapeSql before it
     * goes into the condition.
     */
    public void setFavorite(boolean favorite) {
        new Update()
                .table(Reward.class)
                .set(Condition.column("favorite").is(favorite))
                .where(Condition.column("id").is(StringUtils.escapeSql(id)))
                .query();

        this.favorite = favorite;

    }

    public String getDescriptionEsUS() {
        return descriptionEsUS;
    }

    public void setDescriptionEsUS(String descriptionEsUS) {
        this.descriptionEsUS = descriptionEsUS;
    }

    public String getTitleEsUS() {
        return titleEsUS;
    }

    public void setTitleEsUS(String titleEsUS) {
        this.titleEsUS = titleEsUS;
    }

    public String getRewardType() {
        return String.valueOf(rewardType);
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getParentRewardId() {
        return parentRewardId;
    }

    public void setParentRewardId(String parentRewardId) {
        this.parentRewardId = parentRewardId;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public String getPriority() {
        return String.valueOf(priority);
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * True only if TimeUtils reports the start date within 7 days and the start is not later than
     * TimeUtils.getCurrentDate(), so a start in the future does not count as new.
     */
    public Boolean isNew() {

        // Check if reward item has started within the last 7 days
        if (TimeUtils.withinXDays(7, this.getDateStart()) && this.getDateStart() <= TimeUtils.getCurrentDate()) {
            return true;
        }

        return false;
    }

    /**
     * Returns an upper-cased time-left label for rewards ending within 5 days, and an empty string
     * otherwise. It falls back from days to hours to minutes when the larger unit is zero.
     * Example: 3 days left gives the days-plural string with {COUNT} replaced by "3".
     */
    public String isExpiringSoonString(Context context) {

        String expires = "";

        // A dateEnd of 0 is treated as having no end, and the method returns the empty string.
        if (this.getDateEnd() != 0L) {
            Long dayDifference = TimeUtils.dayDifferenceBetween(this.getDateEnd(), (System.currentTimeMillis() / 1000));

            if (dayDifference <= 5) {
                if (dayDifference == 0) {
                    Long hourDifference = TimeUtils.hourDifferenceBetween(this.getDateEnd(), (System.currentTimeMillis() / 1000));
                    if (hourDifference == 0) {
                        Long minuteDifference = TimeUtils.minutesDifferenceBetween(this.getDateEnd(), (System.currentTimeMillis() / 1000));
                        if (minuteDifference == 1) {
                            expires = context.getString(R.string.RewardsSharedTimeLeftMinutesSingular).replace("{COUNT}", minuteDifference.toString()).toUpperCase();
                        } else if (minuteDifference == 0) {
                            // With less than a minute left the label still says 1 minute rather
                            // than 0.
                            expires = context.getString(R.string.RewardsSharedTimeLeftMinutesSingular).replace("{COUNT}", "1").toUpperCase();
                        } else {
                            expires = context.getString(R.string.RewardsSharedTimeLeftMinutesPlural).replace("{COUNT}", minuteDifference.toString()).toUpperCase();
                        }
                    } else if (hourDifference == 1) {
                        expires = context.getString(R.string.RewardsSharedTimeLeftHoursSingular).replace("{COUNT}", hourDifference.toString()).toUpperCase();
                    } else {
                        expires = context.getString(R.string.RewardsSharedTimeLeftHoursPlural).replace("{COUNT}", hourDifference.toString()).toUpperCase();
                    }
                } else if (dayDifference == 1) {
                    expires = context.getString(R.string.RewardsSharedTimeLeftDaysSingular).replace("{COUNT}", dayDifference.toString()).toUpperCase();
                } else {
                    expires = context.getString(R.string.RewardsSharedTimeLeftDaysPlural).replace("{COUNT}", dayDifference.toString()).toUpperCase();
                }
            }
        }

        return expires;
    }


    /**
     * True when stock is below 10% of the total. Example: with a total of 50 the threshold is 5.0,
     * so 4 left is low and 5 is not. With a total of 0 only a negative count is low.
     */
    public Boolean isRunningLow() {
        if (this.currentQuantity < (this.totalQuantity * .10))
            return true;

        return false;
    }


    /**
     * True only at exactly one item left; zero or negative counts are handled by isOutOfStock.
     */
    public Boolean isOneLeft() {
        if (this.currentQuantity == 1)
            return true;

        return false;
    }

    /**
     * Any count of zero or less counts as out of stock.
     */
    public boolean isOutOfStock() {
        if (getCurrentQuantity() <= 0) {
            return true;
        } else {
            return false;
        }
    }
}
