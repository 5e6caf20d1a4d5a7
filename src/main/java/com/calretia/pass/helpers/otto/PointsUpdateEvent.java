/*
 * Wraps one int points value, set at construction and read from the public field.
 */
package com.calretia.pass.helpers.otto;

public class PointsUpdateEvent {

    public int mPoints;

    public PointsUpdateEvent(int points) {
        mPoints = points;
    }
}
