/*
 * Plain stand-in for the native engine (libvenus), which can't be had here. It keeps an ordered
 * log of what Java sends to the engine (events, string events, async results, permission results,
 * surface calls) and plays the Lua side: call() runs a feature action through LuaManager as the
 * engine would. The shadows in this folder route the natives here.
 */
package com.calnolor.engine;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;

import com.calnolor.video.MediaView;
import com.calnolor.video.luatojava.LuaManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

public class EngineStandIn {
	private static final List<String> log = new ArrayList<String>();

	/** What the engine's player core answers: status and video size (no player core here). */
	public static int playerStatus = 0;
	public static int videoWidth = 0;
	public static int videoHeight = 0;

	public static void log(String line) {
		synchronized (log) {
			log.add(line);
		}
	}

	/** Takes every line logged so far. */
	public static List<String> drain() {
		synchronized (log) {
			List<String> lines = new ArrayList<String>(log);
			log.clear();
			return lines;
		}
	}

	/** The engine's Lua call: the synchronous result JSON; later results land in the log. */
	public static String call(String feature, String action, String argsJson, String callbackId) {
		String result = LuaManager.getInstance().exec(feature, action, argsJson, callbackId);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	/**
	 * The engine's choice of video player for MediaView (MediaView.MEDIA_PLAYER_TYPE, e.g. 9 for
	 * the system player), which the engine takes from its folder's module/mediaplayercfg.xml.
	 */
	public static int playerType(int type) {
		MediaView.MEDIA_PLAYER_TYPE = type;
		return type;
	}

	/**
	 * A media file of the device, ms long with a width x height picture: MediaPlayer plays it (and
	 * reports its size once the picture runs, every 500 ms of play), MediaExtractor reads one video
	 * track of 50 bytes a ms from it.
	 */
	public static String media(String path, int ms, final int width, final int height) {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms, 100);
		ShadowMediaPlayer.MediaEvent size = new ShadowMediaPlayer.MediaEvent() {
			public void run(MediaPlayer mp, ShadowMediaPlayer smp) {
				MediaPlayer.OnVideoSizeChangedListener l = ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener");
				if (l != null) {
					l.onVideoSizeChanged(mp, width, height);
				}
			}
		};
		for (int at = 1; at < ms; at += 500) {
			info.scheduleEventAtOffset(at, size);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
		MediaFormat video = MediaFormat.createVideoFormat("video/avc", width, height);
		video.setLong(MediaFormat.KEY_DURATION, ms * 1000L);
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[ms * 50]);
		return path;
	}
}
