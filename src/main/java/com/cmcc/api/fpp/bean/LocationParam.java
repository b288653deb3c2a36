package com.cmcc.api.fpp.bean;

/**
 * What the caller asks for: its service id, the result type ("1" Point, "2" Area, "3" Detail),
 * whether coordinates get the national offset, and whether WiFi is to be switched on for a scan.
 */
public class LocationParam {
	private String serviceId;
	private String locType;
	private boolean offSet;
	private boolean forceUseWifi;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getLocType() {
		return locType;
	}

	public void setLocType(String locType) {
		this.locType = locType;
	}

	public boolean isOffSet() {
		return offSet;
	}

	public void setOffSet(boolean offSet) {
		this.offSet = offSet;
	}

	public boolean getForceUseWifi() {
		return forceUseWifi;
	}
}
