// Stand-in for the Estimote SDK, which no registry serves.
package com.estimote.sdk;

public class Region {
	private final String proximityUUID;

	public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
		this.proximityUUID = proximityUUID;
	}

	boolean contains(Beacon beacon) {
		return proximityUUID.equalsIgnoreCase(beacon.proximityUUID);
	}
}
