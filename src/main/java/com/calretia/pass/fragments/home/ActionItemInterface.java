package com.calretia.pass.fragments.home;

/**
 * Lets an action item run its own custom animation.
 */
public interface ActionItemInterface {
    /**
     * Starts the card's animation. Implementations may do nothing.
     */
    void startAnimation();
}
