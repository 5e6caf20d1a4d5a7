package com.calretia.pass.data.models;

import com.google.gson.annotations.SerializedName;
import com.calretia.pass.annotations.ColumnTableList;

import java.util.List;

/**
 * A reward category. Its rewards are not stored with it; ResourceManager sets the valid ones.
 */
public class RewardCategory extends BasePepsiModel {

    String id;

    String title;

    int priority;

    @SerializedName("share_message")
    String shareMessage;

    MediaAsset media;

    MediaAsset background;

    @ColumnTableList
    List<Reward> rewards;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public MediaAsset getMedia() {
        return media;
    }

    public MediaAsset getBackground() {
        return background;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
    }

    /**
     * The rewards set by ResourceManager, which are only the valid ones.
     */
    public List<Reward> getValidRewards() {
        return rewards;
    }

    /**
     * Counts the set rewards that started within the last seven days.
     */
    public int getNewRewardsCount() {
        int count = 0;
        for (Reward reward : rewards) {
            if (reward.isNew()) {
                count++;
            }
        }
        return count;
    }
}
