// Stand-in for the Estimote SDK, which no registry serves.
package com.estimote.sdk;

public class Utils {
	// Log-distance path loss, exponent 2: metres from the power at 1 m and the RSSI heard.
	public static double computeAccuracy(Beacon beacon) {
		return Math.pow(10, (beacon.measuredPower - beacon.rssi) / 20.0);
	}
}
