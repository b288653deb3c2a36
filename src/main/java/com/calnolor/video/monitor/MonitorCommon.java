/*
 * Defines char codes 0 through 7 that identify kinds of monitor, plus a count constant.
 */
package com.calnolor.video.monitor;

public class MonitorCommon {
	public static final char MONITOR_TYPE_BATTERY = 0;
	public static final char MONITOR_TYPE_SCREEN = 1;
	public static final char MONITOR_TYPE_WIFI = 2;
	public static final char MONITOR_TYPE_SD = 3;
	public static final char MONITOR_TYPE_CONTACTS = 4;
	public static final char MONITOR_TYPE_PHONECALL = 5;
	public static final char MONITOR_TYPE_CONFIGURATION = 6;
	public static final char MONITOR_TYPE_BLE = 7;
	/**
	 * One past the highest code above, because eight codes are defined.
	 */
	public static final char MONITOR_TYPE_COUNT = 8;

}
