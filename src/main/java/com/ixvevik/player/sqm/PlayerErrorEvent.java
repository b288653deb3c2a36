package com.ixvevik.player.sqm;

/**
 * A player error, or a quality warning reported like one (slow bandwidth, failed segment).
 */
public class PlayerErrorEvent extends SqmEvent
{
	public enum PlayerErrorField
	{
		Error_Code, Failed_Detail_Code, Error_Action, Common_Info;

		public String getKey()
		{
			return name();
		}
	}

	/** Bundle keys of the player's error extras. */
	public static final String KEY_ERROR_ACTION = "error_action";
	public static final String KEY_COMMON_INFO = "common_info";
	public static final String KEY_FAILED_DETAIL = "failed_detail";

	/** The error is only reported; playback goes on. */
	public static final int ERROR_ACTION_REPORT = 1;

	private int mErrorCode = 0;
	private int mFailedDetailCode = 0;
	private int mErrorAction = 0;
	private String mCommonInfo = null;

	@Override
	public SqmEventType getEventType()
	{
		return SqmEventType.MGEVENT_PLAYER_ERROR;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}

	public void setErrorCode(int errorCode)
	{
		mErrorCode = errorCode;
	}

	public int getFailedDetailCode()
	{
		return mFailedDetailCode;
	}

	public void setFailedDetailCode(int failedDetailCode)
	{
		mFailedDetailCode = failedDetailCode;
	}

	public int getErrorAction()
	{
		return mErrorAction;
	}

	public void setErrorAction(int errorAction)
	{
		mErrorAction = errorAction;
	}

	public String getCommonInfo()
	{
		return mCommonInfo;
	}

	public void setCommonInfo(String commonInfo)
	{
		mCommonInfo = commonInfo;
	}
}
