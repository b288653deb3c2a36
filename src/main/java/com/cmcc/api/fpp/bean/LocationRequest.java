package com.cmcc.api.fpp.bean;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The radio surroundings at one moment: the serving cell, the cells heard (CellRecord) and the
 * WiFi access points of the last scan. The empty request holds no cell and no WiFi.
 */
public class LocationRequest {
	private int lac;
	private int cellId;
	private int networkId;
	private String operator;
	private String radioType;
	private long scanTime;
	private List cellInfo;
	private List wifiInfo;
	private List wifiList;

	public LocationRequest() {
		this(0, 0, 0, null, null, 0, new ArrayList(), new ArrayList());
	}

	/**
	 * cells holds CellRecord, the serving cell first; wifi holds ScanResult. scanTime is when the
	 * scan was made (ms), so two requests from one scan have the same scan time.
	 */
	public LocationRequest(int lac, int cellId, int networkId, String operator, String radioType,
			long scanTime, List cells, List wifi) {
		this.lac = lac;
		this.cellId = cellId;
		this.networkId = networkId;
		this.operator = operator;
		this.radioType = radioType;
		this.scanTime = scanTime;
		this.cellInfo = cells;
		this.wifiInfo = wifi;
		this.wifiList = new ArrayList();
		for (Object o : wifi) {
			wifiList.add(((ScanResult) o).BSSID);
		}
	}

	public int getLac() {
		return lac;
	}

	public int getCellId() {
		return cellId;
	}

	/** The CDMA system id; 0 on GSM. */
	public int getNetworkId() {
		return networkId;
	}

	public String getOperator() {
		return operator;
	}

	public String getRadioType() {
		return radioType;
	}

	public long getScanTime() {
		return scanTime;
	}

	public int getScanCount() {
		return wifiInfo.size();
	}

	public int getCellCount() {
		return cellInfo.size();
	}

	public boolean hasWifi() {
		return !wifiList.isEmpty();
	}

	/** The BSSIDs of the scan. */
	public List getWifiList() {
		return wifiList;
	}

	public List getCellInfo() {
		return cellInfo;
	}

	public List getWifiInfo() {
		return wifiInfo;
	}
}
