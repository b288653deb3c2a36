package com.ixvevik.player.sqm;

import java.util.Map;

/**
 * One quality event as MGSqm queues it. The subclasses hold the event's fields; MGSqm turns them
 * into the report map and attaches that map to the event.
 */
public abstract class SqmEvent
{
	/** Report keys added to every map: media (segment) URL, segment server IP, extra, rate. */
	public static final String KEY_MEDIA_PATH = "MG_MSG_MEDIA_PATH";
	public static final String KEY_SEGMENT_IP = "MG_MSG_SEGMENT_IP";
	public static final String KEY_EXTRA_INFO = "MG_MSG_EXTRA_INFO";
	public static final String KEY_PLAYBACK_RATE = "MG_MSG_PLAYBACK_RATE";

	/**
	 * Why a traffic report was made, as the player gives it in Bundle key "27000018". None is 0,
	 * which a missing key reads as.
	 */
	public static final int ACTION_START = 1;
	public static final int ACTION_MANUAL_QUALITY = 2;
	public static final int ACTION_AUTO_QUALITY = 3;
	public static final int ACTION_NETWORK_SWITCH = 4;
	public static final int ACTION_LIVE_SEEK = 5;

	private long mTimestamp = 0;
	private Map<String, String> mFields = null;

	public abstract SqmEventType getEventType();

	public void setTimestamp(long timestamp)
	{
		mTimestamp = timestamp;
	}

	public String getExtraInfo()
	{
		return "";
	}

	/** Keeps the last report map built from this event. */
	public void attachFields(Map<String, String> fields)
	{
		mFields = fields;
	}
}
