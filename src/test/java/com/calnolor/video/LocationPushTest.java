package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.calnolor.engine.EngineStandIn;
import com.calnolor.engine.GetuiPushStandIn;
import com.calnolor.engine.PositionServerStandIn;
import com.calnolor.video.luatojavaimplement.GetuiObserver;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Locations (the "Util" feature's Baidu fix and the "CmccMap" feature) and the "Getui" push feature. */
@RunWith(RobolectricTestRunner.class)
public class LocationPushTest {
	/**
	 * Concatenation turns the hex constant into decimal, so the expected log line is "PERM 2305 "
	 * with a trailing space.
	 */
	private static final String PERM_LOCATION = "PERM " + 0x0901 + " ";
	/**
	 * The logged coordinates differ from the raw location each test sets, so the test pins the
	 * converted value the app reports, not its input.
	 */
	private static final String FIX = "EVENTSTR 19 39.91644274963076;116.4101165864734;null";

	@Before
	public void startAfresh() throws Exception {
		UtilStart.start();
	}

	private static String ok(String message) throws Exception {
		return new JSONObject().put("status", 0).put("message", message).toString();
	}

	@Test
	public void baiduFixInBd09IsEvent19() throws Exception {
		EngineStandIn.location(39.9087, 116.3975);
		AppStart.call("Util", "getLatlng", "[0]");
		assertEquals(Arrays.asList(PERM_LOCATION, FIX), AppStart.log());
	}

	@Test
	public void baiduFixWaitsForTheLocationThenThePhonePermission() throws Exception {
		EngineStandIn.location(39.9087, 116.3975);
		EngineStandIn.permission(PermissionManager.LOCATION, false);
		EngineStandIn.permission(PermissionManager.READ_PHONE_STATE, false);
		AppStart.call("Util", "getLatlng", "[1]");
		// With both permissions denied no fix is logged yet. The first answer returns 9 and logs
		// the location line twice, and the second returns 2 and logs "PERM 513 " (0x0201). Only
		// the later call produces the fix.
		assertEquals(9, UtilStart.answer(true));
		assertEquals(Arrays.asList(PERM_LOCATION, PERM_LOCATION), AppStart.log());
		assertEquals(2, UtilStart.answer(true));
		assertEquals(Arrays.asList("PERM " + 0x0201 + " "), AppStart.log());
		AppStart.call("Util", "getLatlng", "[1]");
		assertEquals(Arrays.asList(PERM_LOCATION, FIX), AppStart.log());
	}

	@Test
	public void cmccPositionComesFromTheServerThroughTheListenCallback() throws Exception {
		PositionServerStandIn.start();
		PositionServerStandIn.place(4101, 2035, 39.9087, 116.3975, "Beijing", "Tiananmen");
		EngineStandIn.cell("46000", 4101, 2035);
		shadowOf((LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		EngineStandIn.permission(PermissionManager.LOCATION, false);
		// The listener registered here under "listen" receives every position, including the one
		// asked for under "again" below.
		EngineStandIn.call("CmccMap", "setCmccMapListen", "[]", "listen");
		// GetPosition answers at once with an empty success, and the position itself arrives later
		// as an asynchronous call to the listener.
		assertEquals(ok(""), EngineStandIn.call("CmccMap", "GetPosition", "[]", "get"));
		assertEquals(9, UtilStart.answer(true));
		String position = "ASYNC listen " + ok("{\"messageCode\":\"10\",\"resultCode\":\"100\",\"Latitude\":\"39.910103\","
				+ "\"Longitude\":\"116.403744\",\"City\":\"Beijing\",\"Desc\":\"Tiananmen\"}");
		assertEquals(Arrays.asList(PERM_LOCATION, position), UtilStart.log(2));
		// A cell the position server has no place for yields result code 102 with zero coordinates
		// and "null" strings rather than an error reply.
		EngineStandIn.cell("46000", 9, 9);
		EngineStandIn.call("CmccMap", "GetPosition", "[]", "again");
		assertEquals(Arrays.asList(PERM_LOCATION, "ASYNC listen " + ok("{\"messageCode\":\"10\",\"resultCode\":\"102\","
				+ "\"Latitude\":\"0.000000\",\"Longitude\":\"0.000000\",\"City\":\"null\",\"Desc\":\"null\"}")), UtilStart.log(2));
		// An action the feature does not know answers with status 1.
		assertEquals("{\"status\":1,\"message\":\"\"}", EngineStandIn.call("CmccMap", "GetCity", "[]", "x"));
	}

	@Test
	public void getuiAliasTagsAndSettings() throws Exception {
		// Before initThirdSDK has run with the push flag set, binding answers "1" and tagging
		// answers "20004". Afterwards binding succeeds with "0".
		assertEquals(ok("1"), AppStart.call("Getui", "bindAlias", "[\"user1\"]"));
		assertEquals(ok("20004"), AppStart.call("Getui", "setTag", "[\"news\",\"1\"]"));
		GetuiPushStandIn.flag("yes");
		AppStart.call("Util", "initThirdSDK", "[]");
		assertEquals(ok("0"), AppStart.call("Getui", "bindAlias", "[\"user1\"]"));
		// Unbinding an alias other than the bound one answers "1", and so does unbinding user1 a
		// second time.
		assertEquals(ok("1"), AppStart.call("Getui", "unBindAlias", "[\"user2\",\"1\"]"));
		assertEquals(ok("0"), AppStart.call("Getui", "unBindAlias", "[\"user1\",\"1\"]"));
		assertEquals(ok("1"), AppStart.call("Getui", "unBindAlias", "[\"user1\",\"1\"]"));
		assertEquals(ok("0"), AppStart.call("Getui", "setTag", "[\"news,sports\",\"7\"]"));
		// Accepted tags are kept as the comma-separated string under "tags" in the "getui_client"
		// preferences. An empty tag list answers "20006".
		assertEquals("news,sports", MyApplication.getInstance().getSharedPreferences("getui_client", 0).getString("tags", ""));
		assertEquals(ok("20006"), AppStart.call("Getui", "setTag", "[\"\",\"8\"]"));
		AppStart.call("Getui", "setNotificationEnable", "[\"0\"]");
		assertFalse(GetuiObserver.getShowNotifyState());
		AppStart.call("Getui", "soundAndAlertStateOFF", "[1]");
		assertEquals(0, GetuiObserver.getInstance().getSoundAndAlertState());
		assertEquals("{\"status\":1,\"message\":\"\"}", AppStart.call("Getui", "push", "[]"));
	}
}
