/*
 * Plain stand-in for the IxveVik (MG) player core, which decodes and renders (a device here). It
 * plays through com.standin.player.PlayCore (opens the source, reports duration, size, tracks,
 * prepared, seek-complete and completion, counts the bytes it reads) and feeds the SDK's quality
 * statistics, MGSqm, as the core does: the source at open, first render, seeks, rate, and the
 * traffic of each play at its end or stop. Listener calls come on the main looper.
 */
package com.ixvevik.player;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixvevik.player.misc.ITrackInfo;
import com.ixvevik.player.sqm.MGSqm;
import com.ixvevik.player.sqm.SqmEvent;
import com.standin.player.PlayCore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MGMediaPlayer implements IMGPlayer, PlayCore.Listener {
	/** Open failure: MediaPlayer's MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO. */
	public static final int ERROR_OPEN = 1;
	public static final int ERROR_OPEN_EXTRA = -1004;

	private final PlayCore mCore;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final WeakReference<MGMediaPlayer> mRef = new WeakReference<MGMediaPlayer>(this);
	private IMGPlayerListener mListener = null;
	private boolean mOpened = false;
	private boolean mStartWanted = false;
	private boolean mRendered = false;
	private boolean mLiveSeek = false;
	private int mSeekAtStart = 0;
	private String mSession = null;
	private int mSubsession = 0;
	private long mBeginMs = 0;
	private ITrackInfo[] mAudioTracks = null;
	private ITrackInfo[] mVideoTracks = null;
	private long mVideoBitrate = 0;
	private boolean mDolbyCodec = false;
	private final int[] mDolby = new int[7];
	private final int[] mMix = new int[3];
	private String mDolbyWave = null;

	public MGMediaPlayer(Context context) {
		mCore = new PlayCore(context, this);
	}

	private static MGSqm sqm() {
		return MGSqm.getEnableSQM() ? MGSqm.getSqmInstance() : null;
	}

	public void setListener(IMGPlayerListener listener) {
		mListener = listener;
	}

	public void setSeekAtStart(int ms) {
		mSeekAtStart = ms;
	}

	/** Opens the source; a failure is reported as an error once the listener can hear it. */
	public void setDataSource(String url) {
		mSession = UUID.randomUUID().toString();
		mSubsession = 1;
		mRendered = false;
		open(url);
		MGSqm sqm = sqm();
		if (sqm != null) {
			sqm.set_url(url);
			sqm.setPremiereReason(0);
			sqm.set_start_time();
			sqm.player_info(10301, 0, url, mRef);
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onInfo(MGMediaPlayer.this, 10301, 0);
				}
			}
		});
	}

	private void open(String url) {
		mOpened = mCore.open(url);
		List<ITrackInfo> audio = new ArrayList<ITrackInfo>();
		List<ITrackInfo> video = new ArrayList<ITrackInfo>();
		mVideoBitrate = 0;
		mDolbyCodec = false;
		for (MediaFormat format : mCore.getFormats()) {
			String mime = format.getString(MediaFormat.KEY_MIME);
			if (mime == null) {
				continue;
			}
			if (mime.startsWith("audio/")) {
				audio.add(new TrackInfo(format));
				mDolbyCodec |= mime.contains("ac3");
			} else if (mime.startsWith("video/")) {
				video.add(new TrackInfo(format));
				if (mVideoBitrate == 0 && format.containsKey(MediaFormat.KEY_BIT_RATE)) {
					mVideoBitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
				}
			}
		}
		mAudioTracks = audio.isEmpty() ? null : audio.toArray(new ITrackInfo[0]);
		mVideoTracks = video.isEmpty() ? null : video.toArray(new ITrackInfo[0]);
	}

	public void prepareAsync() {
		if (mOpened) {
			mCore.prepareAsync();
			return;
		}
		MGSqm sqm = sqm();
		if (sqm != null) {
			sqm.player_error(ERROR_OPEN, ERROR_OPEN_EXTRA, null);
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onError(MGMediaPlayer.this, ERROR_OPEN, ERROR_OPEN_EXTRA);
				}
			}
		});
	}

	public void start() {
		mStartWanted = true;
		if (!mCore.isPrepared()) {
			return;
		}
		mCore.start();
		if (!mRendered) {
			mRendered = true;
			mBeginMs = System.currentTimeMillis();
			rendered();
		}
	}

	/** The picture starts: info 3 with the session. */
	private void rendered() {
		MGSqm sqm = sqm();
		if (sqm != null) {
			sqm.player_info(3, 0, session(), mRef);
		}
		if (mListener != null) {
			mListener.onInfo(this, 3, 0);
		}
	}

	public void pause() {
		mStartWanted = false;
		mCore.pause();
	}

	public void seekTo(int ms) {
		mLiveSeek = false;
		mCore.seekTo(ms);
	}

	public void playLiveSeek(int ms) {
		MGSqm sqm = sqm();
		if (sqm != null) {
			sqm.setIsLiveSeek(true);
		}
		mLiveSeek = true;
		mCore.seekTo(ms);
	}

	public void setPlaybackRate(float rate) {
		mCore.setRate(rate);
		MGSqm sqm = sqm();
		if (sqm != null) {
			sqm.setPlaybackRate(rate);
		}
	}

	/** Reopens another bitrate's URL at the current position, after the old one's traffic report. */
	public void playQuality(String url, MGChangeQualityMode mode) {
		int position = mCore.getCurrentPosition();
		boolean playing = mCore.isPlaying();
		MGSqm sqm = sqm();
		if (sqm != null && mOpened) {
			Bundle traffic = traffic();
			traffic.putInt("27000018", mode == MGChangeQualityMode.MG_SWITCH_AUTO ? SqmEvent.ACTION_AUTO_QUALITY
					: SqmEvent.ACTION_MANUAL_QUALITY);
			sqm.player_info(27000000, 0, traffic, mRef);
		}
		mSubsession++;
		open(url);
		mSeekAtStart = position;
		mStartWanted = playing;
		prepareAsync();
	}

	/** Stops the play: its traffic goes to MGSqm with the process's byte counts. */
	public void stop() {
		MGSqm sqm = sqm();
		if (sqm != null && mOpened) {
			sqm.player_reset(PlayCore.totalBytes(MGMediaPlayer.class), PlayCore.mobileBytes(MGMediaPlayer.class), traffic());
			sqm.player_release();
		}
		mOpened = false;
		mStartWanted = false;
		mCore.release();
	}

	private Bundle session() {
		Bundle b = new Bundle();
		b.putString("27000010", mSession);
		b.putString("27000011", String.valueOf(mSubsession));
		return b;
	}

	/** This play's traffic, as MGSqm reads it: times in s since the epoch. */
	private Bundle traffic() {
		Bundle b = session();
		long begin = mBeginMs > 0 ? mBeginMs : System.currentTimeMillis();
		b.putInt("27000012", (int) mCore.getBytes());
		b.putInt("27000013", (int) (begin / 1000));
		b.putInt("27000014", (int) (System.currentTimeMillis() / 1000));
		b.putInt("27000015", mCore.getNetType());
		b.putInt("27000016", (int) (mCore.getPlayedMs() / 1000));
		b.putString("27000017", mCore.getHost());
		return b;
	}

	public boolean isPlaying() {
		return mCore.isPlaying();
	}

	public int getCurrentPosition() {
		return mCore.getCurrentPosition();
	}

	public int getDuration() {
		return mCore.getDuration();
	}

	public int getBufferingPercentage() {
		return mCore.getBufferPercent();
	}

	public int getVideoWidth() {
		return mCore.getWidth();
	}

	public int getVideoHeight() {
		return mCore.getHeight();
	}

	/** Seconds the picture has run. */
	public float getWatchedSeconds() {
		return mCore.getPlayedMs() / 1000f;
	}

	public ITrackInfo[] getVideoTracks() {
		return mVideoTracks;
	}

	/** In bits per second, from the video format; 0 when it does not say. */
	public long getVideoBitrate() {
		return mVideoBitrate;
	}

	// PlayCore.Listener

	public void onPrepared() {
		if (mListener != null) {
			mListener.onPrepared(this);
			mListener.onVideoSizeChanged(this, mCore.getWidth(), mCore.getHeight(), 1, 1);
		}
		MGSqm sqm = sqm();
		if (sqm != null) {
			sqm.player_prepared(mCore.getDuration(), mRef);
		}
		if (mSeekAtStart > 0) {
			mCore.setStartPosition(mSeekAtStart);
			mSeekAtStart = 0;
		}
		if (mStartWanted) {
			start();
		}
	}

	public void onSeekComplete() {
		MGSqm sqm = sqm();
		if (sqm != null) {
			sqm.seekComplete();
		}
		if (mListener != null) {
			mListener.onSeekComplete(this);
		}
		// After a live seek the picture starts again.
		if (mLiveSeek) {
			mLiveSeek = false;
			rendered();
		}
	}

	public void onBuffering(int percent) {
		if (mListener != null) {
			mListener.onBufferingUpdate(this, percent);
		}
	}

	public void onCompletion() {
		MGSqm sqm = sqm();
		if (sqm != null) {
			sqm.player_info(27000000, 0, traffic(), mRef);
			sqm.player_back_complete(0);
		}
		if (mListener != null) {
			mListener.onCompletion(this, 0);
		}
	}

	// IMGPlayer

	public void mixAudioTracks(int associateIndex, int mainAssoPref, int mixSwitch) {
		mMix[0] = associateIndex;
		mMix[1] = mainAssoPref;
		mMix[2] = mixSwitch;
	}

	public void setDolbyOutputWave(String wavePath) {
		mDolbyWave = wavePath;
	}

	public long getVideoCachedDuration() {
		return mCore.getCachedMs();
	}

	public void setDolbyEndpoint(int value) {
		mDolby[0] = value;
	}

	public void setDolbyDapOnoff(int value) {
		mDolby[1] = value;
	}

	public void setDolbyDialogEnhancementGain(int value) {
		mDolby[2] = value;
	}

	public void setDolbyMainAssoPref(int value) {
		mDolby[3] = value;
	}

	public void setDolbyMainIndex(int value) {
		mDolby[4] = value;
	}

	public void setDolbyAssociatedIndex(int value) {
		mDolby[5] = value;
	}

	public void setDolbyMixerSwitch(int value) {
		mDolby[6] = value;
	}

	/** True when an audio track is AC-3 or E-AC-3. */
	public boolean isUsingDolbyCodec() {
		return mDolbyCodec;
	}

	public ITrackInfo[] getAudioTracks() {
		return mAudioTracks;
	}

	public String getDataSource() {
		return mCore.getUrl();
	}

	/**
	 * A track from its format. An audio track that is not auto-selected (an HLS rendition with
	 * AUTOSELECT=NO, such as audio description) is an associate track.
	 */
	private static class TrackInfo implements ITrackInfo {
		private final MediaFormat mFormat;

		TrackInfo(MediaFormat format) {
			mFormat = format;
		}

		private int integer(String key) {
			return mFormat.getNumber(key, 0).intValue();
		}

		public int getAudioType() {
			return mFormat.containsKey(MediaFormat.KEY_IS_AUTOSELECT) && integer(MediaFormat.KEY_IS_AUTOSELECT) == 0 ? 1 : 0;
		}

		public String getLanguage() {
			return mFormat.getString(MediaFormat.KEY_LANGUAGE);
		}

		public String getCodecName() {
			return mFormat.getString(MediaFormat.KEY_MIME);
		}

		public String getVideoResolution() {
			return integer(MediaFormat.KEY_WIDTH) + "x" + integer(MediaFormat.KEY_HEIGHT);
		}

		public String getVideoFrameRate() {
			Number rate = mFormat.getNumber(MediaFormat.KEY_FRAME_RATE, 0);
			return rate.floatValue() == rate.intValue() ? String.valueOf(rate.intValue()) : String.valueOf(rate);
		}

		public int getAudioChannels() {
			return integer(MediaFormat.KEY_CHANNEL_COUNT);
		}

		public int getAudioSampleRate() {
			return integer(MediaFormat.KEY_SAMPLE_RATE);
		}
	}
}
