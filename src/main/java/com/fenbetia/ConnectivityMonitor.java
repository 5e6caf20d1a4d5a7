package com.fenbetia;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings.Global;

/** Tells whether the Wi-Fi and cell radios are on. */
final class ConnectivityMonitor {
    private final Context context;

    ConnectivityMonitor(Context context) {
        this.context = context;
    }

    static boolean isWifiEnabled(ConnectivityMonitor m) {
        return ((WifiManager) m.context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    /** The cell radio is off in airplane mode. */
    static boolean isCellEnabled(ConnectivityMonitor m) {
        return Global.getInt(m.context.getContentResolver(), Global.AIRPLANE_MODE_ON, 0) == 0;
    }
}
