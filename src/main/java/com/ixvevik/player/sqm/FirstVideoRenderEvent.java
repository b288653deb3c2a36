package com.ixvevik.player.sqm;

/**
 * The first picture of a play: when the play started, when the first frame showed (both ms since
 * the epoch), the session before this one and why the play started.
 */
public class FirstVideoRenderEvent extends SqmEvent
{
	public enum FirstVideoRenderField
	{
		MG_MSG_GETURL_TIME, MG_MSG_FFRAME_TIME, MG_MSG_START_TIME, LastSession, MG_MSG_STATUS;

		public String getKey()
		{
			return name();
		}
	}

	private long mGetUrlTime = 0;
	private long mStartTime = 0;
	private String mLastSession = null;
	private int mPremiereReason = 0;
	private int mPreparedDuration = 0;

	@Override
	public SqmEventType getEventType()
	{
		return SqmEventType.MGEVENT_VIDEO_FIRST_RENDERING;
	}

	/** The time the first frame showed. */
	public void setGetUrlTime(long time)
	{
		mGetUrlTime = time;
	}

	public long getGetUrlTime()
	{
		return mGetUrlTime;
	}

	public void setStartTime(long time)
	{
		mStartTime = time;
	}

	public long getStartTime()
	{
		return mStartTime;
	}

	/** From start to first frame in ms, 0 while either time is unknown. */
	public long getFirstFrameTime()
	{
		return (mGetUrlTime > 0 && mStartTime > 0) ? mGetUrlTime - mStartTime : 0;
	}

	public void setLastSession(String session)
	{
		mLastSession = session;
	}

	public String getLastSession()
	{
		return mLastSession;
	}

	public void setPremiereReason(int reason)
	{
		mPremiereReason = reason;
	}

	/** The media duration in ms, given when the player is prepared. */
	public void setPrepared(int durationMs)
	{
		mPreparedDuration = durationMs;
	}

	/** The premiere reason. */
	public int getStatus()
	{
		return mPremiereReason;
	}
}
