/*
 * Replacement for the Baidu location SDK's client (com.baidu.location is not served by a registry).
 * It takes the fix from Android's LocationManager: the last known fix of the first allowed provider
 * in the option's priority order that has one; with none it answers TypeCriteriaException. It
 * converts the WGS-84 fix into the option's coordinate type (GCJ-02, or BD-09 for "bd09ll") and,
 * with the address type "all", takes province, city, district and address from Android's Geocoder.
 * start() and requestLocation() each ask for one answer; listeners are called on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;
	private boolean asked = false;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public String getVersion() {
		return "android-location-replacement";
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		ask();
	}

	public void stop() {
		started = false;
	}

	/** 0 when an answer is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		ask();
		return 0;
	}

	/** One answer at a time: a request while one is waiting joins it. */
	private void ask() {
		if (asked) {
			return;
		}
		asked = true;
		main.post(new Runnable() {
			public void run() {
				locate();
			}
		});
	}

	private List<String> providers() {
		List<String> p = new ArrayList<String>();
		p.add(LocationManager.NETWORK_PROVIDER);
		if (option.openGps) {
			p.add(option.priority == LocationClientOption.NETWORK_FIRST ? 1 : 0, LocationManager.GPS_PROVIDER);
		}
		return p;
	}

	private void locate() {
		asked = false;
		if (!started) {
			return;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			for (String provider : providers()) {
				if (fix == null) {
					fix = lm.getLastKnownLocation(provider);
				}
			}
		} catch (SecurityException e) {
			// no location permission: answered as no fix
		}
		BDLocation loc = new BDLocation();
		loc.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix == null ? System.currentTimeMillis() : fix.getTime()));
		if (fix != null) {
			loc.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
			double[] ll = Coordinates.fromWgs84(fix.getLatitude(), fix.getLongitude(), "bd09ll".equals(option.coorType));
			loc.latitude = ll[0];
			loc.longitude = ll[1];
			loc.radius = fix.getAccuracy();
			loc.speed = fix.getSpeed() * 3.6f;
			loc.satelliteNumber = fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites");
			if ("all".equals(option.addrType)) {
				address(loc, fix);
			}
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(loc);
		}
	}

	private void address(BDLocation loc, Location fix) {
		try {
			List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				Address a = found.get(0);
				loc.province = a.getAdminArea();
				loc.city = a.getLocality();
				loc.district = a.getSubLocality();
				loc.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
			}
		} catch (Exception e) {
			// no geocoder answer: the address parts stay null
		}
	}
}
