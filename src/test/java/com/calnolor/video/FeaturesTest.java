package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.lang.reflect.Field;

import com.calnolor.video.luatojava.SoundPoolApply;
import com.calnolor.video.luatojava.LuaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "Umeng" and "soundPoolApply" features. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {
	private static final String OK = "{\"status\":0,\"message\":\"\"}";
	private static final String JSON_EXCEPTION = "{\"status\":2,\"message\":\"\"}";

	@Test
	public void umengActionsCheckTheirArguments() {
		AppStart.start();
		assertEquals(OK, AppStart.call("Umeng", "onPageStart", "[\"home\"]"));
		assertEquals(OK, AppStart.call("Umeng", "onEvent", "[\"play\"]"));
		assertEquals(OK, AppStart.call("Umeng", "onEventProperty", "[\"play\",\"a;1;b\"]"));
		assertEquals(OK, AppStart.call("Umeng", "onEventValue", "[\"play\",\"a;1\",5]"));
		assertEquals(JSON_EXCEPTION, AppStart.call("Umeng", "onEventValue", "[\"play\",\"a;1\",\"five\"]"));
		assertEquals(JSON_EXCEPTION, AppStart.call("Umeng", "onEvent", "[]"));
		assertEquals(OK, AppStart.call("Umeng", "onPageEnd", "[\"home\"]"));
	}

	@Test
	public void soundsPlayOnlyWhileEnabledAndLoopingOnesStop() throws Exception {
		AppStart.start();
		AppStart.call("soundPoolApply", "setSoundPool", "[0,\"/sdcard/click.ogg\"]");
		Thread.sleep(200);
		AppStart.call("soundPoolApply", "playSoundPool", "[0,0]");
		SoundPoolApply feature = (SoundPoolApply) field(LuaManager.getInstance(), LuaManager.class, "features", null);
		SoundPool pool = (SoundPool) field(feature, SoundPoolApply.class, "soundPool", null);
		assertFalse(shadowOf(pool).wasPathPlayed("/sdcard/click.ogg"));
		assertEquals(OK, AppStart.call("soundPoolApply", "enableSoundPool", "[]"));
		AppStart.call("soundPoolApply", "playSoundPool", "[0,1]");
		assertTrue(shadowOf(pool).wasPathPlayed("/sdcard/click.ogg"));
		assertTrue((Integer) field(feature, SoundPoolApply.class, "streamID", null) != 0);
		assertEquals(OK, AppStart.call("soundPoolApply", "stopSoundPool", "[]"));
		// a released pool's slots are emptied: slot 0 must not play the new pool's first sound
		AppStart.call("soundPoolApply", "releaseSoundPool", "[]");
		AppStart.call("soundPoolApply", "setSoundPool", "[2,\"/sdcard/c.ogg\"]");
		Thread.sleep(200);
		AppStart.call("soundPoolApply", "playSoundPool", "[0,0]");
		pool = (SoundPool) field(feature, SoundPoolApply.class, "soundPool", null);
		assertFalse(shadowOf(pool).wasPathPlayed("/sdcard/c.ogg"));
		assertEquals(JSON_EXCEPTION, AppStart.call("soundPoolApply", "setSoundPool", "[-1,\"x\"]"));
		AppStart.call("soundPoolApply", "disableSoundPool", "[]");
	}

	private static Object field(Object o, Class<?> c, String name, Object unused) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		Object v = f.get(o);
		return v instanceof java.util.Map ? ((java.util.Map<?, ?>) v).get("soundPoolApply") : v;
	}
}
