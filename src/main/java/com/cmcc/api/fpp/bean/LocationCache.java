package com.cmcc.api.fpp.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The last lookup's outcome and the conditions it was made under (cell, WiFi list, scan time),
 * so that a later lookup under the same conditions can reuse it. Results are kept per type:
 * "1" point, "2" area, "3" detail and "gps"; a type not yet held reads as an empty location.
 */
public class LocationCache {
	private final Map<String, CmccLocation> locations = new HashMap<String, CmccLocation>();
	private boolean success;
	private boolean hasResult;
	private int errorCode;
	private String locType;
	private int posType;
	private long gpsTime;
	private long matchTime;
	private String sessionId;
	private LocationRequest request = new LocationRequest();
	private List wifiList = new ArrayList();
	private long scanTime;
	private long updateTime;

	public void putLocation(String type, CmccLocation location) {
		locations.put(type, location);
	}

	private CmccLocation getLocation(String type) {
		CmccLocation l = locations.get(type);
		return l != null ? l : new CmccLocation();
	}

	public CmccLocation getPointLocation() {
		return getLocation("1");
	}

	public CmccLocation getAreaLocation() {
		return getLocation("2");
	}

	public CmccLocation getDetailLocation() {
		return getLocation("3");
	}

	public CmccLocation getGpsLocation() {
		return getLocation("gps");
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setHasResult(boolean hasResult) {
		this.hasResult = hasResult;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setLocType(String locType) {
		this.locType = locType;
	}

	public int getPosType() {
		return posType;
	}

	public void setPosType(int posType) {
		this.posType = posType;
	}

	public long getGpsTime() {
		return gpsTime;
	}

	public void setGpsTime(long gpsTime) {
		this.gpsTime = gpsTime;
	}

	public void setMatchTime(long matchTime) {
		this.matchTime = matchTime;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/** The request of the last recorded lookup; an empty one before any. */
	public LocationRequest getRequest() {
		return request;
	}

	public List getWifiList() {
		return wifiList;
	}

	public long getScanTime() {
		return scanTime;
	}

	/** When the last successful result was recorded (ms); 0 before any. */
	public long getUpdateTime() {
		return updateTime;
	}

	public void updateCellInfo(LocationRequest request) {
		this.request = request;
	}

	public void updateWifiInfo(LocationRequest request) {
		wifiList = request.getWifiList();
	}

	public void updateTime(LocationRequest request) {
		scanTime = request.getScanTime();
		updateTime = System.currentTimeMillis();
	}

	/** The failed lookup's conditions, so the same conditions can skip the server next time. */
	public void updateFailedCellInfo(LocationRequest request) {
		updateCellInfo(request);
	}

	public void updateFailedWifiInfo(LocationRequest request) {
		updateWifiInfo(request);
	}

	public void updateFailedTime(LocationRequest request) {
		scanTime = request.getScanTime();
	}
}
