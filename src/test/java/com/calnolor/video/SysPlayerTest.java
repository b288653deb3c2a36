/*
 * Drives the system player through the same SysPlayer instance the activity exposes, while
 * EngineStandIn registers a 60-second, 640x360 video that the player can open. player() creates a
 * 320x240 player window at 10,20. Each test then opens, pauses, seeks, stops or switches the
 * video, advancing the main looper's clock with idle(). After each step it reads playerGetStatus()
 * and the media view's visibility and layout.
 */
package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.calnolor.engine.EngineStandIn;
import com.calnolor.video.sysPlayer.SysPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The system player as the engine drives it (VenusActivity.sysPlayerObserver) and MediaView type 9. */
@RunWith(RobolectricTestRunner.class)
public class SysPlayerTest {
	private static final String VIDEO = "/sdcard/video.mp4";

	private static SysPlayer player() {
		AppStart.start();
		// 60000 and 640x360 are the values playerGetTotalTime and playerGetWidth later report,
		// with 60000 read back as 60.
		EngineStandIn.media(VIDEO, 60000, 640, 360);
		SysPlayer p = VenusActivity.getInstance().sysPlayerObserver;
		assertTrue(p.playerCreate(10, 20, 320, 240));
		return p;
	}

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String layout() {
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) VenusActivity.mediaView.getLayoutParams();
		return p.width + "x" + p.height + "@" + p.x + "," + p.y;
	}

	@Test
	public void playsFromTheStartTimeThroughPauseSeekAndCompletionToStop() {
		SysPlayer p = player();
		// Opening with a start time of 5 is why playerGetCurTime reads 5 once playback runs.
		assertTrue(p.playerOpen(VIDEO, 5));
		assertEquals(1, p.playerGetStatus());
		assertEquals(View.VISIBLE, VenusActivity.mediaView.getVisibility());
		idle(200);
		assertEquals(4, p.playerGetStatus());
		assertEquals(60, p.playerGetTotalTime());
		assertEquals(5, p.playerGetCurTime());
		p.playerPause();
		assertEquals(5, p.playerGetStatus());
		p.playerPlay();
		assertEquals(4, p.playerGetStatus());
		p.playerSeek(50);
		// Seeking to 50 and letting 11 s pass carries playback past the 60 s end (50 + 11 = 61),
		// so the player reaches its completion status before the stop.
		idle(11000);
		assertEquals(7, p.playerGetStatus());
		assertTrue(p.playerStop());
		assertEquals(6, p.playerGetStatus());
		assertEquals(View.GONE, VenusActivity.mediaView.getVisibility());
	}

	@Test
	public void aBadSourceFailsTheOpenAndAPausedPlayerStopsAsStopped() {
		SysPlayer p = player();
		assertFalse(p.playerOpen("/sdcard/none.mp4", 0));
		// The stop after the failed open clears the player before the good source is opened.
		p.playerStop();
		assertTrue(p.playerOpen(VIDEO, 0));
		idle(200);
		p.playerPause();
		p.playerStop();
		assertEquals(6, p.playerGetStatus());
	}

	@Test
	public void switchingAStoppedPlayerOpensTheVideoThatWasStopped() {
		SysPlayer p = player();
		p.playerOpen(VIDEO, 0);
		idle(200);
		// The same call alternates: on a playing player it stops, and on a stopped one it reopens
		// the video that was stopped.
		p.playerSwitchStopOpen();
		assertEquals(6, p.playerGetStatus());
		p.playerSwitchStopOpen();
		assertEquals(4, p.playerGetStatus());
	}

	@Test
	public void theVideoIsFittedIntoTheWindowAndFullScreenGoesBackToIt() {
		// MEDIA_PLAYER_TYPE is static; the finally block puts back the value saved here so later
		// tests do not see the system-player type set below.
		int type = MediaView.MEDIA_PLAYER_TYPE;
		try {
			SysPlayer p = player();
			EngineStandIn.playerType(MediaView.SYSTEM_MEDIA_PALYER);
			p.playerOpen(VIDEO, 0);
			idle(1500);
			assertEquals(640, p.playerGetWidth());
			// Fitting 640x360 into 320x240 keeps the width at 320 and gives a height of 360 * 320
			// / 640 = 180; centred vertically, y is 20 + (240 - 180) / 2 = 50.
			assertEquals("320x180@10,50", layout());
			p.FullScreen(true);
			p.FullScreen(false);
			assertEquals("320x180@10,50", layout());
		} finally {
			MediaView.MEDIA_PLAYER_TYPE = type;
		}
	}
}
