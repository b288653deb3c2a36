/*
 * Exercises the engine's two players, the PlayerCommon held in VenusActivity.mPlayer and the
 * DmpPlayerObserver singleton, through their javaPlayer methods. Before each test the app is
 * started, storage permission granted and one 60-second 640 by 360 video with three audio tracks
 * registered. Playback moves only when play() advances the main looper's virtual clock, so
 * positions are exact; status reads 4 while playing, 5 after a pause and 6 after a stop, as the
 * asserts trace. Engine events and the "Util" feature's replies show what the player reported.
 */
package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calnolor.activity.AppActivity;
import com.calnolor.engine.EngineStandIn;
import com.calnolor.video.dmpplayer.DmpPlayerObserver;
import com.calnolor.video.player.PlayerCommon;
import com.valrerex.analitics.MGAnalitics;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.SdkUtil;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The engine's players: the IxveVik SDK player (VenusActivity.mPlayer) and the DMP player. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
	/**
	 * The one video path the tests play; "/sdcard/missing.mp4" is used when a file must be absent.
	 */
	private static final String VIDEO = "/sdcard/video.mp4";
	private PlayerCommon player;
	private ActivityController<AppActivity> app;

	@Before
	public void startAfresh() throws Exception {
		app = UtilStart.start();
		EngineStandIn.permission(PermissionManager.READ_STORAGE, true);
		// Duration is given in milliseconds, 60000, while the player reports it in seconds, 60.
		EngineStandIn.media(VIDEO, 60000, 640, 360);
		// Three tracks are registered but the language list expects two names, ["chi","eng"].
		EngineStandIn.audio(VIDEO, "chi", true);
		EngineStandIn.audio(VIDEO, "eng", true);
		EngineStandIn.audio(VIDEO, "chi", false);
		player = VenusActivity.getInstance().mPlayer;
	}

	private static void play(int ms) {
		// idleFor runs the main-looper tasks due within that much virtual time, so playback
		// advances without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String util(String action) {
		return AppStart.call("Util", action, "[]");
	}

	@Test
	public void ixveVikPlayerOpensPausesSeeksAndStops() throws Exception {
		player.javaPlayerCreate(0, 0, 360, 640);
		player.javaPlayerOpen(VIDEO, 5);
		View view = player.getPlayView();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		// The view takes the video's 640 by 360 size rather than the 360 and 640 given to create.
		assertEquals(Arrays.asList(640, 360), Arrays.asList(lp.width, lp.height));
		play(500);
		// Opening logs event 33 with 1 and event 38 with 0 once playback begins.
		assertEquals(Arrays.asList("EVENTSTR 33 1", "EVENTSTR 38 0"), AppStart.log());
		// Opened at 5 seconds, the position is still 5 after half a second, and the duration is
		// 60.
		assertEquals(Arrays.asList(4, 5, 60), Arrays.asList(player.javaPlayerGetStatus(),
				player.javaPlayerGetCurPosition(), player.javaPlayerGetDuration()));
		assertEquals("{\"status\":0,\"message\":\"[\\\"chi\\\",\\\"eng\\\"]\"}", util("getAllLanguageItems"));
		assertEquals("{\"status\":0,\"message\":\"[\\\"Level0\\\"]\"}", util("getAllAssociateItems"));
		player.javaPlayerPause();
		play(2000);
		assertEquals(Arrays.asList(5, 5), Arrays.asList(player.javaPlayerGetStatus(), player.javaPlayerGetCurPosition()));
		player.javaPlayerSeek(30);
		play(1000);
		// A seek resumes playing: 30 plus one second of looper time gives 31 and status 4.
		assertEquals(Arrays.asList(4, 31), Arrays.asList(player.javaPlayerGetStatus(), player.javaPlayerGetCurPosition()));
		player.javaPlayerStop();
		assertEquals(6, player.javaPlayerGetStatus());
		// Stopping detaches the play view from its parent and clears the language list.
		assertNull(view.getParent());
		assertEquals("{\"status\":0,\"message\":\"\"}", util("getAllLanguageItems"));
		// The same video again lists its languages again.
		player.javaPlayerOpen(VIDEO, 0);
		play(500);
		assertEquals("{\"status\":0,\"message\":\"[\\\"chi\\\",\\\"eng\\\"]\"}", util("getAllLanguageItems"));
		player.javaPlayerStop();
	}

	@Test
	public void ixveVikParamsScreenshotAndDrmRefusal() throws Exception {
		player.javaPlayerCreate(0, 0, 640, 360);
		player.javaPlayerOpen(VIDEO, 0);
		play(500);
		assertEquals(4, player.javaPlayerGetStatus());
		player.javaPlayerSetParam(25, 7);
		play(4000);
		assertEquals(5, player.javaPlayerGetCurPosition());
		player.javaPlayerSeek(10);
		play(300); // between two of the video's frames (one a second): the frame before is taken
		// The screenshot path lies in a CMScreenShot folder and is named by six numeric date-time
		// fields; the file must exist and be non-empty.
		String shot = (String) player.javaPlayerGetParam(6);
		assertTrue(shot, shot.matches(".*/CMScreenShot/\\d{4}(-\\d\\d){5}\\.png") && new File(shot).length() > 0);
		assertEquals(0, player.javaPlayerGetParam(13));
		// Clears earlier events so only the DRM answer is checked next.
		AppStart.log();
		player.javaPlayerCacheDRMKey("http://127.0.0.1/key");
		// Caching a DRM key is refused, answering event 44 with ret 1 and extra -1.
		assertEquals(Arrays.asList("EVENTSTR 44 {\"ret\":1,\"extra\":-1}"), AppStart.log());
		// Pausing the activity pauses the player as well.
		app.pause();
		play(100);
		assertEquals(5, player.javaPlayerGetStatus());
		player.javaPlayerStop();
	}

	@Test
	public void theQualityReportsOfAPlayGoToTheAnalytics() throws Exception {
		// the analytics SDK as a new process starts it (its state outlives a test here)
		SdkUtil.isSDKinited = false;
		// The SessionTime singleton is nulled by reflection so init builds it anew.
		UtilStart.set(SessionTime.class, null, "instance", null);
		MGAnalitics.init();
		player.javaPlayerCreate(0, 0, 640, 360);
		player.javaPlayerOpen(VIDEO, 0);
		String sent = "";
		// Up to 40 rounds of a 250 ms real sleep, for background threads, and a minute of looper
		// time, for timers, until the reported data holds the first-frame time; about ten seconds
		// of real time at most.
		for (int i = 0; i < 40 && !sent.contains("MG_MSG_FFRAME_TIME"); i++) {
			Thread.sleep(250);
			play(60000);
			sent = HttpUtil.readReportedData();
		}
		assertTrue(sent, sent.contains("MG_MSG_FFRAME_TIME"));
		player.javaPlayerStop();
	}

	@Test
	public void vrSettingsOnThePlainViewAreIgnored() throws Exception {
		player.javaPlayerCreate(0, 0, 640, 360);
		player.javaPlayerOpen(VIDEO, 0);
		play(500);
		player.javaPlayerSetParam(13, 4);
		// A VR setting on the plain view changes nothing; the related query still answers -1.
		assertEquals(-1, player.javaPlayerGetParam2(9));
		player.javaPlayerStop();
	}

	@Test
	public void dmpPlayerStartsOnceItsSurfaceExists() throws Exception {
		DmpPlayerObserver dmp = DmpPlayerObserver.getInstance();
		dmp.javaPlayerCreate(0, 0, 640, 360);
		dmp.javaPlayerSetParam(4, 3);
		dmp.javaPlayerOpen(VIDEO, 5);
		// Opening before the surface exists only reaches status 1; playback waits for
		// surfaceCreated.
		assertEquals(1, dmp.javaPlayerGetStatus());
		EngineStandIn.surfaceCreated();
		play(500);
		// Once the surface exists it plays from 5, and parameter 0 reads back the 3 set before
		// opening.
		assertEquals(Arrays.asList(4, 5, 3), Arrays.asList(dmp.javaPlayerGetStatus(), dmp.javaPlayerGetCurPosition(),
				dmp.javaPlayerGetParam(0)));
		Configuration landscape = new Configuration(app.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// A change to landscape resizes the surface view to the full display width and height.
		app.configurationChange(landscape);
		DisplayMetrics dm = app.get().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = dmp.getSurfaceView().getLayoutParams();
		assertEquals(Arrays.asList(dm.widthPixels, dm.heightPixels), Arrays.asList(lp.width, lp.height));
		dmp.javaPlayerStop();
		// After stop, parameter 0 reads -1 instead of the value set before.
		assertEquals(Arrays.asList(6, -1), Arrays.asList(dmp.javaPlayerGetStatus(), dmp.javaPlayerGetParam(0)));
		dmp.javaPlayerOpen("/sdcard/missing.mp4", 0);
		EngineStandIn.surfaceCreated();
		play(100);
		// A missing file ends in status 8 with error info 103 after the surface is created.
		assertEquals(Arrays.asList(8, 103), Arrays.asList(dmp.javaPlayerGetStatus(), dmp.javaPlayerGetErrorInfo()));
	}

	@Test
	public void aDmpVideoOpenedOverAPlayingOneReplacesItAndStarts() throws Exception {
		DmpPlayerObserver dmp = DmpPlayerObserver.getInstance();
		dmp.javaPlayerCreate(0, 0, 640, 360);
		dmp.javaPlayerOpen(VIDEO, 0);
		EngineStandIn.surfaceCreated();
		play(500);
		View first = dmp.getSurfaceView();
		// Opening over a playing video builds a new surface, which is why surfaceCreated is called
		// again.
		dmp.javaPlayerOpen(VIDEO, 5);
		EngineStandIn.surfaceCreated();
		play(500);
		assertEquals(Arrays.asList(4, 5), Arrays.asList(dmp.javaPlayerGetStatus(), dmp.javaPlayerGetCurPosition()));
		// The first surface view is removed from its parent once the new one takes over.
		assertNull(first.getParent());
		dmp.javaPlayerStop();
	}
}
