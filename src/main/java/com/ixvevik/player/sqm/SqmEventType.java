package com.ixvevik.player.sqm;

/**
 * The four kinds of quality report. Every report carries its kind under the same key, with the
 * kind's code as the value.
 */
public enum SqmEventType
{
	MGEVENT_VIDEO_FIRST_RENDERING(1), MGEVENT_STUCK(2), MGEVENT_PLAYER_ERROR(3), MGEVENT_TRAFFIC_STATISTICS(4);

	/**
	 * A report key that holds TIME, Time, _START or _END must hold a number, because
	 * MGSqm.printSQMTestLog reads such values as dates. This one holds none of them; it is the key
	 * the analytics SDK files an event under (NordetraStatistics.addClientData, which the app's
	 * SQM listener hands each report to, drops an event without it).
	 */
	private static final String KEY = "type";

	private final int mCode;

	SqmEventType(int code)
	{
		mCode = code;
	}

	public String getKey()
	{
		return KEY;
	}

	public int getCode()
	{
		return mCode;
	}
}
