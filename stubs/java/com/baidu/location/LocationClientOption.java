/*
 * Part of the Baidu location replacement (see LocationClient): how a client locates.
 */
package com.baidu.location;

public class LocationClientOption {
	/** Priority: the network provider first. */
	static final int NETWORK_FIRST = 1;

	String coorType = "gcj02";
	String addrType = "";
	boolean openGps = false;
	int priority = NETWORK_FIRST;

	/** "bd09ll" gives Baidu's coordinates, anything else the default GCJ-02. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** "all" adds province, city, district and address to each answer. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/** False keeps the GPS provider out. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** 1 asks the network provider first, 2 the GPS provider first. */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/** This replacement keeps no fixes of its own between requests, so there is no cache to turn off. */
	public void disableCache(boolean disable) {
	}
}
