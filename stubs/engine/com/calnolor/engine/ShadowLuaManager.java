/*
 * Part of the engine stand-in (see EngineStandIn): implements LuaManager's native.
 */
package com.calnolor.engine;

import com.calnolor.video.luatojava.LuaManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LuaManager.class)
public class ShadowLuaManager {
	@Implementation
	protected void nativeAsyncRet(String callbackId, String resultJson) {
		EngineStandIn.log("ASYNC " + callbackId + " " + resultJson);
	}
}
