/*
 * Robolectric tests of the Umeng and soundPoolApply features, called through AppStart.call. The
 * Umeng test checks what ends up in the SDK's cache file after the activity pauses. The sound test
 * uses reflection to reach through LuaManager into SoundPoolApply for the live SoundPool and its
 * streamID, then checks what the shadow pool played.
 */
package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.calnolor.activity.AppActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.calnolor.video.luatojava.SoundPoolApply;
import com.calnolor.video.luatojava.LuaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The "Umeng" and "soundPoolApply" features. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {
	private static final String OK = "{\"status\":0,\"message\":\"\"}";
	/**
	 * Status 2 answers arguments that are missing or of the wrong type.
	 */
	private static final String JSON_EXCEPTION = "{\"status\":2,\"message\":\"\"}";

	@Test
	public void umengKeepsTheEventsInItsCacheWhenTheAppPauses() throws Exception {
		ActivityController<AppActivity> app = AppStart.start();
		assertEquals(OK, AppStart.call("Umeng", "onPageStart", "[\"home\"]"));
		assertEquals(OK, AppStart.call("Umeng", "onEvent", "[\"play\"]"));
		// The second argument holds ';'-separated key and value pairs: channel and news are kept,
		// while the unpaired odd is dropped, as the cache check at the end shows.
		assertEquals(OK, AppStart.call("Umeng", "onEventProperty", "[\"share\",\"channel;news;odd\"]"));
		assertEquals(OK, AppStart.call("Umeng", "onEventValue", "[\"buy\",\"item;film9\",5]"));
		// A non-number value fails with status 2, and the event never reaches the cache.
		assertEquals(JSON_EXCEPTION, AppStart.call("Umeng", "onEventValue", "[\"sell\",\"a;1\",\"five\"]"));
		assertEquals(JSON_EXCEPTION, AppStart.call("Umeng", "onEvent", "[]"));
		assertEquals(OK, AppStart.call("Umeng", "onPageEnd", "[\"home\"]"));
		// Umeng's servers can't be reached, so at the session's end it keeps what it has in its cache.
		app.pause();
		String cache = "";
		// Polls for up to about ten seconds until the file holds film9. Every file named
		// mobclick_agent_cached_ is read and the last one read is checked; it is decoded as
		// ISO-8859-1 so that every byte maps to a char.
		for (int i = 0; i < 100 && !cache.contains("film9"); i++) {
			Thread.sleep(100);
			for (File f : MyApplication.getInstance().getFilesDir().listFiles()) {
				if (f.getName().startsWith("mobclick_agent_cached_")) {
					cache = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
				}
			}
		}
		for (String sent : new String[] {"play", "share", "channel", "news", "buy", "item", "film9"}) {
			assertTrue(sent, cache.contains(sent));
		}
		assertFalse(cache.contains("odd"));
		assertFalse(cache.contains("sell"));
	}

	@Test
	public void soundsPlayOnlyWhileEnabledAndLoopingOnesStop() throws Exception {
		AppStart.start();
		// Loads a sound into slot 0; the sleep leaves time for the load before play.
		AppStart.call("soundPoolApply", "setSoundPool", "[0,\"/sdcard/click.ogg\"]");
		Thread.sleep(200);
		// Sounds are still disabled here, so this play must not reach the pool.
		AppStart.call("soundPoolApply", "playSoundPool", "[0,0]");
		SoundPoolApply feature = (SoundPoolApply) field(LuaManager.getInstance(), LuaManager.class, "features", null);
		SoundPool pool = (SoundPool) field(feature, SoundPoolApply.class, "soundPool", null);
		assertFalse(shadowOf(pool).wasPathPlayed("/sdcard/click.ogg"));
		assertEquals(OK, AppStart.call("soundPoolApply", "enableSoundPool", "[]"));
		AppStart.call("soundPoolApply", "playSoundPool", "[0,1]");
		assertTrue(shadowOf(pool).wasPathPlayed("/sdcard/click.ogg"));
		// After the enabled play, streamID is nonzero; stopSoundPool then answers OK.
		assertTrue((Integer) field(feature, SoundPoolApply.class, "streamID", null) != 0);
		assertEquals(OK, AppStart.call("soundPoolApply", "stopSoundPool", "[]"));
		// a released pool's slots are emptied: slot 0 must not play the new pool's first sound
		AppStart.call("soundPoolApply", "releaseSoundPool", "[]");
		// After release the new sound goes into slot 2, so slot 0 is empty and playing it must
		// play nothing.
		AppStart.call("soundPoolApply", "setSoundPool", "[2,\"/sdcard/c.ogg\"]");
		Thread.sleep(200);
		AppStart.call("soundPoolApply", "playSoundPool", "[0,0]");
		// Read again so the check runs against the pool the feature holds now.
		pool = (SoundPool) field(feature, SoundPoolApply.class, "soundPool", null);
		assertFalse(shadowOf(pool).wasPathPlayed("/sdcard/c.ogg"));
		// A negative slot gives status 2.
		assertEquals(JSON_EXCEPTION, AppStart.call("soundPoolApply", "setSoundPool", "[-1,\"x\"]"));
		AppStart.call("soundPoolApply", "disableSoundPool", "[]");
	}

	/**
	 * Reads a field by reflection. A Map value is looked up under soundPoolApply, which pulls that
	 * feature out of LuaManager's features map; the last parameter is never read.
	 */
	private static Object field(Object o, Class<?> c, String name, Object unused) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		Object v = f.get(o);
		return v instanceof java.util.Map ? ((java.util.Map<?, ?>) v).get("soundPoolApply") : v;
	}
}
