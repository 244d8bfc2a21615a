// Stand-in for the Estimote SDK, which no registry serves: ranges iBeacons through Android's Bluetooth adapter.
package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BeaconManager {
	public interface RangingListener {
		void onBeaconsDiscovered(Region region, List<Beacon> beacons);
	}

	public interface ServiceReadyCallback {
		void onServiceReady();
	}

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final Handler handler = new Handler(Looper.getMainLooper());
	// Beacons heard in the current second, by device address
	private final Map<String, Beacon> heard = new LinkedHashMap<>();
	private RangingListener listener;
	private Region region;
	private Runnable ready;

	private final Runnable report = new Runnable() {
		public void run() {
			List<Beacon> beacons = new ArrayList<>(heard.values());
			heard.clear();
			handler.postDelayed(this, 1000);
			listener.onBeaconsDiscovered(region, beacons);
		}
	};

	// iBeacon record: 4C 00 02 15 at byte 5, UUID, major, minor, then measured power at byte 29
	private final BluetoothAdapter.LeScanCallback scan = (device, rssi, r) -> {
		if (r.length < 30 || r[5] != 0x4C || r[6] != 0 || r[7] != 2 || r[8] != 0x15)
			return;
		ByteBuffer uuid = ByteBuffer.wrap(r, 9, 16);
		Beacon beacon = new Beacon(new UUID(uuid.getLong(), uuid.getLong()).toString(), r[29], rssi);
		handler.post(() -> {
			if (region.contains(beacon))
				heard.put(device.getAddress(), beacon);
		});
	};

	/**
	 * The context is ignored in this stub, unlike the Estimote SDK, which uses it to bind its
	 * beacon service.
	 */
	public BeaconManager(Context context) {
	}

	public boolean hasBluetooth() {
		return adapter != null;
	}

	public boolean isBluetoothEnabled() {
		return hasBluetooth() && adapter.isEnabled();
	}

	public void setRangingListener(RangingListener listener) {
		this.listener = listener;
	}

	public void connect(ServiceReadyCallback callback) {
		handler.post(ready = callback::onServiceReady);
	}

	public void disconnect() {
		handler.removeCallbacks(ready);
	}

	public void startRanging(Region region) throws RemoteException {
		this.region = region;
		if (!isBluetoothEnabled() || !adapter.startLeScan(scan))
			throw new RemoteException("Bluetooth is off");
		handler.postDelayed(report, 1000);
	}

	public void stopRanging(Region region) throws RemoteException {
		adapter.stopLeScan(scan);
		handler.removeCallbacks(report);
	}
}
