/*
 * Keeps one process-wide instance that forwards location reads and writes to a LocationDbHelper.
 * getLatestLocation and saveLocation return early when no helper is held or the record is null,
 * while containsLocation and findLocation call the helper directly.
 */
package com.cmcc.api.fpp.login;

import android.content.Context;

import com.cmcc.api.fpp.bean.LocationRecord;

/**
 * 缓存位置记录管理
 * 
 */
public class LocationCacheManager {
	private static LocationCacheManager instance = null;

	private LocationDbHelper dbHelper = null;

	private LocationCacheManager(Context ctx, LocationDbHelper helper) {
		this.dbHelper = helper;
	}

	/**
	 * Throws before any check of the singleton, so a null helper fails even after creation; the
	 * first call's helper is kept and later helpers and ctx are ignored.
	 */
	public static LocationCacheManager getInstance(Context ctx, LocationDbHelper helper) throws NullPointerException {
		if (null == helper) {
			throw new NullPointerException();
		}
		if (instance == null) {
			instance = new LocationCacheManager(ctx, helper);
		}
		return instance;
	}

	public LocationRecord getLatestLocation() {
		if (dbHelper == null) {
			return null;
		}
		return dbHelper.getLatestLocation();
	}

	public void saveLocation(LocationRecord lr) {
		if ((dbHelper == null) || (lr == null)) {
			return;
		}
		dbHelper.insertLocation(lr);
	}

	public boolean containsLocation(LocationRecord lr) {
		return dbHelper.containsLocation(lr);
	}

	public LocationRecord findLocation(LocationRecord lr) {
		return dbHelper.findLocation(lr);
	}
}
