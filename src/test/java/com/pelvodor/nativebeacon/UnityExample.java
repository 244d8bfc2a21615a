// The start: plays the Unity game's part on a device that Robolectric stands in for.
package com.pelvodor.nativebeacon;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	@Test
	public void run() {
		// Enabled first, since the stub's startRanging throws when the adapter is off.
		BluetoothAdapter.getDefaultAdapter().enable();
		MasterBeacon beacon = MasterBeacon.instance();
		beacon.setContext(Robolectric.setupActivity(Activity.class));
		beacon.LetsGetStarted("start");
		// Two seconds of looper time let the queued start and the one-second reports run. No scan
		// records are fed here, so no beacon is heard.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		System.out.println(MasterBeacon.bluestatus + ", beacons: " + MasterBeacon.GetBeaconsCount() + ", distance: " + MasterBeacon.Distance);
		// Stops scanning so that no callback stays registered on the shared default adapter.
		beacon.primaryStop();
	}
}
