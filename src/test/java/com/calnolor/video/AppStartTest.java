/*
 * Robolectric tests of the app start through AppActivity and of how LuaManager dispatches a
 * feature call: unknown features, bad arguments, and the thread an action runs on. ThreadFeature
 * is added to Constants.wapFeatureList for one test only. It reports whether execute ran on the
 * main looper, and it posts a later result through nativeAsyncRet from a thread of its own.
 */
package com.calnolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.calnolor.activity.AppActivity;
import com.calnolor.engine.EngineStandIn;
import com.calnolor.video.luatojava.LuaManager;
import com.calnolor.video.luatojava.base.Constants;
import com.calnolor.video.luatojava.base.LuaConfig;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start through AppActivity and LuaManager's rules for a feature call. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** A feature for the thread rules: answers with the thread it ran on, later through nativeAsyncRet. */
	public static class ThreadFeature extends LuaContent {
		@Override
		public LuaResult execute(String action, JSONArray args, final String callbackId) {
			// The later answer comes from a fresh thread for the same callbackId; the engine log
			// shows it as ASYNC, the id, then the JSON.
			new Thread(new Runnable() {
				public void run() {
					LuaManager.getInstance().nativeAsyncRet(callbackId, "{\"later\":1}");
				}
			}).start();
			// The message names the thread execute ran on: main when it was the main looper,
			// caller otherwise.
			return new LuaResult(LuaResult.Status.OK, Looper.myLooper() == Looper.getMainLooper() ? "main" : "caller");
		}

		@Override
		public boolean isSynch(String action) {
			// Only the synch action runs on the calling thread; the test shows any other action
			// running on the main thread.
			return action.equals("synch");
		}
	}

	@Test
	public void appStartsAndAFeatureCallReturnsItsResult() {
		ActivityController<AppActivity> app = AppStart.start();
		assertSame(app.get(), VenusActivity.appActivity);
		assertSame(VenusActivity.mediaView, VenusActivity.m_LL4Video.getChildAt(0));
		assertTrue(new File(MyApplication.appAbsPath + "module/thirdpartcfg.xml").exists());
		assertEquals("0", Util.getInstance().getThirdPartCfg("channel"));
		// A known feature asked for an unknown action answers status 1.
		assertEquals("{\"status\":1,\"message\":\"\"}", AppStart.call("soundPoolApply", "noSuchAction", "[]"));
	}

	@Test
	public void unknownOrAbsentFeaturesAndBadArgumentsGiveErrors() {
		AppStart.start();
		// A feature name with no entry answers status 3 and names the feature in its message.
		assertEquals("{\"status\":3,\"message\":\"no feature Nope\"}", AppStart.call("Nope", "x", "[]"));
		assertEquals("{\"status\":3,\"message\":\"no feature Clutter\"}", AppStart.call("Clutter", "x", "[]"));
		// Arguments that are not valid JSON give status 2.
		assertEquals("{\"status\":2,\"message\":\"\"}", AppStart.call("Umeng", "onEvent", "[oops"));
	}

	@Test
	public void isSynchDecidesTheThreadAndLaterResultsGoThroughNativeAsyncRet() throws Exception {
		AppStart.start();
		// The list is swapped for a copy with ThreadFeature appended and is restored in finally,
		// so other tests see the original.
		LuaConfig[] saved = Constants.wapFeatureList;
		Constants.wapFeatureList = Arrays.copyOf(saved, saved.length + 1);
		Constants.wapFeatureList[saved.length] = new LuaConfig("Threads", ThreadFeature.class.getName());
		try {
			final AtomicReference<String> synch = new AtomicReference<String>();
			final AtomicReference<String> async = new AtomicReference<String>();
			// exec is called from a non-main thread. While that thread is alive, the loop below
			// keeps idling the main looper through AppStart.log, since the non-synch action must
			// run there.
			Thread engine = new Thread(new Runnable() {
				public void run() {
					synch.set(LuaManager.getInstance().exec("Threads", "synch", "[]", "a"));
					async.set(LuaManager.getInstance().exec("Threads", "other", "[]", "b"));
				}
			});
			engine.start();
			java.util.List<String> log = new java.util.ArrayList<String>();
			while (engine.isAlive()) {
				log.addAll(AppStart.log());
				Thread.sleep(5);
			}
			assertEquals("{\"status\":0,\"message\":\"caller\"}", synch.get());
			assertEquals("{\"status\":0,\"message\":\"main\"}", async.get());
			// The later answers come from their own threads, so the test waits and drains once
			// more before it checks for both.
			Thread.sleep(100);
			log.addAll(EngineStandIn.drain());
			assertTrue(log.containsAll(Arrays.asList("ASYNC a {\"later\":1}", "ASYNC b {\"later\":1}")));
		} finally {
			Constants.wapFeatureList = saved;
		}
	}
}
