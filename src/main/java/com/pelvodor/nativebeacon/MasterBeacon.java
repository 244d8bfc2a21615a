/*
 * Wraps an Estimote BeaconManager behind a shared instance and publishes ranging results through
 * static fields that callers poll. setContext must run before LetsGetStarted or primaryCreate,
 * because the manager is built from the stored context. The listener registered in primaryCreate
 * overwrites BeaconsList and Distance on each ranging pass. primaryStart connects the service and
 * starts ranging once it is ready, bluestatus holds the latest status text, and primaryStop stops
 * ranging and disconnects.
 */
package com.pelvodor.nativebeacon;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.estimote.sdk.Utils;

import java.util.List;

public class MasterBeacon {
	public BeaconManager beaconManager;
	private Context context;

	// Beacons from the latest ranging result
	public static List<Beacon> BeaconsList;

	/**
	 * Set to 1 at the end of primaryCreate; until then it stays 0.
	 */
	public static int IsReady = 0;
	public static String bluestatus="";
	public static double Distance;

	private static MasterBeacon instance;

	private static final String ESTIMOTE_PROXIMITY_UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

	// Region matching all beacons with the Estimote proximity UUID.
	private static final Region ALL_ESTIMOTE_BEACONS = new Region("regionId", ESTIMOTE_PROXIMITY_UUID,
			null, null);
	// Create it /w singleton
	public MasterBeacon() 
	{
		// Each construction replaces the shared instance, so instance() returns the most recently
		// built object.
		instance = this;
	}
	// Lazily created shared instance
	public static MasterBeacon instance()
	{
		if (instance == null)
		{
			instance = new MasterBeacon();
		}
		return instance;
	}

	// Grab main context then
	public void setContext(Context context)
	{
		this.context = context;
	}
	
	public void LetsGetStarted(String what)
	{
		this.primaryCreate();
		this.primaryStart();
		
		Toast.makeText(context, "WOW THATS PERFECT",Toast.LENGTH_SHORT).show();
	}
	
	public String testreturna()
	{
		return "return ok";
	}

	//SCAN FOR BEACONS IN AREA
	public void primaryCreate() {
		// Initialize Beacon manager.
		beaconManager = new BeaconManager(context);
		// Registering ranging listener for beacon manager.
		beaconManager.setRangingListener(new BeaconManager.RangingListener() {
			@Override
			public void onBeaconsDiscovered(Region region, List<Beacon> rangedBeacons) {
				// Stored before the empty check, so an empty pass makes GetBeaconsCount report 0.
				BeaconsList = rangedBeacons;
				// Ranging may report no beacons in range
				if (rangedBeacons.isEmpty())
					return;
				// Taken from the first beacon only; it keeps its old value when a pass finds none.
				Distance = Utils.computeAccuracy(rangedBeacons.get(0));
				Toast.makeText(context, Double.toString(Distance),Toast.LENGTH_SHORT).show();
			}
		});

		Log.d("dada", "statuses");
		// Checked once, at creation.
		if(beaconManager.hasBluetooth() && beaconManager.isBluetoothEnabled())
	       {
	         bluestatus="MA BLUETOOTH";
	       }
	       else
	       {
	         bluestatus="NIE MA BLUETOOTH";
	       }
		IsReady=1;
	}

	public void primaryStart() {
		// Enable Beacon API
		beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
			@Override
			public void onServiceReady() {
				try {
					// Ranging can only start after the service connects, which is why it runs
					// inside this callback.
					beaconManager.startRanging(ALL_ESTIMOTE_BEACONS);
					bluestatus="Ranging started";
				} catch (RemoteException e) {
					bluestatus="Cannot start ranging:" + e.getMessage();
				}
			}
		});
	}
	//DISCONNECT EVERYTHING
	public void primaryStop() {
		try {
			// A failed stop only records a status, and disconnect still runs.
			beaconManager.stopRanging(ALL_ESTIMOTE_BEACONS);
		} catch (RemoteException e) {
			bluestatus="Cannot stop but it does not matter now";
		}
		beaconManager.disconnect();
	}

	public static int GetBeaconsCount()
	{
		if(BeaconsList==null)
			return 0;
		else
			return BeaconsList.size();
	}
	
	public static Beacon GetBeacon(int index)
	{
		// Reading the static list into a local once means the size check and get use the same list
		// even if the listener replaces it in between.
		List<Beacon> beacons = BeaconsList;
		if(beacons == null || index >= beacons.size())
			return null;
		else
			return beacons.get(index);
	}


}
