/*
 * Plain stand-in for the Huawei DMP player core (a decoder and renderer, which can't run here). It
 * plays through com.standin.player.PlayCore: prepare opens the source and reports prepared and the
 * video size on the main looper, or error 103 ("open media failure"); the properties set are kept
 * (HISTORY_PLAY_POINT is where play starts, VIDEO_TYPE 1 (TV) has no duration); getProperties
 * gives the Dolby values set (0 when unset), the bytes read and the read-ahead.
 */
package com.huawei.playerinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.huawei.dmpbase.DmpLog;
import com.huawei.playerinterface.parameter.HAGetParam;
import com.huawei.playerinterface.parameter.HASetParam;
import com.standin.player.PlayCore;

import java.util.EnumMap;
import java.util.Map;

class DmpStandInPlayer implements DmpPlayer, PlayCore.Listener {
	private static final String TAG = "DmpStandInPlayer";
	static final int ERROR_OPEN = 103;

	private final PlayCore mCore;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<HASetParam, Object> mProperties = new EnumMap<HASetParam, Object>(HASetParam.class);
	private String mUrl;
	private SurfaceView mDisplay = null;
	private boolean mSuspendedPlaying = false;
	private OnPreparedListener mPrepared;
	private OnCompletionListener mCompletion;
	private OnBufferingUpdateListener mBuffering;
	private OnErrorListener mError;
	private OnInfoListener mInfo;
	private OnSeekCompleteListener mSeekComplete;
	private OnVideoSizeChangedListener mVideoSize;

	DmpStandInPlayer(Context context, String url) {
		mCore = new PlayCore(context, this);
		mUrl = url;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mPrepared = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mCompletion = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mBuffering = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mError = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		mInfo = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mSeekComplete = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mVideoSize = listener;
	}

	public int setProperties(HASetParam key, Object value) {
		mProperties.put(key, value);
		return 0;
	}

	private int property(HASetParam key) {
		Object value = mProperties.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public Object getProperties(HAGetParam key) {
		switch (key) {
		case DOLBY_DAA_END_POINT:
			return property(HASetParam.SET_DOLBY_DAA_END_POINT);
		case DOLBY_DAA_DAP_ONOFF:
			return property(HASetParam.SET_DOLBY_DAA_DAP_ONOFF);
		case DOLBY_DAA_DIALOG_ENHANCEMENT:
			return property(HASetParam.SET_DOLBY_DAA_DIALOG_ENHANCEMENT);
		case DOWNLOADED_SIZE:
			return Long.valueOf(mCore.getBytes());
		case BUFFER_LENTH:
			return Integer.valueOf((int) mCore.getCachedMs());
		default:
			return null;
		}
	}

	public void setDataSource(Context context, String url) {
		mUrl = url;
	}

	/** Nothing is drawn on it. */
	public void setDisplay(SurfaceView view) {
		mDisplay = view;
	}

	public void prepare() {
		DmpLog.i(TAG, "prepare " + mUrl);
		if (mCore.open(mUrl)) {
			mCore.setStartPosition(property(HASetParam.HISTORY_PLAY_POINT));
			mCore.prepareAsync();
			return;
		}
		mHandler.post(new Runnable() {
			public void run() {
				DmpLog.i(TAG, "open media failure " + mUrl);
				if (mError != null) {
					mError.onError(DmpStandInPlayer.this, ERROR_OPEN, 0, "open media failure");
				}
			}
		});
	}

	public void start() {
		mCore.start();
	}

	public void pause() {
		mCore.pause();
	}

	public void stop() {
		mCore.pause();
	}

	public void release() {
		mCore.release();
	}

	public void suspend() {
		mSuspendedPlaying = mCore.isPlaying();
		mCore.pause();
	}

	public void resume(int posMs) {
		if (posMs >= 0) {
			mCore.setStartPosition(posMs);
		}
		if (mSuspendedPlaying) {
			mCore.start();
		}
	}

	public void seekTo(int ms, int mode) {
		mCore.seekTo(ms);
	}

	public boolean isPlaying() {
		return mCore.isPlaying();
	}

	public int getDuration() {
		return property(HASetParam.VIDEO_TYPE) == 1 ? 0 : mCore.getDuration();
	}

	public int getCurrentPosition() {
		return mCore.getCurrentPosition();
	}

	// PlayCore.Listener

	public void onPrepared() {
		DmpLog.i(TAG, "prepared, duration " + mCore.getDuration());
		if (mPrepared != null) {
			mPrepared.onPrepared(this);
		}
		if (mVideoSize != null) {
			mVideoSize.onVideoSizeChanged(this, mCore.getWidth(), mCore.getHeight());
		}
	}

	public void onSeekComplete() {
		if (mSeekComplete != null) {
			mSeekComplete.onSeekComplete(this);
		}
	}

	public void onBuffering(int percent) {
		if (mBuffering != null) {
			mBuffering.onBufferingUpdate(this, percent);
		}
	}

	public void onCompletion() {
		if (mCompletion != null) {
			mCompletion.onCompletion(this);
		}
	}
}
