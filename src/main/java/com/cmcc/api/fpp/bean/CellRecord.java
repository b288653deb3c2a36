/*
 * A plain mutable bean for one row of observations. Every field starts at 0 or null and changes
 * only through its setter. Nothing is checked or converted, so callers must fill in each value in
 * the form the table stores.
 */
package com.cmcc.api.fpp.bean;

/**
 * One row of the collection table: a cell (and WiFi) observation with where it was seen.
 * Coordinates are kept as text there.
 */
public class CellRecord {
	/**
	 * An unset int reads as 0, which cannot be told apart from a real 0.
	 */
	private int cellId;
	private int lac;
	private int sid;
	private int relex;
	/**
	 * All neighbouring cells are held in one string, which this class never parses.
	 */
	private String neighbor;
	private String time;
	private String userAgent;
	private String mcc;
	private String mnc;
	/**
	 * These are text here, unlike the double lat and lon of LocationRecord, so moving a value
	 * between the two means parsing or formatting it.
	 */
	private String lat;
	private String lon;
	private String imei;
	private String imsi;
	/**
	 * The WiFi side of the same observation; signalStrength is text, not a number.
	 */
	private String wifiMac;
	private String signalStrength;
	private String ssid;
	private String dataType;

	public int getCellId() {
		return cellId;
	}

	public void setCellId(int cellId) {
		this.cellId = cellId;
	}

	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getRelex() {
		return relex;
	}

	public void setRelex(int relex) {
		this.relex = relex;
	}

	public String getNeighbor() {
		return neighbor;
	}

	public void setNeighbor(String neighbor) {
		this.neighbor = neighbor;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getWifiMac() {
		return wifiMac;
	}

	public void setWifiMac(String wifiMac) {
		this.wifiMac = wifiMac;
	}

	public String getSignalStrength() {
		return signalStrength;
	}

	public void setSignalStrength(String signalStrength) {
		this.signalStrength = signalStrength;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
