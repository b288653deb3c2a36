/*
 * Drives the "Upnper" feature against a media renderer named "Living TV" that StandInRenderer
 * serves on the loopback address. Every test resets the static SystemManager and DeviceListManager
 * state, then runs init and polls the device count until discovery finds the renderer; most tests
 * then select device 0. Commands reply with status 0 at once, and the renderer's answer arrives
 * later as an EVENT or EVENTSTR line in the engine log, which send polls for. Scanning is stopped
 * after each test.
 */
package com.calnolor.video.upnp;

import static org.junit.Assert.assertEquals;

import com.calnolor.video.AppStart;
import com.calnolor.video.upnp.core.DeviceListManager;
import com.calnolor.video.upnp.core.SystemManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.fourthline.cling.StandInRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "Upnper" feature with the stand-in renderer "Living TV" on this machine. */
@RunWith(RobolectricTestRunner.class)
public class UpnpTest {
	/**
	 * The immediate reply of a command that was accepted for sending.
	 */
	private static final String OK = "{\"status\":0,\"message\":\"\"}";
	/**
	 * The quotes are escaped for JSON because the metadata travels inside the JSON argument array;
	 * the res element gives the item a five-minute duration.
	 */
	private static final String MEDIA = "<DIDL-Lite><item><res duration=\\\"0:05:00\\\">x</res></item></DIDL-Lite>";

	@Before
	public void freshNetwork() {
		// Cleared so that init builds a new service and device list instead of reusing those of
		// the previous test.
		SystemManager.instance = null;
		SystemManager.mUpnpService = null;
		DeviceListManager.instance = null;
		StandInRenderer.plugIn("Living TV", "http://127.0.0.1:49152/");
		AppStart.start();
	}

	@After
	public void stopScan() {
		// Stops discovery so that no search carries over into the next test.
		AppStart.call("Upnper", "stopScan", "[]");
	}

	private static String message(String action, String args) {
		String json = AppStart.call("Upnper", action, args);
		// Unwraps the message of a status-0 reply; any other status leaves the whole JSON, which
		// then cannot equal an expected message.
		return json.replaceAll("^\\{\"status\":0,\"message\":\"(.*)\"\\}$", "$1");
	}

	/** init, then the device list as Lua polls it until the first search pass has filled it. */
	private static void search() throws Exception {
		assertEquals(OK, AppStart.call("Upnper", "init", "[]"));
		// Polls for at most 100 × 20 ms = 2 s until the first search pass has filled the list.
		for (int i = 0; i < 100 && message("getDeviceCount", "[]").equals("0"); i++) {
			Thread.sleep(20);
		}
	}

	/** The action's result, then what the renderer's answer sent to the engine (one line). */
	private static String send(String action, String args) throws Exception {
		assertEquals(OK, AppStart.call("Upnper", action, args));
		List<String> lines = new ArrayList<String>();
		// Waits at most 150 × 20 ms = 3 s for the first line; anything arriving in the same drain
		// is kept as well.
		for (int i = 0; i < 150 && lines.isEmpty(); i++) {
			Thread.sleep(20);
			lines.addAll(AppStart.log());
		}
		// Several lines, or none, are returned as the list's text, so a mismatch shows everything
		// that arrived.
		return lines.size() == 1 ? lines.get(0) : lines.toString();
	}

	private static void chosen() throws Exception {
		search();
		// Index 0 is the only device, the renderer.
		assertEquals(OK, AppStart.call("Upnper", "setSelectedDevice", "[0]"));
	}

	@Test
	public void searchListsTheRendererWithNameAndAddress() throws Exception {
		search();
		assertEquals("1", message("getDeviceCount", "[]"));
		assertEquals("Living TV", message("getDeviceFriendName", "[0]"));
		assertEquals("127.0.0.1", message("getDeviceIp", "[0]"));
		// Out-of-range indices give empty strings, while setSelectedDevice rejects one with status
		// 2.
		assertEquals("", message("getDeviceFriendName", "[1]"));
		assertEquals("", message("getDeviceIp", "[1]"));
		assertEquals("{\"status\":2,\"message\":\"\"}", AppStart.call("Upnper", "setSelectedDevice", "[1]"));
		assertEquals("{\"status\":1,\"message\":\"\"}", AppStart.call("Upnper", "cast", "[]"));
	}

