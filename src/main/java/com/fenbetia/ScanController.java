package com.fenbetia;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/** Runs Wi-Fi scans: {@link ScanReceiver} hands it each finished scan, whose results it keeps and reports to the listener. */
class ScanController extends ObservableBase {
    static final Logger log = Logger.forClass(ScanController.class);

    private final WifiManager wifi;
    List<ScanResult> results;

    ScanController(WifiManager wifi) {
        this.wifi = wifi;
    }

    void recordTimestamp(String label, long millis) {
        log.log(label + millis);
    }

    void scan() {
        results = wifi.getScanResults();
    }

    void finishScan() {
        notifyListener();
    }
}
