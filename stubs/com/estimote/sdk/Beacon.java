// Stand-in for the Estimote SDK, which no registry serves.
package com.estimote.sdk;

public class Beacon {
	final String proximityUUID;
	final int measuredPower;
	final int rssi;

	Beacon(String proximityUUID, int measuredPower, int rssi) {
		this.proximityUUID = proximityUUID;
		this.measuredPower = measuredPower;
		this.rssi = rssi;
	}
}
