/*
 * Broadcast receiver that asks its scan controller to scan on each received intent, logs any
 * failure, and then has the controller finish the scan.
 */
package com.fenbetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScanReceiver extends BroadcastReceiver
{
    final ScanController owner;

    public void onReceive(Context context, Intent intent)
    {
	try {
	    // The receipt time is recorded only when the controller's log is enabled.
	    if (ScanController.log.isEnabled()) {
		owner.recordTimestamp(strings[1], System.currentTimeMillis());
	    }

	    owner.scan();
	} catch (Throwable t) {
	    ScanController.log.error(strings[0], t);
	} finally {
	    // Runs even when scan throws, so finishScan follows every received broadcast.
	    owner.finishScan();
	}
    }

    ScanReceiver(ScanController owner)
    {
	super();
	this.owner = owner;
    }

    /** Decoded string literals */
    private static final String[] strings = new String[2];
    static
    {
	strings[0] = decode("");
	strings[1] = decode("");
    }

    /** Decode an obfuscated string literal */
    private static String decode(String encoded)
    {
	// Each character is XORed with a mask chosen by its position modulo five.
	char[] chars = encoded.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    int mask;
	    switch (i % 5) {
	    case 0: mask = 92; break;
	    case 1: mask = 117; break;
	    case 2: mask = 73; break;
	    case 3: mask = 78; break;
	    default: mask = 36; break;
	    }
	    chars[i] = (char) (mask ^ chars[i]);
	}
	return new String(chars).intern();
    }
}
