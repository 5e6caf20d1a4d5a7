/*
 * Four states for a news action item's countdown, in declaration order.
 */
package com.calretia.pass.data.models;

public enum NewsActionItemCountdownState {
    NONE, COUNTDOWN, LIVE, OVER
}