	@Test
	public void playNewItemStopsSetsTheUriAndPlays() throws Exception {
		chosen();
		// Ends in 1 once the renderer takes the new item; the same action with an empty URI ends
		// in 0 and leaves the renderer stopped.
		assertEquals("EVENT 22 1001 1", send("playNewItem", "[\"http://127.0.0.1/a.mp4\",\"" + MEDIA + "\"]"));
		assertEquals("EVENTSTR 27 PLAYING", send("getTransportInfo", "[]"));
		// The duration comes from the MEDIA metadata.
		assertEquals("EVENTSTR 25 0:05:00", send("getMediaInfo", "[]"));
		assertEquals("EVENT 22 1001 0", send("playNewItem", "[\"\",\"\"]"));
		assertEquals("EVENTSTR 27 STOPPED", send("getTransportInfo", "[]"));
	}

	@Test
	public void transportCommandsFollowTheRenderersState() throws Exception {
		chosen();
		// With no item set, play and seek end in 0; after playNewItem the same commands end in 1.
		assertEquals("EVENT 22 1002 0", send("play", "[]"));
		assertEquals("EVENT 22 1005 0", send("seek", "[\"00:00:10\"]"));
		send("playNewItem", "[\"http://127.0.0.1/a.mp4\",\"" + MEDIA + "\"]");
		assertEquals("EVENT 22 1003 1", send("pause", "[]"));
		// A second pause while already paused ends in 0.
		assertEquals("EVENT 22 1003 0", send("pause", "[]"));
		assertEquals("EVENTSTR 27 PAUSED_PLAYBACK", send("getTransportInfo", "[]"));
		// 00:01:30 lies inside the five-minute item, so the seek is taken and the position follows
		// it.
		assertEquals("EVENT 22 1005 1", send("seek", "[\"00:01:30\"]"));
		assertEquals("EVENTSTR 26 00:01:30", send("getPositionInfo", "[]"));
		// 00:09:00 lies past 0:05:00 and is refused.
		assertEquals("EVENT 22 1005 0", send("seek", "[\"00:09:00\"]"));
		assertEquals("EVENT 22 1002 1", send("play", "[]"));
		assertEquals("EVENT 22 1004 1", send("stop", "[]"));
		// After stop the position is back at zero.
		assertEquals(Arrays.asList("EVENTSTR 27 STOPPED", "EVENTSTR 26 00:00:00"),
				Arrays.asList(send("getTransportInfo", "[]"), send("getPositionInfo", "[]")));
	}

	@Test
	public void volumeStaysWithinTheRenderersRange() throws Exception {
		chosen();
		assertEquals("EVENT 22 1006 1", send("setVolume", "[35]"));
		assertEquals("EVENTSTR 28 35", send("getVolume", "[]"));
		// 150 is outside the renderer's range; the refusal leaves the volume at 35.
		assertEquals("EVENT 22 1006 0", send("setVolume", "[150]"));
		assertEquals("EVENTSTR 28 35", send("getVolume", "[]"));
	}

	@Test
	public void nothingIsSentBeforeADeviceIsChosen() throws Exception {
		search();
		// Without a selected device every command still replies with status 0.
		for (String action : new String[] {"play", "pause", "stop", "getMediaInfo", "getPositionInfo",
				"getTransportInfo", "getVolume"}) {
			assertEquals(OK, AppStart.call("Upnper", action, "[]"));
		}
		AppStart.call("Upnper", "playNewItem", "[\"http://127.0.0.1/a.mp4\",\"\"]");
		AppStart.call("Upnper", "seek", "[\"00:00:10\"]");
		AppStart.call("Upnper", "setVolume", "[35]");
		// Gives any answer 300 ms to arrive; the empty log shows that none was sent.
		Thread.sleep(300);
		assertEquals(Collections.emptyList(), AppStart.log());
	}
}
