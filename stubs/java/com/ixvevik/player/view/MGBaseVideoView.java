/*
 * Plain stand-in for the IxveVik (MG) player SDK's video view (a renderer here: it shows nothing).
 * It owns one MGMediaPlayer per source and keeps the target state a video view keeps: the start
 * position, whether play was asked for, and the settings the app makes, which the getters return.
 */
package com.ixvevik.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.FrameLayout;

import com.ixvevik.player.IMGPlayer;
import com.ixvevik.player.IMGPlayerListener;
import com.ixvevik.player.MGMediaPlayer;

import java.util.HashMap;

public class MGBaseVideoView extends FrameLayout {
	private MGMediaPlayer mPlayer = null;
	private IMGPlayerListener mListener = null;
	private int mSeekAtStart = 0;
	private MGVideoView.MGScaleMode mScaleMode = MGVideoView.MGScaleMode.MG_SCALE_MODE_FIT;
	private boolean mSharpen = false;
	private int mBandwidthInterval = 0;
	private int mBandwidthCount = 0;
	private int mAudioIndex = 0;
	private String mRecordingFile = null;

	public MGBaseVideoView(Context context) {
		super(context);
	}

	public void setSeekAtStart(int ms) {
		mSeekAtStart = ms;
	}

	/** A new player for the source; it opens now and prepares on the main looper. */
	public void setVideoPath(String url) {
		if (mPlayer != null) {
			mPlayer.stop();
		}
		mPlayer = new MGMediaPlayer(getContext());
		mPlayer.setListener(mListener);
		mPlayer.setSeekAtStart(mSeekAtStart);
		mSeekAtStart = 0;
		mPlayer.setDataSource(url);
		mPlayer.prepareAsync();
	}

	public void registerListener(IMGPlayerListener listener) {
		mListener = listener;
		if (mPlayer != null) {
			mPlayer.setListener(listener);
		}
	}

	/** The player of the current source, null before setVideoPath and after stopPlayback. */
	public IMGPlayer getPlayer() {
		return mPlayer;
	}

	public void start() {
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	public void pause() {
		if (mPlayer != null) {
			mPlayer.pause();
		}
	}

	public void seekTo(int ms) {
		if (mPlayer != null) {
			mPlayer.seekTo(ms);
		}
	}

	public void playLiveSeek(int ms) {
		if (mPlayer != null) {
			mPlayer.playLiveSeek(ms);
		}
	}

	public void stopPlayback() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer = null;
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mPlayer == null ? 0 : mPlayer.getDuration();
	}

	public int getBufferingPercentage() {
		return mPlayer == null ? 0 : mPlayer.getBufferingPercentage();
	}

	public int getVideoWidth() {
		return mPlayer == null ? 0 : mPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return mPlayer == null ? 0 : mPlayer.getVideoHeight();
	}

	public void setScaleMode(MGVideoView.MGScaleMode mode) {
		mScaleMode = mode;
	}

	public void setPlaybackRate(float rate) {
		if (mPlayer != null) {
			mPlayer.setPlaybackRate(rate);
		}
	}

	public void switchAudio(int index) {
		mAudioIndex = index;
	}

	public void setSharpenEnable(boolean enable) {
		mSharpen = enable;
	}

	public void setBandWidthCaclFreq(int interval, int count) {
		mBandwidthInterval = interval;
		mBandwidthCount = count;
	}

	/**
	 * The source's frame at or before the play position (to the millisecond), as a sync frame is
	 * taken, scaled to width x height; null when none can be had.
	 */
	public Bitmap getCurrentSnapshot(int width, int height) {
		if (mPlayer == null || width <= 0 || height <= 0) {
			return null;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			String url = mPlayer.getDataSource();
			if (url.startsWith("http")) {
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			Bitmap frame = null;
			for (long ms = mPlayer.getCurrentPosition(); frame == null && ms >= 0; ms--) {
				frame = retriever.getFrameAtTime(ms * 1000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
			}
			return frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true);
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing held
			}
		}
	}

	/** 0: the main content plays (this core plays no ads). */
	public int getCurContType() {
		return 0;
	}

	/** Seconds watched of the current source. */
	public float getWatchedDur() {
		return mPlayer == null ? 0 : mPlayer.getWatchedSeconds();
	}

	/** -1: no ad plays. */
	public int getCurAdIndex() {
		return -1;
	}

	public void playQuality(String url, IMGPlayer.MGChangeQualityMode mode) {
		if (mPlayer != null) {
			mPlayer.playQuality(url, mode);
		}
	}

	public void startRecording(String file) {
		mRecordingFile = file;
	}

	public void stopRecording() {
		mRecordingFile = null;
	}
}
