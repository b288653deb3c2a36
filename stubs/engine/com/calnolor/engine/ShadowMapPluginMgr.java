/*
 * Part of the engine stand-in (see EngineStandIn): implements MapPluginMgr's natives, the map
 * plug-in's answers to the engine (MAP search|reverse|poipressed|position json).
 */
package com.calnolor.engine;

import com.calnolor.video.map.MapPluginMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapPluginMgr.class)
public class ShadowMapPluginMgr {
	@Implementation
	protected void nativeSearchCallback(String result) {
		EngineStandIn.log("MAP search " + result);
	}

	@Implementation
	protected void nativeReverseCallback(String result) {
		EngineStandIn.log("MAP reverse " + result);
	}

	@Implementation
	protected void nativePoiPopViewPressedCallback(String result) {
		EngineStandIn.log("MAP poipressed " + result);
	}

	@Implementation
	protected void nativeCurrentPositionCallback(String result) {
		EngineStandIn.log("MAP position " + result);
	}
}
