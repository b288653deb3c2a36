package com.huawei.playerinterface;

import android.content.Context;
import android.view.SurfaceView;

import com.huawei.playerinterface.parameter.HAGetParam;
import com.huawei.playerinterface.parameter.HASetParam;

/**
 * The player interface that MediaFactory.create returns. Times are in ms. Listener calls come on
 * the main thread.
 */
public interface DmpPlayer {

	interface OnPreparedListener {
		void onPrepared(DmpPlayer player);
	}

	interface OnCompletionListener {
		void onCompletion(DmpPlayer player);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(DmpPlayer player, int percent);
	}

	interface OnErrorListener {
		boolean onError(DmpPlayer player, int what, int extra, Object reserved);
	}

	interface OnInfoListener {
		boolean onInfo(DmpPlayer player, int what, int extra, Object value);
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(DmpPlayer player);
	}

	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(DmpPlayer player, int width, int height);
	}

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);

	void setOnSeekCompleteListener(OnSeekCompleteListener listener);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	/** Returns 0 when the value is taken. */
	int setProperties(HASetParam key, Object value);

	Object getProperties(HAGetParam key);

	void setDataSource(Context context, String url);

	void setDisplay(SurfaceView view);

	/** Opens the source; onPrepared or onError follows. */
	void prepare();

	void start();

	void pause();

	void stop();

	void release();

	/** Gives up the surface and holds the play. */
	void suspend();

	/** Takes the play up again, at posMs, or where it was for -1. */
	void resume(int posMs);

	void seekTo(int ms, int mode);

	boolean isPlaying();

	int getDuration();

	int getCurrentPosition();
}
