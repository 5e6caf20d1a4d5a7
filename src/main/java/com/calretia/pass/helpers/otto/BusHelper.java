package com.calretia.pass.helpers.otto;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus. Subscribers update views, and every post comes from a main-thread
 * callback (onPostService), so the bus keeps Otto's main-thread enforcement.
 */
public class BusHelper {

    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);

    public static Bus getInstance() {
        return BUS;
    }
}
