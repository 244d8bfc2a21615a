/*
 * Drives MasterBeacon on Robolectric's shadowed Bluetooth adapter and main looper. Each test
 * starts ranging and idles the looper so queued tasks run. It then feeds fake iBeacon scan records
 * to every registered LE scan callback and checks the static status, beacon count, distance and
 * latest toast. The looper must be idled between steps because the BeaconManager stub posts its
 * ready callback, heard beacons and one-second reports to that looper.
 */
package com.pelvodor.nativebeacon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MasterBeaconTest {
	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	MasterBeacon beacon = new MasterBeacon();

	@Before
	public void start() {
		// BeaconsList is static and outlives the test instance, so it is cleared first to keep
		// beacons from one test out of the next.
		MasterBeacon.BeaconsList = null;
		beacon.setContext(Robolectric.setupActivity(Activity.class));
	}

	void hear(String address, int rssi) {
		byte[] r = new byte[30];
		// Lays out the record the BeaconManager stub checks for: the 4C 00 02 15 prefix at byte 5,
		// then the 16-byte proximity UUID from byte 9. Bytes 25 to 28 (major and minor) stay zero.
		ByteBuffer.wrap(r, 5, 20).putInt(0x4C000215).putLong(0xB9407F30F5F8466EL).putLong(0xAFF925556B57FE6DL);
		// Measured power at 1 m, which the stub reads from byte 29.
		r[29] = -59;
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks())
			callback.onLeScan(adapter.getRemoteDevice(address), rssi, r);
	}

	@Test
	public void rangesFromStartToStop() {
		assertEquals("return ok", beacon.testreturna());
		adapter.enable();
		beacon.LetsGetStarted("start");
		assertEquals("WOW THATS PERFECT", ShadowToast.getTextOfLatestToast());
		// Runs the tasks queued on the main looper; ranging is only reported as started once they
		// have run.
		ShadowLooper.idleMainLooper();
		assertEquals("Ranging started", MasterBeacon.bluestatus);
		hear("00:11:22:33:44:55", -79);
		hear("00:11:22:33:44:66", -65);
		// After one second the first report fires with both beacons. 10.0 comes from the -79
		// beacon: 10^((-59 - -79)/20) = 10^1. The -65 beacon gives 10^0.3, about 2.0.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(2, MasterBeacon.GetBeaconsCount());
		assertEquals("10.0", ShadowToast.getTextOfLatestToast());
		assertNull(MasterBeacon.GetBeacon(2));
		// The next report finds nothing heard since the last one, so the count drops to 0, while
		// Distance keeps its earlier 10.0.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, MasterBeacon.GetBeaconsCount());
		assertEquals(10.0, MasterBeacon.Distance, 0);
		beacon.primaryStop();
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void reportsBluetoothOff() {
		beacon.LetsGetStarted("start");
		// The adapter was never enabled in this test, so this status is set at once. It is
		// replaced after the looper runs the queued start, which fails.
		assertEquals("NIE MA BLUETOOTH", MasterBeacon.bluestatus);
		ShadowLooper.idleMainLooper();
		assertEquals("Cannot start ranging:Bluetooth is off", MasterBeacon.bluestatus);
		assertNull(MasterBeacon.GetBeacon(0));
	}
}
