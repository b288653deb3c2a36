/*
 * Turns media player callbacks into flat string maps of playback quality data and hands each map
 * to one static listener. Caller-side methods such as player_info, player_error and player_reset
 * fill event objects and post them through addEvent to a handler on its own HandlerThread.
 * handleMessage sends each event by type to a process method, which copies the event's fields into
 * a HashMap and adds session, media path, segment IP and playback rate, and for some types track
 * details. The map then goes to handleEvent and printSQMTestLog. initSQM must run before anything
 * is posted. Session, path and flag fields are written on caller threads and read on the handler
 * thread.
 */
package com.ixvevik.player.sqm;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ixvevik.player.MGLogUtil.CrashLogger;
import com.ixvevik.player.MGLogUtil.MGLog;
import com.ixvevik.player.MGMediaPlayer;
import com.ixvevik.player.misc.ITrackInfo;
import com.ixvevik.player.sqm.DataUsageEvent.DataUsageField;
import com.ixvevik.player.sqm.FirstVideoRenderEvent.FirstVideoRenderField;
import com.ixvevik.player.sqm.MediaInfo2.MediaInfoField;
import com.ixvevik.player.sqm.PlayerErrorEvent.PlayerErrorField;
import com.ixvevik.player.sqm.StuckEvent.StuckEventField;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class MGSqm
{
	private final String TAG = "MGSQM2";
	private final String SQMTAG = "SQMTEST";

	/**
	 * Bundle keys used by the segment info events (10108 to 10110) to carry the segment request
	 * URL and the server address.
	 */
	private final String FFP_PROP_HTTP_REQ = "http_request";
	private final String FFP_PROP_IP_ADDR = "ip_address";

	/**
	 * Single shared instance, built on first use by getSqmInstance.
	 */
	private static MGSqm mSqmInstance = null;
	/**
	 * Static, so one listener serves every playback; while it is null, maps are still built and
	 * logged but not delivered.
	 */
	private static IMGSqmListener mSqmNotifyListener = null;
	/**
	 * Created at buffering start (what 701) and posted at buffering end (702); a new start
	 * replaces it, and it is not cleared after posting.
	 */
	private StuckEvent mStuckEvent = null;
	/**
	 * Only setPremiereReason creates this object; until then every first-render step in
	 * set_start_time, player_prepared, case 10301 and case 3 is skipped.
	 */
	private FirstVideoRenderEvent mFirstVideoRenderEvent = null;
	/**
	 * Created only by set_start_time and then reused for every traffic report; its session,
	 * subsession and action are also copied into stuck and error reports.
	 */
	private DataUsageEvent mDataUsageEvent = null;
	private HandlerThread mEventHandlerThread = null;
	private Handler mEventHandler = null;

	/**
	 * Previous byte snapshots let recordDataUsage add only the growth since its last call to the
	 * static totals.
	 */
	private long mCurrentDataUsage = 0;
	private long mLastTimeDataUsage = 0;
	private long mCurrentWifiUsage = 0;
	private long mLastTimeWifiUsage = 0;

	/**
	 * Track arrays cached from the player each time updateMediaInfo runs.
	 */
	private ITrackInfo[] mAudioTracks = null;
	private ITrackInfo[] mVideoTracks = null;

	/**
	 * Weak reference, so this singleton does not keep a released player alive; replaced on every
	 * player_info and player_prepared call.
	 */
	private WeakReference<MGMediaPlayer> mPlayer = null;
	private String mPath = null;
	private float mPlaybackRate = 1.0f;

	/**
	 * Set by player_back_complete so the next player_reset skips its traffic report; player_reset
	 * then clears it.
	 */
	private boolean mIsCompletion = false;
	/**
	 * When set, the next rendering start that carries a session is marked as a live seek and posts
	 * no first-render event.
	 */
	private boolean mIsPlayerLiveSeek = false;

	private static boolean isEnableSqm = true;

	/**
	 * Segment URL from the segment info events; reports prefer it over mPath, and player_release
	 * clears it.
	 */
	private String mSqmMediaPath = null;
	private String mSqmMediaSegmentIp = null;
	/**
	 * Static totals, so they add up across every playback until clearMobileBytes or clearWifiBytes
	 * resets them.
	 */
	private static long mDataUsage = 0;
	private static long mWifiDataUsage = 0;

	private CrashLogger mExInit = null;

	/**
	 * Set by seekComplete; the next rendering start or buffering end clears it, and a buffering
	 * end that finds it set posts no stuck report.
	 */
	private boolean mSeekComplete = false;
	/**
	 * Stays set until the next rendering start; meanwhile buffering ends are not reported as
	 * stuck, and every traffic report resets the shared action to manual quality.
	 */
	private boolean mIsManualPlayQuality = false;
	/**
	 * One-shot flags, each cleared by the first traffic report that handles it.
	 */
	private boolean mIsAutoPlayQuality = false;
	private boolean mNetworkSwitcher = false;
	/**
	 * Session seen at the previous rendering start; it is attached to the next first-render event
	 * as its last session.
	 */
	private String mLastSessionId;

	private MGSqm()
	{
	}

	public static void clearMobileBytes()
	{
		mDataUsage = 0;
	}

	public static void clearWifiBytes()
	{
		mWifiDataUsage = 0;
	}

	private void createEventHandler()
	{
		// Bound to the HandlerThread's looper, so every process method runs one at a time on that
		// thread. msg.obj must be a SqmEvent; addEvent is the only sender here.
		mEventHandler = new Handler(mEventHandlerThread.getLooper())
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				SqmEvent event = (SqmEvent) msg.obj;
				switch (event.getEventType())
				{
				case MGEVENT_VIDEO_FIRST_RENDERING:
					processVideoFirstRenderingEvent(event);
					break;
				case MGEVENT_STUCK:
					processStuckEvent(event);
					break;
				case MGEVENT_PLAYER_ERROR:
					processPlayerErrorEvent(event);
					break;
				case MGEVENT_TRAFFIC_STATISTICS:
					processDataUsageEvent(event);
					break;
				default:
					MGLog.w(TAG, "Error Player Event from MGSQM");
					break;
				}
			}
		};
	}

	public static boolean getEnableSQM()
	{
		return isEnableSqm;
	}

	public static long getMobileBytes()
	{
		return mDataUsage;
	}

	public static MGSqm getSqmInstance()
	{
		// The check is repeated inside the lock, so a thread that waited on the lock does not
		// build a second instance.
		if (mSqmInstance == null)
		{
			synchronized (MGSqm.class)
			{
				if (mSqmInstance == null)
				{
					mSqmInstance = new MGSqm();
				}
			}
		}
		return mSqmInstance;
	}

	public static long getWifiBytes()
	{
		return mWifiDataUsage;
	}

	/**
	 * Every listed type does the same thing: it passes the map to the listener when both are
	 * non-null. Other types are dropped. The listener is called on the handler thread.
	 */
	private void handleEvent(SqmEvent event, Map<String, String> generatedFieldsMap)
	{
		switch (event.getEventType())
		{
		case MGEVENT_VIDEO_FIRST_RENDERING:
		{
			if ((mSqmNotifyListener != null) && (generatedFieldsMap != null))
			{
				mSqmNotifyListener.handleSQMEvent(generatedFieldsMap);
			}
		}
			break;
		case MGEVENT_STUCK:
		{
			if ((mSqmNotifyListener != null) && (generatedFieldsMap != null))
			{
				mSqmNotifyListener.handleSQMEvent(generatedFieldsMap);
			}
		}
			break;
		case MGEVENT_PLAYER_ERROR:
		{
			if ((mSqmNotifyListener != null) && (generatedFieldsMap != null))
			{
				mSqmNotifyListener.handleSQMEvent(generatedFieldsMap);
			}
		}
			break;
		case MGEVENT_TRAFFIC_STATISTICS:
		{
			if ((mSqmNotifyListener != null) && (generatedFieldsMap != null))
			{
				mSqmNotifyListener.handleSQMEvent(generatedFieldsMap);
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Logs every entry. Keys containing TIME, Time, _START or _END, except MG_MSG_FFRAME_TIME, are
	 * also shown as a date, so their values must parse as long or Long.valueOf throws.
	 */
	private void printSQMTestLog(int mEvent, Map<String, String> generatedFieldsMap)
	{
		Iterator<Map.Entry<String, String>> entries = generatedFieldsMap.entrySet().iterator();

		MGLog.i(SQMTAG, "Event Code==" + mEvent + "\n==============Start==================");

		while (entries.hasNext())
		{
			Map.Entry<String, String> entry = entries.next();
			String key = entry.getKey();
			String value = entry.getValue();

			MGLog.i(SQMTAG, "key= " + key + " and value= " + value);

			// Time-like fields are also printed as a readable date
			if (((key.contains("TIME") || key.contains("Time") || key.contains("_START") || key
					.contains("_END")) && (!key.equals("MG_MSG_FFRAME_TIME"))))
			{
				MGLog.i(SQMTAG, "date==" + changUTCToDate(Long.valueOf(value)) + " values=="
						+ value);
			}
		}

		MGLog.i(SQMTAG, "==============End==================");

	}

	/**
	 * A value of zero or less gives "00". Anything else is formatted in the default locale and
	 * time zone, with milliseconds after a colon.
	 */
	private String changUTCToDate(long utcTime)
	{
		String timestampString = null;
		MGLog.d(TAG, "changUTCToDate utcTime=" + utcTime);
		if (utcTime <= 0)
		{
			timestampString = "00";
		}
		else
		{
			Date d = new Date(utcTime);
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS z",
					Locale.getDefault());
			timestampString = sf.format(d);
		}

		return timestampString;
	}

	/**
	 * Builds the traffic report from the shared mDataUsageEvent, sends it, and then updates that
	 * object's action for the next report.
	 */
	private void processDataUsageEvent(SqmEvent event)
	{
		if (!(event instanceof DataUsageEvent))
		{
			MGLog.w(TAG, "Error Event type from processDataUsageEvent");
			return;
		}
		DataUsageEvent dataUsageEvent = (DataUsageEvent) event;
		String eventTypeKey = dataUsageEvent.getEventType().getKey();
		int eventTypeValue = dataUsageEvent.getEventType().getCode();
		Map<String, String> fields = new HashMap<String, String>();
		fields.put(eventTypeKey, String.valueOf(eventTypeValue));
		fields.put(DataUsageField.Session.getKey(), dataUsageEvent.getSession());
		fields.put(DataUsageField.Subsession.getKey(), dataUsageEvent.getSubsession());
		fields.put(DataUsageField.BeginTime.getKey(),
				String.valueOf(dataUsageEvent.getBeginTime()));
		fields.put(DataUsageField.EndTime.getKey(), String.valueOf(dataUsageEvent.getEndTime()));
		fields.put(DataUsageField.DataUsage.getKey(), dataUsageEvent.getDataUsage());
		fields.put(DataUsageField.PlayDuration.getKey(), dataUsageEvent.getPlayDuration());
		fields.put(DataUsageField.NetType.getKey(), dataUsageEvent.getNetType());
		fields.put(DataUsageField.HostIP.getKey(), dataUsageEvent.getHostIp());
		fields.put(DataUsageField.Action.getKey(), dataUsageEvent.getAction());

		dataUsageEvent.attachFields(fields);
		// If the session appears in mPath but not in the stored segment URL, that URL belongs to
		// an earlier session and is replaced by mPath. Example: mPath ".../abc/index", session
		// "abc", segment ".../old/seg1" gives mPath.
		String session = dataUsageEvent.getSession();
		if (session != null && mPath != null && mSqmMediaPath != null && mPath.contains(session)
				&& !mSqmMediaPath.contains(session))
		{
			mSqmMediaPath = mPath;
		}
		// Falls back to mPath when no segment URL has been seen since the last release.
		fields.put(SqmEvent.KEY_MEDIA_PATH, mSqmMediaPath != null ? mSqmMediaPath : mPath);

		fields.put(SqmEvent.KEY_SEGMENT_IP, mSqmMediaSegmentIp);

		fields.put(SqmEvent.KEY_EXTRA_INFO, String.valueOf(dataUsageEvent.getExtraInfo()));

		updatePlayBackRate(fields);

		if (fields != null && fields.size() > 0)
		{
			handleEvent(dataUsageEvent, fields);
		}
		// Logged even when no listener is set.
		printSQMTestLog(eventTypeValue, fields);

		MGLog.i("MGSQM2", "mNetworkSwitcher==" + mNetworkSwitcher + "    mIsManualPlayQuality=="
				+ mIsManualPlayQuality);

		// The action fields were already copied into this report, so these changes show only in
		// later traffic and stuck reports. Manual quality stays set; the other two are one-shot.
		// If several flags are set, network switch is applied last and wins.
		if (mDataUsageEvent != null)
		{
			if (mIsManualPlayQuality)
			{
				mDataUsageEvent.setAction(String.valueOf(SqmEvent.ACTION_MANUAL_QUALITY));
			}
			if (mIsAutoPlayQuality)
			{
				mIsAutoPlayQuality = false;
				mDataUsageEvent.setAction(String.valueOf(SqmEvent.ACTION_AUTO_QUALITY));
			}
			if (mNetworkSwitcher)
			{
				mNetworkSwitcher = false;
				mDataUsageEvent.setAction(String.valueOf(SqmEvent.ACTION_NETWORK_SWITCH));
			}

		}

	}

	/**
	 * Only this process method is synchronized; it still runs on the handler thread like the
	 * others.
	 */
	private synchronized void processPlayerErrorEvent(SqmEvent event)
	{

		MGLog.i("MGSQM2", "processPlayerErrorEvent");
		if (!(event instanceof PlayerErrorEvent))
		{
			MGLog.w(TAG, "Error Event type from processPlayerErrorEvent");
			return;
		}
		PlayerErrorEvent playerErrorEvent = (PlayerErrorEvent) event;
		String eventTypeKey = playerErrorEvent.getEventType().getKey();
		int eventTypeValue = playerErrorEvent.getEventType().getCode();

		int errorCode = playerErrorEvent.getErrorCode();
		int failedDetailCode = playerErrorEvent.getFailedDetailCode();
		int errorAction = playerErrorEvent.getErrorAction();
		String commonInfo = playerErrorEvent.getCommonInfo();

		MGLog.i("MGSQM2", "errorAction ==" + errorAction);
		Map<String, String> fields = new HashMap<String, String>();
		fields.put(eventTypeKey, String.valueOf(eventTypeValue));
		fields.put(PlayerErrorField.Error_Code.getKey(), String.valueOf(errorCode));
		fields.put(PlayerErrorField.Failed_Detail_Code.getKey(),
				String.valueOf(failedDetailCode));
		fields.put(PlayerErrorField.Error_Action.getKey(), String.valueOf(errorAction));
		fields.put(PlayerErrorField.Common_Info.getKey(), commonInfo);
		// The instanceof test also fails when mDataUsageEvent is null, so session fields are left
		// out until set_start_time has run.
		if (mDataUsageEvent instanceof DataUsageEvent)
		{
			String session = mDataUsageEvent.getSession();
			String subSession = mDataUsageEvent.getSubsession();
			fields.put(DataUsageField.Session.getKey(), session);
			fields.put(DataUsageField.Subsession.getKey(), subSession);
			if (session != null && mPath != null && mSqmMediaPath != null && mPath.contains(session)
					&& !mSqmMediaPath.contains(session))
			{
				mSqmMediaPath = mPath;
			}
		}
		fields.put(SqmEvent.KEY_MEDIA_PATH, mSqmMediaPath != null ? mSqmMediaPath : mPath);
		fields.put(SqmEvent.KEY_SEGMENT_IP, mSqmMediaSegmentIp);
		fields.put(SqmEvent.KEY_EXTRA_INFO, String.valueOf(playerErrorEvent.getExtraInfo()));

		updatePlayBackRate(fields);
		MGLog.i("MGSQM2", "errorCode ==" + errorCode);
		// Error 10002000 is reported even when no media info can be attached
		if ((errorCode == 10002000)
				|| (updateCurrentMediaInfo(fields)))
		{
			if (fields != null && fields.size() > 0)
			{
				handleEvent(playerErrorEvent, fields);
			}
			printSQMTestLog(eventTypeValue, fields);
		}

	}

	/**
	 * Stuck reports also carry the shared action, so a manual quality or network switch set by an
	 * earlier traffic report shows up here.
	 */
	private void processStuckEvent(SqmEvent event)
	{
		MGLog.i("MGSQM2", "processStuckEvent");
		if (!(event instanceof StuckEvent))
		{
			MGLog.w(TAG, "Error Event type from processStuckEvent");
			return;
		}
		StuckEvent stuckEvent = (StuckEvent) event;

		String eventTypeKey = stuckEvent.getEventType().getKey();
		int eventTypeValue = stuckEvent.getEventType().getCode();
		Map<String, String> fields = new HashMap<String, String>();
		fields.put(eventTypeKey, String.valueOf(eventTypeValue));
		fields.put(StuckEventField.MG_MSG_STUCK_START.getKey(),
				String.valueOf(stuckEvent.getStart()));
		fields.put(StuckEventField.MG_MSG_STUCK_END.getKey(), String.valueOf(stuckEvent.getEnd()));
		fields.put(StuckEventField.MG_MSG_STUCK_DURATION.getKey(),
				String.valueOf(stuckEvent.getDuration()));
		fields.put(StuckEventField.MG_MSG_STUCK_REASON.getKey(), stuckEvent.getReason());
		if (mDataUsageEvent instanceof DataUsageEvent)
		{
			String session = mDataUsageEvent.getSession();
			String subSession = mDataUsageEvent.getSubsession();
			String action = mDataUsageEvent.getAction();
			fields.put(DataUsageField.Session.getKey(), session);
			fields.put(DataUsageField.Subsession.getKey(), subSession);
			fields.put(DataUsageField.Action.getKey(), action);
			if (session != null && mPath != null && mSqmMediaPath != null && mPath.contains(session)
					&& !mSqmMediaPath.contains(session))
			{
				mSqmMediaPath = mPath;
			}
		}
		fields.put(SqmEvent.KEY_MEDIA_PATH, mSqmMediaPath != null ? mSqmMediaPath : mPath);
		fields.put(SqmEvent.KEY_SEGMENT_IP, mSqmMediaSegmentIp);
		fields.put(SqmEvent.KEY_EXTRA_INFO, String.valueOf(stuckEvent.getExtraInfo()));

		updatePlayBackRate(fields);
		if (fields != null && fields.size() > 0)
		{
			handleEvent(stuckEvent, fields);
		}
		printSQMTestLog(eventTypeValue, fields);
	}

	/**
	 * Unlike the other reports, this one adds no media path or segment IP, and it uses "InValid
	 * Session" when set_start_time has not run.
	 */
	private void processVideoFirstRenderingEvent(SqmEvent event)
	{
		MGLog.i("MGSQM2", "processVideoFirstRenderingEvent\n");
		Map<String, String> fields = new HashMap<String, String>();

		if (!(event instanceof FirstVideoRenderEvent))
		{
			MGLog.w(TAG, "Error Event type from processVideoFirstRenderingEvent");
			return;
		}
		FirstVideoRenderEvent firstVideoRenderEvent = (FirstVideoRenderEvent) event;

		String eventTypeKey = firstVideoRenderEvent.getEventType().getKey();
		int eventTypeValue = firstVideoRenderEvent.getEventType().getCode();

		fields.put(eventTypeKey, String.valueOf(eventTypeValue));
		fields.put(
				DataUsageField.Session.getKey(),
				(mDataUsageEvent != null ? mDataUsageEvent.getSession()
						: "InValid Session"));
		fields.put(FirstVideoRenderField.MG_MSG_GETURL_TIME.getKey(),
				String.valueOf(firstVideoRenderEvent.getGetUrlTime()));
		fields.put(FirstVideoRenderField.MG_MSG_FFRAME_TIME.getKey(),
				String.valueOf(firstVideoRenderEvent.getFirstFrameTime()));
		fields.put(FirstVideoRenderField.MG_MSG_START_TIME.getKey(),
				String.valueOf(firstVideoRenderEvent.getStartTime()));
		fields.put(FirstVideoRenderField.LastSession.getKey(),
				firstVideoRenderEvent.getLastSession());
		fields.put(FirstVideoRenderField.MG_MSG_STATUS.getKey(),
				String.valueOf(firstVideoRenderEvent.getStatus()));

		fields.put(SqmEvent.KEY_EXTRA_INFO, String.valueOf(firstVideoRenderEvent.getExtraInfo()));

		updatePlayBackRate(fields);

		// Adds URL, type, codec, resolution, frame rate, bitrate and audio details before sending.
		if (updateCurrentMediaInfo(fields))
		{
			if (fields != null && fields.size() > 0)
			{
				handleEvent(firstVideoRenderEvent, fields);
			}
			printSQMTestLog(eventTypeValue, fields);
		}

	}

	public static void setEnableSQM(boolean enable)
	{
		isEnableSqm = enable;
	}

	public static void setSqmListener(IMGSqmListener sqmListener)
	{
		MGLog.d("SQMTEST", "mSqmNotifyListener =" + mSqmNotifyListener);
		mSqmNotifyListener = sqmListener;
	}

	/**
	 * Returns false only for a null map. Otherwise it returns true, even when the player is gone
	 * and only the URL could be filled.
	 */
	private boolean updateCurrentMediaInfo(Map<String, String> fields)
	{
		if (fields == null)
		{
			return false;
		}
		MediaInfo2 mediaInfo = updateMediaInfo();
		if (mediaInfo != null)
		{
			fields.put(MediaInfoField.MG_MSG_PROGRAM_URL.getKey(), mediaInfo.getProgramUrl());
			fields.put(MediaInfoField.MG_MSG_MEDIA_INFO_TYPE.getKey(), mediaInfo.getMediaInfoType());
			fields.put(MediaInfoField.MG_MSG_MEDIA_INFO_VIDEO_CODEC.getKey(),
					mediaInfo.getVideoCodec());
			fields.put(MediaInfoField.MG_MSG_MEDIA_INFO_VIDEO_RESOLUTION.getKey(),
					mediaInfo.getVideoResolution());
			fields.put(MediaInfoField.MG_MSG_MEDIA_INFO_VIDEO_FRAMERATE.getKey(),
					mediaInfo.getVideoFrameRate());
			fields.put(MediaInfoField.MG_MSG_MEDIA_INFO_VIDEO_BITRATE.getKey(),
					mediaInfo.getVideoBitrate());
			fields.put(MediaInfoField.MG_MSG_MEDIA_INFO_AUDIO_CODEC.getKey(),
					mediaInfo.getAudioCodec());
			fields.put(MediaInfoField.MG_MSG_MEDIA_INFO_AUDIO_CHANNELS.getKey(),
					String.valueOf(mediaInfo.getAudioChannels()));
			fields.put(MediaInfoField.MG_MSG_MEDIA_INFO_AUDIO_SAMPLERATE.getKey(),
					String.valueOf(mediaInfo.getAudioSampleRate()));

		}
		return true;
	}

	/**
	 * Reads tracks from the player. Audio-only gives "Audio", video-only gives "Video", both gives
	 * "AV". If neither exists it returns with only the URL set. Each loop overwrites the fields,
	 * so the last track's values are kept.
	 */
	private MediaInfo2 updateMediaInfo()
	{
		MediaInfo2 mediaInfo = new MediaInfo2();
		mediaInfo.setProgramUrl(mPath);
		try
		{
			if (mPlayer != null && mPlayer.get() != null)
			{
				mVideoTracks = mPlayer.get().getVideoTracks();
				mAudioTracks = mPlayer.get().getAudioTracks();
				if (mVideoTracks == null && mAudioTracks != null)
				{
					mediaInfo.setMediaInfoType("Audio");
				}
				else if (mVideoTracks != null && mAudioTracks == null)
				{
					mediaInfo.setMediaInfoType("Video");
				}
				else if (mVideoTracks == null || mAudioTracks == null)
				{
					// no tracks at all
					return mediaInfo;
				}
				else
				{
					mediaInfo.setMediaInfoType("AV");
				}

				if (mVideoTracks != null && mVideoTracks.length > 0)
				{
					for (ITrackInfo track : mVideoTracks)
					{
						mediaInfo.setVideoCodec(track.getCodecName());
						mediaInfo.setVideoResolution(track.getVideoResolution());
						mediaInfo.setVideoFrameRate(track.getVideoFrameRate());
						// The player's video bitrate is divided by 1000 before it is stored.
						mediaInfo.setVideoBitrate(String
								.valueOf(mPlayer.get().getVideoBitrate() / 1000));
					}
				}
				if (mAudioTracks != null)
				{
					for (ITrackInfo track : mAudioTracks)
					{
						mediaInfo.setAudioCodec(track.getCodecName());
						mediaInfo.setAudioChannels(track.getAudioChannels());
						mediaInfo.setAudioSampleRate(track.getAudioSampleRate());
					}
				}
			}
		}
		catch (Exception e)
		{
			MGLog.i("MGSQM2", "Exception start");
			e.printStackTrace();
			MGLog.i("MGSQM2", "Exception end");
		}
		return mediaInfo;
	}

	/**
	 * With no setPlaybackRate call, the stored value is "1.0".
	 */
	private void updatePlayBackRate(Map<String, String> fields)
	{
		if (fields != null)
		{
			fields.put(SqmEvent.KEY_PLAYBACK_RATE, String.valueOf(mPlaybackRate));
		}
	}

	/**
	 * Runs once, because a second call finds the thread already set. The thread is started before
	 * createEventHandler because getLooper needs a running thread. The crash logger is set up
	 * once, only when the switch is on.
	 */
	public void initSQM()
	{
		MGLog.d(TAG, "initSQM mEventHandlerThread =" + mEventHandlerThread);
		if (mEventHandlerThread == null)
		{
			mEventHandlerThread = new HandlerThread("SQMHandlerThread");
			mEventHandlerThread.start();
			createEventHandler();
			if (MGLog.getCrashLogSwitch())
			{
				mExInit = CrashLogger.getInstance();
				MGLog.d(TAG, "mExInit =" + mExInit);
				mExInit.init();
			}
		}

	}

	public void player_back_complete(int what)
	{
		MGLog.i(TAG, "**** player_back_complete ****");
		mIsCompletion = true;
	}

	/**
	 * Without a Bundle, the action stays -1 and the session is not touched. With one, its session
	 * and subsession are also written into the shared traffic event.
	 */
	public void player_error(int what, int extra, Object obj)
	{
		PlayerErrorEvent playerError = new PlayerErrorEvent();
		int errorAction = -1;
		String errSession = null, errSubSession = null;
		int failedDetailCode = 0, commonInfo = 0;

		Bundle errorBundle = null;
		if (obj instanceof Bundle)
		{
			errorBundle = (Bundle) obj;
			MGLog.i(TAG, "player_error errorBundle =" + errorBundle);
		}
		if (errorBundle != null)
		{
			// 27000010 / 27000011: session and subsession keys
			errSession = errorBundle.getString(String.valueOf(27000010));
			errSubSession = errorBundle.getString(String.valueOf(27000011));
			errorAction = errorBundle.getInt(PlayerErrorEvent.KEY_ERROR_ACTION);
			MGLog.i(TAG, "player_error errAction =" + errorAction);
			if (mDataUsageEvent != null)
			{
				mDataUsageEvent.setSession(errSession);
				mDataUsageEvent.setSubsession(errSubSession);
			}

		}

		// Only for 10000109 do the detail code and common info come from the Bundle (Bundle.getInt
		// gives 0 for a missing key); other codes use extra as the detail.
		if (what == 10000109)
		{
			if (errorBundle != null)
			{
				commonInfo = errorBundle.getInt(PlayerErrorEvent.KEY_COMMON_INFO);
				failedDetailCode = errorBundle.getInt(PlayerErrorEvent.KEY_FAILED_DETAIL);
			}
			playerError.setFailedDetailCode(failedDetailCode);
			playerError.setCommonInfo(String.valueOf(commonInfo));
		}
		else
		{
			playerError.setFailedDetailCode(extra);
		}

		playerError.setTimestamp(System.currentTimeMillis());
		playerError.setErrorCode(what);
		playerError.setErrorAction(errorAction);
		addEvent(playerError);
	}

	public void player_info(int what, int arg2, Object obj, WeakReference<MGMediaPlayer> reference)
	{
		// The player reference and data source are refreshed on every call, before the switch, so
		// later reports use the latest URL.
		mPlayer = reference;
		if (mPlayer != null && mPlayer.get() != null)
		{
			mPath = mPlayer.get().getDataSource();
		}
		Bundle firstBundle;
		String currentSession = null, currentSubsession = null;
		switch (what)
		{
		// Rendering start (see log label). It clears manual quality and any pending seek flag,
		// then takes the session from the Bundle.
		case 3:
			MGLog.i("MGSQM2", "MEDIA_INFO_VIDEO_RENDERING_START mPath=" + mPath);
			mIsManualPlayQuality = false;

			if (mSeekComplete)
			{
				mSeekComplete = false;
			}
			firstBundle = (Bundle) obj;
			MGLog.i("MGSQM2", "firstBundle=" + firstBundle);
			if (firstBundle != null)
			{
				currentSession = firstBundle.getString(String.valueOf(27000010));
				currentSubsession = firstBundle.getString(String.valueOf(27000011));
				if (mDataUsageEvent != null)
				{
					mDataUsageEvent.setSession(currentSession);
					mDataUsageEvent.setSubsession(currentSubsession);
				}
				// A live seek updates the action and clears the flag, but posts no first-render
				// event and keeps mLastSessionId.
				if (currentSession != null && mIsPlayerLiveSeek)
				{
					MGLog.d(TAG, "This seek is live seeking return");
					if (mDataUsageEvent != null)
					{
						mDataUsageEvent.setAction(String.valueOf(SqmEvent.ACTION_LIVE_SEEK));
					}
					mIsPlayerLiveSeek = false;
					break;
				}

				// The same event object is posted at each rendering start, with the URL time and
				// timestamp set to now.
				if (mFirstVideoRenderEvent != null)
				{
					mFirstVideoRenderEvent.setGetUrlTime(System.currentTimeMillis());
					mFirstVideoRenderEvent.setLastSession(mLastSessionId);
					mFirstVideoRenderEvent.setTimestamp(System.currentTimeMillis());
					addEvent(mFirstVideoRenderEvent);
				}
				mLastSessionId = currentSession;
			}
			break;
		case 701:
			MGLog.i("MGSQM2", "MEDIA_INFO_BUFFERING_START " + arg2);
			mStuckEvent = new StuckEvent();
			mStuckEvent.setStart(System.currentTimeMillis());
			mStuckEvent.setReason(String.valueOf(arg2));
			break;
		// Buffering end (see log label): the stuck report is skipped after a seek or while manual
		// quality is set. If no new 701 arrived, a second 702 posts the same stuck object again.
		case 702:
			MGLog.i("MGSQM2", "MEDIA_INFO_BUFFERING_END " + arg2);
			if (mSeekComplete)
			{
				mSeekComplete = false;
				break;
			}
			if (mIsManualPlayQuality)
			{
				MGLog.i("MGSQM2", "end mIsManualPlayQuality ="
						+ mIsManualPlayQuality);
				break;
			}
			if (mStuckEvent != null)
			{
				mStuckEvent.setEnd(System.currentTimeMillis());
				mStuckEvent.setTimestamp(System.currentTimeMillis());
				addEvent(mStuckEvent);
			}
			break;
		// TS segment events carry the segment URL and server IP
		case 10108:
		case 10109:
		case 10110:
			// Casting null is allowed, so the cast before the null check does not throw.
			Bundle tsTrackBundle = (Bundle) obj;
			if (obj != null)
			{
				mSqmMediaPath = tsTrackBundle.getString(FFP_PROP_HTTP_REQ);
				mSqmMediaSegmentIp = tsTrackBundle.getString(FFP_PROP_IP_ADDR);
			}
			break;
		// The String in obj is only logged; the first-render start time is reset to now.
		case 10301:
			String dataSource = (String) obj;
			MGLog.i("MGSQM2", "dataSource==" + dataSource);
			if (mFirstVideoRenderEvent != null)
			{
				mFirstVideoRenderEvent.setStartTime(System.currentTimeMillis());
			}
			break;
		// Slow bandwidth is reported as an error with arg2 as the detail code and the report
		// action.
		case 20000001:
			MGLog.i("MGSQM2", "MG_MEDIA_INFO_SLOW_BANDWIDTH ");
			PlayerErrorEvent slowBandwidthError = new PlayerErrorEvent();
			slowBandwidthError.setErrorCode(what);
			slowBandwidthError.setFailedDetailCode(arg2);
			slowBandwidthError.setErrorAction(PlayerErrorEvent.ERROR_ACTION_REPORT);
			slowBandwidthError.setTimestamp(System.currentTimeMillis());
			addEvent(slowBandwidthError);
			break;
		case 20000002:
			MGLog.i("MGSQM2", "MG_MEDIA_INFO_TS_DOWNLOAD_DONE arg2== " + arg2);
			// Only arg2 == -1 counts as a failure, reported under code 10000201.
			if (arg2 == -1)
			{
				PlayerErrorEvent trackDownLoadError = new PlayerErrorEvent();
				trackDownLoadError.setErrorCode(10000201);
				trackDownLoadError.setFailedDetailCode(arg2);
				trackDownLoadError.setErrorAction(PlayerErrorEvent.ERROR_ACTION_REPORT);
				trackDownLoadError.setTimestamp(System.currentTimeMillis());
				addEvent(trackDownLoadError);
			}
			break;
		// traffic statistics
		case 27000000:
			Bundle subBundle = (Bundle) obj;
			if (subBundle != null)
			{
				int action = subBundle.getInt(String.valueOf(27000018));
				MGLog.i("MGSQM2", "SQM MGEVENT_TRAFFIC_STATISTICS action==" + action);
				if (action == SqmEvent.ACTION_MANUAL_QUALITY)
				{
					mIsManualPlayQuality = true;
				}
				else if (action == SqmEvent.ACTION_NETWORK_SWITCH)
				{
					mNetworkSwitcher = true;
				}
				else if (action == SqmEvent.ACTION_AUTO_QUALITY)
				{
					mIsAutoPlayQuality = true;
				}
				addDataUsageEvent(subBundle);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the player reference and passes the duration to the first-render event, if one
	 * exists.
	 */
	public void player_prepared(int mDuration, WeakReference<MGMediaPlayer> reference)
	{
		mPlayer = reference;
		if (mFirstVideoRenderEvent != null)
		{
			mFirstVideoRenderEvent.setPrepared(mDuration);
		}
	}

	public void player_release()
	{
		MGLog.i(TAG, "**** player_release ****");
		// Clearing the segment URL makes the next playback's reports fall back to mPath until new
		// segment info arrives.
		mSqmMediaPath = null;
	}

	/**
	 * Sends a final traffic report unless playback just completed, adds the byte counts when
	 * either is positive, and then clears the completion flag.
	 */
	public void player_reset(long mBytesTransfer, long mMobileBytes, Bundle dataBundle)
	{
		MGLog.i(TAG, "**** player_reset data usage **** dataBundle=" + dataBundle);
		if (!mIsCompletion)
		{
			addDataUsageEvent(dataBundle);
		}

		if (mBytesTransfer > 0 || mMobileBytes > 0)
		{
			MGLog.i(TAG, "**** player_reset totalData==" + mBytesTransfer);
			recordDataUsage(mBytesTransfer, mMobileBytes);
		}
		mIsCompletion = false;
	}

	/**
	 * The second argument is mobile bytes and wifi is total minus mobile. Example: last mobile 100
	 * and wifi 400, now total 800 and mobile 300, so wifi is 500; 200 and 100 are added. A counter
	 * that drops adds 0 but still becomes the new snapshot.
	 */
	public void recordDataUsage(long mTotalBytes, long mBytesTransfer)
	{
		mCurrentDataUsage = mBytesTransfer;
		mCurrentWifiUsage = mTotalBytes - mCurrentDataUsage;

		long dataUsage = mCurrentDataUsage >= mLastTimeDataUsage ? mCurrentDataUsage
				- mLastTimeDataUsage : 0;
		long wifiUsage = mCurrentWifiUsage >= mLastTimeWifiUsage ? mCurrentWifiUsage
				- mLastTimeWifiUsage : 0;

		mDataUsage = dataUsage + mDataUsage;
		mWifiDataUsage = wifiUsage + mWifiDataUsage;

		MGLog.i(TAG, "MGSqm.mDataUsage=" + mDataUsage + "  MGSqm.mWifiDataUsage="
				+ mWifiDataUsage + " totalData=" + mTotalBytes);

		mLastTimeDataUsage = mCurrentDataUsage;
		mLastTimeWifiUsage = mCurrentWifiUsage;
	}

	public void seekComplete()
	{
		mSeekComplete = true;
		MGLog.i(TAG, "seekComplete");
	}

	public void setIsLiveSeek(boolean isLiveSeek)
	{
		mIsPlayerLiveSeek = isLiveSeek;
	}

	public void setPlaybackRate(float rate)
	{
		mPlaybackRate = rate;
	}

	/**
	 * Creates the first-render event on first call, which turns on first-render tracking.
	 */
	public void setPremiereReason(int reason)
	{
		if (mFirstVideoRenderEvent == null)
		{
			mFirstVideoRenderEvent = new FirstVideoRenderEvent();
		}
		mFirstVideoRenderEvent.setPremiereReason(reason);
	}

	/**
	 * Copies session and subsession from the Bundle into the shared traffic event, if it exists; a
	 * null Bundle changes nothing.
	 */
	public void setSessionData(Bundle mObjSid)
	{
		Bundle mData = mObjSid;
		String mCurSid = null;
		String mSubSid = null;
		if (mData != null)
		{
			mCurSid = mData.getString(String.valueOf(27000010));
			mSubSid = mData.getString(String.valueOf(27000011));
			if (mDataUsageEvent != null)
			{
				mDataUsageEvent.setSession(mCurSid);
				mDataUsageEvent.setSubsession(mSubSid);
			}
		}
	}

	/**
	 * Starts the first-render timer, creates the shared traffic event on first call, and sets its
	 * action to start.
	 */
	public void set_start_time()
	{
		if (mFirstVideoRenderEvent != null)
		{
			mFirstVideoRenderEvent.setStartTime(System.currentTimeMillis());
		}
		if (mDataUsageEvent == null)
		{
			mDataUsageEvent = new DataUsageEvent();
		}

		if (mDataUsageEvent != null)
		{
			mDataUsageEvent.setAction(String.valueOf(SqmEvent.ACTION_START));
		}

	}

	public void set_url(String mPath)
	{
		this.mPath = mPath;
	}

	private void addDataUsageEvent(Bundle dataUsage)
	{
		// Does nothing until set_start_time has created the shared event, so earlier traffic data
		// is dropped.
		if (mDataUsageEvent instanceof DataUsageEvent)
		{
			if (dataUsage != null)
			{
				// Bundle keys 27000010..27000017 hold the traffic statistics fields;
				// play times are given in seconds
				String session = dataUsage.getString(String.valueOf(27000010));
				String subSession = dataUsage.getString(String.valueOf(27000011));
				int dataUsageTotle = dataUsage.getInt(String.valueOf(27000012));
				long startPlayTime = dataUsage.getInt(String.valueOf(27000013));
				long endPlayTime = dataUsage.getInt(String.valueOf(27000014));
				int netType = dataUsage.getInt(String.valueOf(27000015));
				int playDuration = dataUsage.getInt(String.valueOf(27000016));
				String hostIp = dataUsage.getString(String.valueOf(27000017));
				mDataUsageEvent.setSession(session);
				mDataUsageEvent.setSubsession(subSession);
				mDataUsageEvent.setDataUsage(String.valueOf(dataUsageTotle));
				// The seconds are widened to long before multiplying, so large values do not
				// overflow int. Example: 1700 becomes 1,700,000 ms.
				mDataUsageEvent.setBeginTime(startPlayTime * 1000);
				mDataUsageEvent.setEndTime(endPlayTime * 1000);
				mDataUsageEvent.setNetType(String.valueOf(netType));
				mDataUsageEvent.setPlayDuration(String.valueOf(playDuration));
				mDataUsageEvent.setHostIp(hostIp);
				mDataUsageEvent.setTimestamp(System.currentTimeMillis());
				addEvent(mDataUsageEvent);

			}
		}

	}

	/**
	 * Posts the event object itself, not a copy, so changes made before the handler runs show in
	 * its report. Events are dropped when initSQM has not run.
	 */
	private void addEvent(SqmEvent event)
	{
		if (mEventHandler != null)
		{
			Message m = mEventHandler.obtainMessage();
			m.obj = event;
			mEventHandler.sendMessage(m);
		}
	}

}
