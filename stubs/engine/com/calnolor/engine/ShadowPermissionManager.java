/*
 * Part of the engine stand-in (see EngineStandIn): implements PermissionManager's native, which
 * tells the engine a permission result (packed type and flag, see Util.buildInt8).
 */
package com.calnolor.engine;

import com.calnolor.video.PermissionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PermissionManager.class)
public class ShadowPermissionManager {
	@Implementation
	protected static void nativeSendPermissionResult(int type, String value) {
		EngineStandIn.log("PERM " + type + " " + value);
	}
}
