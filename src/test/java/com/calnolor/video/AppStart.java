package com.calnolor.video;

import android.os.Looper;

import com.calnolor.activity.AppActivity;
import com.calnolor.engine.EngineStandIn;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher does and reads what it sent to the engine. */
public class AppStart {
	public static ActivityController<AppActivity> start() {
		EngineStandIn.signature();
		ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
		EngineStandIn.drain();
		return app;
	}

	/** Runs the main looper, then takes the engine log. */
	public static List<String> log() {
		shadowOf(Looper.getMainLooper()).idle();
		return EngineStandIn.drain();
	}

	public static String call(String feature, String action, String args) {
		return EngineStandIn.call(feature, action, args, "cb");
	}
}
