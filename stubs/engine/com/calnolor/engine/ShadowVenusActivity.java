/*
 * Part of the engine stand-in (see EngineStandIn): implements VenusActivity's natives.
 */
package com.calnolor.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;

import com.calnolor.video.MediaView;
import com.calnolor.video.VenusActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VenusActivity.class)
public class ShadowVenusActivity {
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected void nativesendevent(int type, int param1, int param2) {
		EngineStandIn.log("EVENT " + type + " " + param1 + " " + param2);
	}

	@Implementation
	protected void nativesendeventstring(int type, String value) {
		EngineStandIn.log("EVENTSTR " + type + " " + value);
	}

	@Implementation
	protected void nativeupdatesurface() {
		EngineStandIn.log("ENGINE updatesurface");
	}

	@Implementation
	protected static int nativeGetPlayerStatus() {
		return EngineStandIn.playerStatus;
	}

	@Implementation
	protected static int nativeGetVideoWidth() {
		return EngineStandIn.videoWidth;
	}

	@Implementation
	protected static int nativeGetVideoHeight() {
		return EngineStandIn.videoHeight;
	}

	@Implementation
	protected static boolean nativeMediaControl(String controlTag, String param1, int param2) {
		EngineStandIn.log("ENGINE mediacontrol " + controlTag + " " + param1 + " " + param2);
		return false;
	}

	@Implementation
	protected static void nativeResetViewFormat() {
		EngineStandIn.log("ENGINE resetviewformat");
	}

	@Implementation
	protected static void nativeSetDisplay(MediaView.Display display) {
		EngineStandIn.log("ENGINE setdisplay");
	}

	@Implementation
	protected static void nativeSetWindowSurface(Surface surface) {
		EngineStandIn.log("ENGINE setwindowsurface " + (surface != null));
	}

	@Implementation
	protected static void nativeStartPlayer() {
		EngineStandIn.log("ENGINE startplayer");
	}

	@Implementation
	protected static void nativeskiaRender(Canvas canvas) {
	}

	@Implementation
	protected static boolean tmpcBeginShow() {
		return false;
	}

	@Implementation
	protected static void tmpcEndShow() {
	}

	@Implementation
	protected static int tmpcGetPlayerState(int handle) {
		return EngineStandIn.playerStatus;
	}

	@Implementation
	protected static int tmpcGetRawPicture(Bitmap bitmap, int width, int height, int flag) {
		return 0;
	}
}
