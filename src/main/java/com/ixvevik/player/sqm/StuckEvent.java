package com.ixvevik.player.sqm;

/**
 * A stall: buffering start and end times (ms since the epoch) and the reason the player gave.
 */
public class StuckEvent extends SqmEvent
{
	public enum StuckEventField
	{
		MG_MSG_STUCK_START, MG_MSG_STUCK_END, MG_MSG_STUCK_DURATION, MG_MSG_STUCK_REASON;

		public String getKey()
		{
			return name();
		}
	}

	private long mStart = 0;
	private long mEnd = 0;
	private String mReason = null;

	@Override
	public SqmEventType getEventType()
	{
		return SqmEventType.MGEVENT_STUCK;
	}

	public void setStart(long start)
	{
		mStart = start;
	}

	public long getStart()
	{
		return mStart;
	}

	public void setEnd(long end)
	{
		mEnd = end;
	}

	public long getEnd()
	{
		return mEnd;
	}

	/** End minus start, 0 while the end is not known. */
	public long getDuration()
	{
		return mEnd > 0 ? mEnd - mStart : 0;
	}

	public void setReason(String reason)
	{
		mReason = reason;
	}

	public String getReason()
	{
		return mReason;
	}
}
