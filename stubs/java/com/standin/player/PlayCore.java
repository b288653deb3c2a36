/*
 * Plain stand-in for a video player core (a decoder and renderer, which can't run here), shared by
 * the two player-core stand-ins: com.ixvevik.player.MGMediaPlayer and the Huawei DMP core behind
 * com.huawei.playerinterface.MediaFactory. It decodes and shows nothing. It opens the source with
 * MediaExtractor, takes duration, size and tracks from the track formats, runs a play clock on the
 * main looper, reads the samples up to a read-ahead point while the clock runs (counting the
 * bytes, and the mobile share of them), and reports prepared, seek-complete, buffering and
 * completion to its listener.
 */
package com.standin.player;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayCore {
	public interface Listener {
		void onPrepared();

		void onSeekComplete();

		/** Read-ahead as a percentage of the duration, on every change while playing. */
		void onBuffering(int percent);

		void onCompletion();
	}

	private static final int TICK_MS = 200;
	private static final long READ_AHEAD_MS = 10000;

	/**
	 * Bytes read by every play of one player core (the listener's class) in this process, and the
	 * part of them read over a mobile network: each core counts only its own traffic.
	 */
	private static final Map<Class<?>, long[]> sTotals = new HashMap<Class<?>, long[]>();

	private final Context mContext;
	private final Listener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ByteBuffer mBuffer = ByteBuffer.allocate(64 * 1024);
	private final List<MediaFormat> mFormats = new ArrayList<MediaFormat>();
	private MediaExtractor[] mReaders = new MediaExtractor[0];
	private long[] mReadUs = new long[0];
	private boolean[] mDone = new boolean[0];
	private String mUrl = null;
	private int mDurationMs = 0;
	private int mWidth = 0;
	private int mHeight = 0;
	private boolean mPrepared = false;
	private boolean mPlaying = false;
	private long mPositionMs = 0;
	private long mClockAt = 0;
	private float mRate = 1.0f;
	private long mBytes = 0;
	private long mPlayedMs = 0;
	private int mPercent = -1;

	private final Runnable mTick = new Runnable() {
		public void run() {
			tick();
		}
	};

	public PlayCore(Context context, Listener listener) {
		mContext = context.getApplicationContext();
		mListener = listener;
	}

	public static synchronized long totalBytes(Class<?> core) {
		return totals(core)[0];
	}

	public static synchronized long mobileBytes(Class<?> core) {
		return totals(core)[1];
	}

	private static long[] totals(Class<?> core) {
		long[] t = sTotals.get(core);
		if (t == null) {
			t = new long[2];
			sTotals.put(core, t);
		}
		return t;
	}

	/**
	 * Opens the source: false when it can't be read or holds no track. A file:// URL is read as
	 * its path.
	 */
	public boolean open(String url) {
		release();
		mUrl = url;
		String source = url != null && url.startsWith("file://") ? Uri.parse(url).getPath() : url;
		try {
			MediaExtractor probe = new MediaExtractor();
			probe.setDataSource(source);
			int count = probe.getTrackCount();
			probe.release();
			if (count == 0) {
				return false;
			}
			mReaders = new MediaExtractor[count];
			mReadUs = new long[count];
			mDone = new boolean[count];
			for (int i = 0; i < count; i++) {
				// One reader a track, each with its own read position.
				mReaders[i] = new MediaExtractor();
				mReaders[i].setDataSource(source);
				mReaders[i].selectTrack(i);
				MediaFormat format = mReaders[i].getTrackFormat(i);
				mFormats.add(format);
				if (format.containsKey(MediaFormat.KEY_DURATION)) {
					mDurationMs = (int) Math.max(mDurationMs, format.getLong(MediaFormat.KEY_DURATION) / 1000);
				}
				if (mWidth == 0 && format.containsKey(MediaFormat.KEY_WIDTH)) {
					mWidth = format.getInteger(MediaFormat.KEY_WIDTH);
					mHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
				}
			}
			return true;
		} catch (Exception e) {
			release();
			return false;
		}
	}

	public void prepareAsync() {
		mHandler.post(new Runnable() {
			public void run() {
				mPrepared = true;
				mListener.onPrepared();
			}
		});
	}

	/** Where the next start plays from, without a seek report. */
	public void setStartPosition(int ms) {
		mPositionMs = Math.max(0, Math.min(ms, mDurationMs));
	}

	public void start() {
		if (!mPrepared || mPlaying) {
			return;
		}
		if (mDurationMs > 0 && mPositionMs >= mDurationMs) {
			mPositionMs = 0;
		}
		mPlaying = true;
		mClockAt = SystemClock.uptimeMillis();
		tick();
	}

	public void pause() {
		advance();
		mPlaying = false;
		mHandler.removeCallbacks(mTick);
	}

	public void seekTo(int ms) {
		advance();
		setStartPosition(ms);
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onSeekComplete();
			}
		});
	}

	public void setRate(float rate) {
		advance();
		mRate = rate;
	}

	public void release() {
		mHandler.removeCallbacksAndMessages(null);
		for (MediaExtractor reader : mReaders) {
			reader.release();
		}
		mReaders = new MediaExtractor[0];
		mFormats.clear();
		mPrepared = false;
		mPlaying = false;
		mPositionMs = 0;
		mDurationMs = 0;
		mWidth = 0;
		mHeight = 0;
		mBytes = 0;
		mPlayedMs = 0;
		mPercent = -1;
	}

	public String getUrl() {
		return mUrl;
	}

	public List<MediaFormat> getFormats() {
		return mFormats;
	}

	public boolean isPrepared() {
		return mPrepared;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public int getDuration() {
		return mDurationMs;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getCurrentPosition() {
		advance();
		return (int) mPositionMs;
	}

	/** Bytes read by this play. */
	public long getBytes() {
		return mBytes;
	}

	/** Time the clock ran, in ms. */
	public long getPlayedMs() {
		advance();
		return mPlayedMs;
	}

	/** Read ahead of the play position, in ms. */
	public long getCachedMs() {
		return Math.max(0, readMs() - getCurrentPosition());
	}

	public int getBufferPercent() {
		return mDurationMs > 0 ? (int) Math.min(100, readMs() * 100 / mDurationMs) : 100;
	}

	/** The active network's type (ConnectivityManager.TYPE_*), -1 without one. */
	public int getNetType() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}

	public String getHost() {
		String host = mUrl == null ? null : Uri.parse(mUrl).getHost();
		return host == null ? "" : host;
	}

	private void advance() {
		if (mPlaying) {
			long now = SystemClock.uptimeMillis();
			mPositionMs += (long) ((now - mClockAt) * mRate);
			mPlayedMs += now - mClockAt;
			mClockAt = now;
			if (mDurationMs > 0 && mPositionMs > mDurationMs) {
				mPositionMs = mDurationMs;
			}
		}
	}

	/** The time read up to on every track, in ms. */
	private long readMs() {
		long least = Long.MAX_VALUE;
		for (int i = 0; i < mReaders.length; i++) {
			least = Math.min(least, mDone[i] ? mDurationMs : mReadUs[i] / 1000);
		}
		return least == Long.MAX_VALUE ? 0 : least;
	}

	private void tick() {
		advance();
		read((mPositionMs + READ_AHEAD_MS) * 1000);
		int percent = getBufferPercent();
		if (percent != mPercent) {
			mPercent = percent;
			mListener.onBuffering(percent);
		}
		boolean done = true;
		for (boolean d : mDone) {
			done &= d;
		}
		if (mDurationMs > 0 ? mPositionMs >= mDurationMs : done) {
			mPlaying = false;
			mListener.onCompletion();
		} else {
			mHandler.postDelayed(mTick, TICK_MS);
		}
	}

	/** Reads every track's samples up to the given time. */
	private void read(long untilUs) {
		boolean mobile = getNetType() == ConnectivityManager.TYPE_MOBILE;
		for (int i = 0; i < mReaders.length; i++) {
			while (!mDone[i] && mReadUs[i] <= untilUs) {
				mBuffer.clear();
				int n = mReaders[i].readSampleData(mBuffer, 0);
				if (n < 0) {
					mDone[i] = true;
					break;
				}
				mBytes += n;
				synchronized (PlayCore.class) {
					long[] t = totals(mListener.getClass());
					t[0] += n;
					t[1] += mobile ? n : 0;
				}
				mReadUs[i] = Math.max(mReadUs[i], mReaders[i].getSampleTime());
				mReaders[i].advance();
			}
		}
	}
}
