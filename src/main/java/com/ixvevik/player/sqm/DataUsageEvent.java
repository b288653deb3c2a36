/*
 * Carries one traffic report as plain fields with no checks or conversions: each setter stores its
 * value as given and each getter hands it back, and getEventType tags the report as traffic
 * statistics. DataUsage and PlayDuration stay strings, so their units are whatever the caller
 * writes.
 */
package com.ixvevik.player.sqm;

/**
 * Traffic of a play: session, bytes, begin and end (ms since the epoch), play duration (s),
 * network type, server address and the action that made the report.
 */
public class DataUsageEvent extends SqmEvent
{
	public enum DataUsageField
	{
		Session, Subsession, BeginTime, EndTime, DataUsage, PlayDuration, NetType, HostIP, Action;

		/**
		 * Each key is the constant's own name, e.g. HostIP, so renaming a constant changes the key
		 * text.
		 */
		public String getKey()
		{
			return name();
		}
	}

	private String mSession = null;
	private String mSubsession = null;
	private String mDataUsage = null;
	/**
	 * 0 stands for a time not yet set. The setters accept any long, with no check that the end
	 * follows the begin.
	 */
	private long mBeginTime = 0;
	private long mEndTime = 0;
	private String mNetType = null;
	private String mPlayDuration = null;
	private String mHostIp = null;
	private String mAction = null;

	@Override
	public SqmEventType getEventType()
	{
		return SqmEventType.MGEVENT_TRAFFIC_STATISTICS;
	}

	public String getSession()
	{
		return mSession;
	}

	public void setSession(String session)
	{
		mSession = session;
	}

	public String getSubsession()
	{
		return mSubsession;
	}

	public void setSubsession(String subsession)
	{
		mSubsession = subsession;
	}

	public String getDataUsage()
	{
		return mDataUsage;
	}

	public void setDataUsage(String dataUsage)
	{
		mDataUsage = dataUsage;
	}

	public long getBeginTime()
	{
		return mBeginTime;
	}

	public void setBeginTime(long beginTime)
	{
		mBeginTime = beginTime;
	}

	public long getEndTime()
	{
		return mEndTime;
	}

	public void setEndTime(long endTime)
	{
		mEndTime = endTime;
	}

	public String getNetType()
	{
		return mNetType;
	}

	public void setNetType(String netType)
	{
		mNetType = netType;
	}

	public String getPlayDuration()
	{
		return mPlayDuration;
	}

	public void setPlayDuration(String playDuration)
	{
		mPlayDuration = playDuration;
	}

	public String getHostIp()
	{
		return mHostIp;
	}

	public void setHostIp(String hostIp)
	{
		mHostIp = hostIp;
	}

	public String getAction()
	{
		return mAction;
	}

	public void setAction(String action)
	{
		mAction = action;
	}
}
