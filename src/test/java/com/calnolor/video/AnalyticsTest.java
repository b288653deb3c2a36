/*
 * Robolectric tests that drive the Nordetra and HMT features through AppStart.call, then check
 * what the analytics SDK writes to data.log and costomeInfo.log or sends to AnalyticsServer.
 * freshProcess runs before each test: it clears static state by reflection, and it reinitialises
 * the SDK when the SDK is bound to another application context. The SDK writes on its own threads,
 * so upload and received alternate real sleeps with moving the main looper on 60 seconds, for up
 * to 40 rounds. record then splits the file text on the ###boarderline### marker and parses the
 * record that holds a given needle.
 */
package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import com.calnolor.activity.AppActivity;
import com.calnolor.engine.AnalyticsServer;
import com.calnolor.video.luatojava.LuaManager;
import com.calnolor.video.luatojavaimplement.NordetraObserver;
import com.jalsavan.analytics.HMTAgent;
import com.jalsavan.analytics.util.HMTInfoService;
import com.valrerex.analitics.MGAnalitics;
import com.valrerex.analitics.core.CrashHandler;
import com.valrerex.analitics.core.FormatJson;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.SdkUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The "Nordetra" and "HMT" features and the analytics SDK they feed, which starts with the app. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	/**
	 * Reply a successful feature call must give: status 0 with an empty message.
	 */
	private static final String OK = "{\"status\":0,\"message\":\"\"}";
	/**
	 * Lines drained from AnalyticsServer across polls. The list is static so that received keeps
	 * earlier drains, and freshProcess clears it before each test.
	 */
	private static final List<String> server = new ArrayList<String>();

	/** The SDK as a new process has it: where an earlier test's app started it, restarted on this one. */
	@Before
	public void freshProcess() throws Exception {
		// Clears the address an earlier test may have set and drops whatever the server already
		// took, so no test sees another test's traffic.
		HMTAgent.setServerUrl(null);
		AnalyticsServer.drain();
		server.clear();
		set(LuaManager.class, "instance", null);
		// Robolectric gives each test a new application. An SDK still holding an older context is
		// reset: the init flag, the session singleton and the default handler are cleared before
		// init runs again.
		if (get(MGAnalitics.class, "context") != app()) {
			SdkUtil.isSDKinited = false;
			set(SessionTime.class, "instance", null);
			// Cleared so that the handler init installs does not pass exceptions on to the handler
			// left by an earlier test's init.
			Thread.setDefaultUncaughtExceptionHandler(null);
			MGAnalitics.init();
		}
	}

	/**
	 * Reads a static field by name, even a private one; get(null) fails for an instance field.
	 */
	private static Object get(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/**
	 * Writes a static field by name; used here to null singleton fields between tests.
	 */
	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static Context app() {
		return MyApplication.getInstance();
	}

	/** Runs the 60-s upload ticks until the file holds every needle (the SDK works on its own threads). */
	private static String upload(String file, String... needles) throws Exception {
		// At most 40 rounds, each with half a second of real time and 60 simulated seconds. The
		// sleeps before and after the tick give the SDK threads time to write both before and
		// after the timer fires.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(250);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			Thread.sleep(250);
			// Only the name data.log reads readReportedData; any other name reads the custom-info
			// file.
			String text = file.equals("data.log") ? HttpUtil.readReportedData() : HttpUtil.readCusInfoData();
			boolean all = true;
			for (String needle : needles) {
				all &= text.contains(needle);
			}
			if (all) {
				return text;
			}
		}
		// An empty string on timeout makes the caller's record or contains check fail and name the
		// missing needle.
		return "";
	}

	/** The one record of the file that holds needle. */
	private static JSONObject record(String text, String needle) throws Exception {
		// The first record that holds the needle is returned, so each needle must belong to only
		// one record.
		for (String r : text.split("###boarderline###")) {
			if (r.contains(needle)) {
				return new JSONObject(r);
			}
		}
		throw new AssertionError(needle + " not in " + text);
	}

	/** What the server stand-in took that holds needle, running the upload ticks until there is some. */
	private static List<String> received(String needle) throws Exception {
		// Each round ticks the looper, adds the new drain to the shared list, then rescans the
		// whole list. The loop stops after the first round with a match, so found holds every
		// matching line received so far, each counted once.
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < 40 && found.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			Thread.sleep(250);
			server.addAll(AnalyticsServer.drain());
			for (String line : server) {
				if (line.contains(needle)) {
					found.add(line);
				}
			}
		}
		return found;
	}

	@Test
	public void sendDataEventLandsInTheNextPayload() throws Exception {
		AppStart.start();
		// The fourth argument is the event as a JSON string inside the JSON array, hence the
		// doubled escaping; sendData answers status 0 with message "0".
		assertEquals("{\"status\":0,\"message\":\"0\"}", AppStart.call("Nordetra", "sendData",
				"[1,\"dev1\",5,\"{\\\"type\\\":\\\"10\\\",\\\"account\\\":\\\"u1\\\"}\"]"));
		// An event without a type must never reach data.log; this is checked against the whole
		// file at the end.
		AppStart.call("Nordetra", "sendData", "[1,\"dev1\",5,\"{\\\"account\\\":\\\"untyped\\\"}\"]");
		String log = upload("data.log", "\"u1\"");
		JSONArray events = record(log, "\"u1\"").getJSONArray("customInfo");
		JSONObject event = events.getJSONObject(0);
		assertEquals("10", event.getString("type"));
		// The SDK fills in networkType itself; under Robolectric it comes out as UNKNOWN.
		assertEquals("UNKNOWN", event.getString("networkType"));
		assertFalse(log.contains("untyped"));
	}

	@Test
	public void customEventsWaitInTheirOwnFileAndAreResentFromIt() throws Exception {
		AppStart.start();
		// Arguments are event name, parameters as a JSON string, and a duration that is stored as
		// the string du.
		assertEquals(OK, AppStart.call("Nordetra", "sendCustomEvent", "[\"play\",\"{\\\"vid\\\":\\\"9\\\"}\",5]"));
		JSONObject event = record(upload("costomeInfo.log", "play"), "play").getJSONArray("customEvent").getJSONObject(0);
		assertEquals("5", event.getString("du"));
		assertEquals("9", event.getJSONObject("eventParams").getString("vid"));
		// A second event: the first one is resent (and kept) in the same file, the two records apart.
		AppStart.call("Nordetra", "sendCustomEvent", "[\"stop\",\"{\\\"at\\\":\\\"3\\\"}\",1]");
		String file = upload("costomeInfo.log", "play", "stop");
		assertEquals("play", record(file, "play").getJSONArray("customEvent").getJSONObject(0).getString("eventName"));
		assertEquals("stop", record(file, "stop").getJSONArray("customEvent").getJSONObject(0).getString("eventName"));
		// Custom events go only to costomeInfo.log, so data.log must hold none.
		assertFalse(HttpUtil.readReportedData().contains("customEvent"));
	}

	@Test
	public void aCustomEventWithoutParamsIsKept() throws Exception {
		AppStart.start();
		AppStart.call("Nordetra", "sendCustomEvent", "[\"pause\",\"{}\",2]");
		JSONObject event = record(upload("costomeInfo.log", "pause"), "pause").getJSONArray("customEvent").getJSONObject(0);
		// An empty params object is stored as an empty eventParams rather than left out.
		assertEquals(0, event.getJSONObject("eventParams").length());
	}

	@Test
	public void sqmMapsCarryTheClientIdSetFromLua() throws Exception {
		AppStart.start();
		// The client id set from Lua is added to maps sent from Java through
		// NordetraObserver.sendSQMData.
		assertEquals(OK, AppStart.call("Nordetra", "setClientID", "[\"client42\"]"));
		NordetraObserver.sendSQMData(Collections.singletonMap("type", "20"));
		JSONObject event = record(upload("data.log", "client42"), "client42").getJSONArray("customInfo").getJSONObject(0);
		assertEquals("20", event.getString("type"));
		assertEquals("client42", event.getString("clientID"));
	}

	@Test
	public void luaArgumentsAndActionsAreChecked() {
		AppStart.start();
		// For Nordetra, a non-number third argument gives status 2 and an unknown action gives
		// status 1. For HMT, too few arguments gives status 2, yet an unknown action still answers
		// status 0.
		assertEquals("{\"status\":2,\"message\":\"\"}", AppStart.call("Nordetra", "sendData", "[1,\"d\",\"x\",\"{}\"]"));
		assertEquals("{\"status\":1,\"message\":\"\"}", AppStart.call("Nordetra", "fly", "[]"));
		assertEquals(OK, AppStart.call("Nordetra", "initAkazm", "[]"));
		assertEquals("{\"status\":2,\"message\":\"\"}", AppStart.call("HMT", "onAction", "[\"play\"]"));
		assertEquals(OK, AppStart.call("HMT", "fly", "[]"));
	}

	@Test
	public void aBadRecordInTheFileAtStartLosesNoOther() throws Exception {
		// A cut record followed by a valid one is written before init runs again below with the
		// flag cleared, so the bad record is met while the file is read at start.
		Files.write(new File(app().getFilesDir(), "data.log").toPath(), "{cut###boarderline###{\"kept\":\"1\"}".getBytes());
		SdkUtil.isSDKinited = false;
		Thread.setDefaultUncaughtExceptionHandler(null);
		MGAnalitics.init();
		assertTrue(upload("data.log", "kept").contains("\"kept\":\"1\""));
	}

	@Test
	public void typeNineteenLoadsAreSummedIntoOneRecord() throws Exception {
		AppStart.start();
		// Two type 19 loads merge into one record: number counts them as 2, loadTime sums 1200 +
		// 800 = 2000, and timestamp and picIP come from the first load.
		AppStart.call("Nordetra", "sendData", "[1,\"d\",5,\"{\\\"type\\\":\\\"19\\\",\\\"loadTime\\\":\\\"1200\\\",\\\"timestamp\\\":\\\"111\\\",\\\"picIP\\\":\\\"10.0.0.9\\\"}\"]");
		// sendData hands each event to a pool thread, so the second load comes once the first is in
		Thread.sleep(200);
		AppStart.call("Nordetra", "sendData", "[1,\"d\",5,\"{\\\"type\\\":\\\"19\\\",\\\"loadTime\\\":\\\"800\\\",\\\"timestamp\\\":\\\"222\\\"}\"]");
		Thread.sleep(500);
		JSONObject event = record(upload("data.log", "\"19\""), "\"19\"").getJSONArray("customInfo").getJSONObject(0);
		assertEquals("2", event.getString("number"));
		assertEquals(2000.0, event.getDouble("loadTime"), 0);
		assertEquals("111", event.getString("timestamp"));
		assertEquals("10.0.0.9", event.getString("picIP"));
	}

	@Test
	public void aBadRecordInTheFileAtAnUploadLosesNoOther() throws Exception {
		// The same cut record, written this time after init has already run, so only the upload
		// pass meets it.
		Files.write(new File(app().getFilesDir(), "data.log").toPath(), "{cut###boarderline###{\"kept\":\"2\"}".getBytes());
		assertTrue(upload("data.log", "kept").contains("\"kept\":\"2\""));
	}

	@Test
	public void hmtActionsAreStoredThenSentToTheServer() throws Exception {
		AppStart.start();
		// initHMT comes before the actions. The action with count -1 and empty params still
		// answers status 0 but stores nothing, so exactly one row is left.
		assertEquals(OK, AppStart.call("HMT", "initHMT", "[]"));
		assertEquals(OK, AppStart.call("HMT", "onAction", "[\"play\",2,\"{\\\"vid\\\":\\\"9\\\"}\"]"));
		assertEquals(OK, AppStart.call("HMT", "onAction", "[\"bad\",-1,\"\"]"));
		// Reads the stored rows straight from the SDK's table; element 1 of a row is the action as
		// JSON.
		List<String[]> rows = new HMTInfoService(app()).load("action", "hmt_info");
		assertEquals(1, rows.size());
		JSONObject row = new JSONObject(rows.get(0)[1]);
		assertEquals("play", row.getString("act_name"));
		assertEquals("2", row.getString("act_count"));
		assertEquals("9", row.getJSONObject("params").getString("vid"));
		// With the server's address set (the stand-in), the next start sends and drops the rows.
		AnalyticsServer.start();
		// After AnalyticsServer.start, a second initHMT sends the stored rows as one hmt line, and
		// the table must be empty afterwards.
		AppStart.call("HMT", "initHMT", "[]");
		List<String> sent = received("\"play\"");
		assertEquals(1, sent.size());
		assertTrue(sent.get(0).startsWith("hmt {\"action\":[{\"act_name\":\"play\""));
		assertTrue(new HMTInfoService(app()).load("action", "hmt_info").isEmpty());
	}

	@Test
	public void coldStartRecordsASessionStartAndAKilledSessionItsEnd() throws Exception {
		// A previous session saved in the sessionTime preferences. Its end 61000 minus its start
		// 1000 gives the duration 60000 the upload is polled for, with 5 as its traffic.
		app().getSharedPreferences("sessionTime", 0).edit().putLong("startTime", 1000).putLong("endTime", 61000)
				.putLong("lastSessionTraffic", 5).commit();
		AppStart.start();
		String log = upload("data.log", "\"60000\"");
		JSONObject end = record(log, "\"60000\"").getJSONObject("sessionEnd");
		assertEquals("61000", end.getString("endTs"));
		assertEquals("5", end.getString("trafficUse"));
		// The session start is polled for separately, since it may appear only in a later upload.
		log = upload("data.log", "startTs");
		JSONObject start = record(log, "startTs").getJSONObject("sessionStart");
		assertEquals("com.cmcc.mobilevideo", start.getString("appPackageName"));
		assertEquals("AD", start.getString("os"));
	}

	@Test
	public void aConfigurationRestartIsNotGoingToTheBackground() throws Exception {
		// A night-mode configuration change restarts the activity; isBTB must stay "n", so the
		// restart is not taken as the app going to the background.
		ActivityController<AppActivity> app = AppStart.start();
		Configuration night = new Configuration(app.get().getResources().getConfiguration());
		night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
		app.configurationChange(night);
		assertEquals("n", new JSONObject(FormatJson.getClientInfo()).getString("isBTB"));
	}

	@Test
	public void anUncaughtExceptionIsRecordedThenHandedOn() throws Exception {
		// An array so the anonymous handler can store the throwable that the test reads after
		// join.
		final Throwable[] handedOn = new Throwable[1];
		// The handler the SDK installed at init, put back at the end.
		Thread.UncaughtExceptionHandler sdk = Thread.getDefaultUncaughtExceptionHandler();
		set(CrashHandler.class, "instance", null);
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				handedOn[0] = e;
			}
		});
		CrashHandler.getInstance().init(app());
		Thread t = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("boom");
			}
		});
		// join makes sure the exception handling has finished before the assertions run.
		t.start();
		t.join();
		assertEquals("boom", handedOn[0].getMessage());
		JSONObject e = record(upload("data.log", "boom"), "boom").getJSONArray("exception").getJSONObject(0);
		// The reason is stored URL-encoded, so ": " appears as %3A+.
		assertTrue(e.getString("reason").startsWith("java.lang.IllegalStateException%3A+boom"));
		Thread.setDefaultUncaughtExceptionHandler(sdk);
	}

	@Test
	public void theLicenceIsRefusedSoUploadsWaitInTheFile() throws Exception {
		AppStart.start();
		// The licence is refused, so isAPIInitedSuccess stays false, yet the event still waits in
		// data.log.
		AppStart.call("Nordetra", "sendData", "[1,\"d\",5,\"{\\\"type\\\":\\\"10\\\",\\\"kept\\\":\\\"1\\\"}\"]");
		assertTrue(upload("data.log", "kept").contains("kept"));
		assertFalse(SessionTime.isAPIInitedSuccess());
	}
}
