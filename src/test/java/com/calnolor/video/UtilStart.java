package com.calnolor.video;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.calnolor.activity.AppActivity;
import com.calnolor.engine.EngineStandIn;
import com.calnolor.video.luatojava.LuaManager;
import com.calnolor.video.luatojava.Utils;
import com.calnolor.video.luatojavaimplement.GetuiObserver;
import com.calnolor.video.player.PlayerCommon;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app afresh for the Util, permission, location and player tests (the singletons outlive a test) and answers permission requests. */
public class UtilStart {
	public static ActivityController<AppActivity> start() throws Exception {
		Class<?>[] singletons = {LuaManager.class, Utils.class, GetuiObserver.class, PushManager.class};
		for (Class<?> c : singletons) {
			set(c, null, "instance", null);
		}
		Utils.Utils_Loading = null;
		Utils.VideoAlbum_CallBack = null;
		PermissionManager.TYPE_LOCATION_METHOD = 0;
		set(PlayerCommon.class, null, "mPicPath", "");
		EngineStandIn.storage();
		return AppStart.start();
	}

	static void set(Class<?> c, Object o, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	static Object get(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The user's answer to the last permission request; returns its request code, -1 for none. */
	public static int answer(boolean grant) {
		ShadowActivity.PermissionsRequest r = shadowOf(VenusActivity.appActivity).getLastRequestedPermission();
		if (r == null) {
			return -1;
		}
		int[] results = new int[r.requestedPermissions.length];
		for (int i = 0; i < results.length; i++) {
			EngineStandIn.permission(r.requestedPermissions[i], grant);
			results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
		}
		VenusActivity.appActivity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
		return r.requestCode;
	}

	/** Waits up to 5 s (real time, on the main looper) for n lines of the engine log. */
	public static List<String> log(int n) throws Exception {
		List<String> lines = AppStart.log();
		for (int i = 0; i < 500 && lines.size() < n; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			lines.addAll(EngineStandIn.drain());
		}
		return lines;
	}
}
