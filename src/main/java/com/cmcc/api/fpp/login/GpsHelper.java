package com.cmcc.api.fpp.login;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The phone's own positioning: a listener on the network provider that keeps the system's latest
 * fix while the client runs, and one-shot GPS fixes for the lookup's fallback. Updates arrive on
 * the main looper; getGpsLocation waits for one on the calling (worker) thread.
 */
class GpsHelper {
	/** How long a lookup waits for a GPS fix, ms. */
	private static final long GPS_WAIT_MS = 10000;
	private static GpsHelper instance = null;

	private final LocationManager manager;
	private volatile Location networkFix = null;
	private volatile Location gpsFix = null;
	private CountDownLatch gpsLatch = new CountDownLatch(1);

	private final LocationListener networkListener = new Listener() {
		public void onLocationChanged(Location location) {
			networkFix = location;
		}
	};

	private final LocationListener gpsListener = new Listener() {
		public void onLocationChanged(Location location) {
			gpsFix = location;
			gpsLatch.countDown();
		}
	};

	private GpsHelper(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	static synchronized GpsHelper getInstance(Context context) {
		if (instance == null) {
			instance = new GpsHelper(context);
		}
		return instance;
	}

	void startListening() {
		request(LocationManager.NETWORK_PROVIDER, networkListener);
	}

	void stopListening() {
		manager.removeUpdates(networkListener);
	}

	boolean isSystemLocationEnabled() {
		return isEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** A copy of the system's latest network fix, or null. */
	Location getLastKnownLocation() {
		Location l = networkFix;
		if (l == null) {
			l = lastKnown(LocationManager.NETWORK_PROVIDER);
		}
		return l == null ? null : new Location(l);
	}

	boolean isGpsAvailable() {
		return isEnabled(LocationManager.GPS_PROVIDER);
	}

	synchronized void startGps() {
		gpsFix = null;
		gpsLatch = new CountDownLatch(1);
		request(LocationManager.GPS_PROVIDER, gpsListener);
	}

	/** The first GPS fix after startGps, waiting up to GPS_WAIT_MS; else the last known one. */
	Location getGpsLocation() {
		try {
			gpsLatch.await(GPS_WAIT_MS, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		Location l = gpsFix;
		return l != null ? l : lastKnown(LocationManager.GPS_PROVIDER);
	}

	void stopGps() {
		manager.removeUpdates(gpsListener);
	}

	private boolean isEnabled(String provider) {
		try {
			return manager != null && manager.isProviderEnabled(provider);
		} catch (Exception e) {
			return false;
		}
	}

	private Location lastKnown(String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		}
	}

	private void request(String provider, LocationListener listener) {
		try {
			if (isEnabled(provider)) {
				manager.requestLocationUpdates(provider, 1000, 0, listener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// no location permission: the lookup goes on without this provider
		}
	}

	private abstract static class Listener implements LocationListener {
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	}
}
