/*
 * Serializable holder for a single RewardsActivity.RewardScreenMode, read and written through its
 * getter and setter; mode stays null until set.
 */
package com.calretia.pass.sessions;

import com.calretia.pass.activities.RewardsActivity;

import java.io.Serializable;

public class RewardActivitySession implements Serializable {

    private RewardsActivity.RewardScreenMode mode;

    public RewardsActivity.RewardScreenMode getMode() {
        return mode;
    }

    public void setMode(RewardsActivity.RewardScreenMode mode) {
        this.mode = mode;
    }
}
