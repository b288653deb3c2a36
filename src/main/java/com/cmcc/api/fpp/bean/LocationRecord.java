package com.cmcc.api.fpp.bean;

/**
 * A position kept for one cell in the location history table. The lookup writes it with the
 * names latitude, longitude, errRange, networkId and operator; the database reads it as lat, lon,
 * accuracy, sid and mcc/mnc. Each pair is one value.
 */
public class LocationRecord {
	private int lac;
	private int cellId;
	private int sid;
	private String mcc;
	private String mnc;
	private String radioType;
	private String time;
	private double lat;
	private double lon;
	private double accuracy;

	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public int getCellId() {
		return cellId;
	}

	public void setCellId(int cellId) {
		this.cellId = cellId;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public void setNetworkId(int networkId) {
		this.sid = networkId;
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

	/** An operator code such as "46000": the first three digits are the MCC, the rest the MNC. */
	public void setOperator(String operator) {
		if (operator != null && operator.length() > 3) {
			mcc = operator.substring(0, 3);
			mnc = operator.substring(3);
		} else {
			mcc = operator;
			mnc = null;
		}
	}

	public void setRadioType(String radioType) {
		this.radioType = radioType;
	}

	/** Milliseconds since the epoch, as text. */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLatitude() {
		return lat;
	}

	public void setLatitude(double latitude) {
		this.lat = latitude;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLongitude() {
		return lon;
	}

	public void setLongitude(double longitude) {
		this.lon = longitude;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public double getErrRange() {
		return accuracy;
	}

	public void setErrRange(double errRange) {
		this.accuracy = errRange;
	}
}
