/*
 * Part of the engine stand-in (see EngineStandIn): implements MapPluginMgr's natives, the map
 * plug-in's answers to the engine (MAP search|reverse|poipressed|position json), and routeDetail,
 * the route answer file the engine reads after the map's route event (EVENT 21).
 */
package com.calnolor.engine;

import com.calnolor.video.MyApplication;
import com.calnolor.video.map.MapPluginMgr;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapPluginMgr.class)
public class ShadowMapPluginMgr {
	public static String routeDetail() throws Exception {
		return new String(Files.readAllBytes(new File(MyApplication.appAbsPath + "module/baiduRouteDetail.txt").toPath()), "UTF-8");
	}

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
