/*
 * Checks that the player's quality statistics reach an SQM listener. listen() starts the app,
 * registers a listener that appends each report map to the shared reports list, and initializes
 * the SDK. report(type) then blocks until a report of that type arrives and takes it off the list.
 * play() fakes an active network and registers a video track and an audio track for a path with
 * Robolectric's media extractor. It plays the path for one second of looper time and returns the
 * traffic report, and the tests compare those maps and MGSqm's static byte counters against values
 * derived from the fake tracks.
 */
package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixvevik.player.MGMediaFactory;
import com.ixvevik.player.sqm.IMGSqmListener;
import com.ixvevik.player.sqm.MGSqm;
import com.ixvevik.player.view.MGVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** MGSqm's quality reports, fed by the IxveVik core as a play runs, reaching the SQM listener. */
@RunWith(RobolectricTestRunner.class)
public class SqmStatisticsTest {
	/**
	 * Reports not yet taken by report(), oldest first; filled on the SQM thread and drained on the
	 * test thread.
	 */
	private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

	private void listen() {
		AppStart.start();
		// The listener appends while holding the list's lock and wakes any report() call blocked
		// in wait(100).
		MGSqm.setSqmListener(new IMGSqmListener() {
			public void handleSQMEvent(Map<String, String> fields) {
				synchronized (reports) {
					reports.add(fields);
					reports.notifyAll();
				}
			}
		});
		MGMediaFactory.initSDK();
	}

	/** Waits for the SQM thread's next report of that type (1 first render, 2 stall, 3 error, 4 traffic). */
	private Map<String, String> report(String type) throws InterruptedException {
		// A five-second deadline on the real clock; each round scans every queued report, then
		// waits at most 100 ms for notifyAll, so a late report is seen within about 100 ms of
		// arriving.
		long end = System.currentTimeMillis() + 5000;
		synchronized (reports) {
			while (System.currentTimeMillis() < end) {
				for (Map<String, String> r : reports) {
					if (type.equals(r.get("type"))) {
						// Removing while iterating works only because the method returns at once,
						// before the iterator moves again; a second report of the same type stays
						// queued for the next call.
						reports.remove(r);
						return r;
					}
				}
				reports.wait(100);
			}
		}
		throw new AssertionError("no report of type " + type + " in " + reports);
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow's active network is what the SQM code sees; TYPE_WIFI is 1, the NetType the
		// first test expects.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	/** Plays path for a second over the network, then stops: its traffic report. */
	private static Map<String, String> play(SqmStatisticsTest t, String path, int network) throws InterruptedException {
		// The network is set before playback so the traffic report and the byte counters are
		// charged to this network type.
		network(network);
		MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 360);
		video.setLong(MediaFormat.KEY_DURATION, 2000000L);
		// The video track carries 100000 bytes and the audio track 20000, so one play moves 100000
		// + 20000 = 120000 bytes, the DataUsage the test expects.
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[100000]);
		MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), audio, new byte[20000]);
		MGVideoView view = new MGVideoView(MyApplication.getInstance());
		view.setVideoPath(path);
		view.start();
		// Advances the main looper's clock by 1000 ms, which the first test sees as a PlayDuration
		// of 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		view.stopPlayback();
		return t.report("4");
	}

	@Test
	public void aPlaysReportsReachTheListenerWithItsByteCounts() throws Exception {
		listen();
		// The counters are static and may already hold traffic from earlier plays, so the test
		// checks differences from these starting values.
		long wifi = MGSqm.getWifiBytes();
		long mobile = MGSqm.getMobileBytes();
		Map<String, String> traffic = play(this, "/sdcard/a.mp4", ConnectivityManager.TYPE_WIFI);
		Map<String, String> first = report("1");
		assertEquals("120000", traffic.get("DataUsage"));
		assertEquals("1", traffic.get("PlayDuration"));
		assertEquals("1", traffic.get("NetType"));
		assertEquals("/sdcard/a.mp4", traffic.get("MG_MSG_MEDIA_PATH"));
		// Both reports of one play carry the same Session value, which links the first-render
		// report to its traffic report.
		assertEquals(traffic.get("Session"), first.get("Session"));
		assertEquals("AV", first.get("MG_MSG_MEDIA_INFO_TYPE"));
		assertEquals("640x360", first.get("MG_MSG_MEDIA_INFO_VIDEO_RESOLUTION"));
		assertEquals("44100", first.get("MG_MSG_MEDIA_INFO_AUDIO_SAMPLERATE"));
		assertEquals(wifi + 120000, MGSqm.getWifiBytes());
		assertEquals(mobile, MGSqm.getMobileBytes());

		// The counters grow by the next play only, on its network.
		play(this, "/sdcard/b.mp4", ConnectivityManager.TYPE_MOBILE);
		// Only the mobile counter gained the second play's 120000 bytes; the wifi counter kept its
		// value.
		assertEquals(wifi + 120000, MGSqm.getWifiBytes());
		assertEquals(mobile + 120000, MGSqm.getMobileBytes());
	}

	@Test
	public void aStallIsTimedAndABadSourceIsReportedAsAnError() throws Exception {
		listen();
		MGSqm sqm = MGSqm.getSqmInstance();
		// Called directly on the SQM instance with no player running; the second argument, 5,
		// comes back as MG_MSG_STUCK_REASON.
		sqm.player_info(701, 5, null, null);
		// A real 30 ms gap between the two calls gives the lower bound checked on the stall
		// duration.
		Thread.sleep(30);
		sqm.player_info(702, 0, null, null);
		Map<String, String> stall = report("2");
		long duration = Long.parseLong(stall.get("MG_MSG_STUCK_DURATION"));
		assertTrue(duration >= 30);
		assertEquals(Long.parseLong(stall.get("MG_MSG_STUCK_END")) - Long.parseLong(stall.get("MG_MSG_STUCK_START")), duration);
		assertEquals("5", stall.get("MG_MSG_STUCK_REASON"));

		// No track is registered for this path, so setting it fails and a type 3 report follows.
		new MGVideoView(MyApplication.getInstance()).setVideoPath("/sdcard/none.mp4");
		Map<String, String> error = report("3");
		assertEquals("1", error.get("Error_Code"));
		assertEquals("-1004", error.get("Failed_Detail_Code"));
		assertEquals("/sdcard/none.mp4", error.get("MG_MSG_PROGRAM_URL"));
	}
}
