/*
 * Exposes a BluetoothService to Lua. execute matches the action name case-insensitively and calls
 * the matching service method. Yes/no queries are returned as "1" or "0", and commands return an
 * empty OK result. All calls on this controller share one service instance, created with the
 * current activity, so start, connect, sendData and stop act on the same service.
 */
package com.calnolor.video.bluetooth;

import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;

import org.json.JSONArray;
import org.json.JSONException;

public class BTController extends LuaContent {

	private static final String ACTION_HasBtModule = "hasBtModule";
	private static final String ACTION_HasBtEnabled = "hasBtEnabled";
	private static final String ACTION_EnableBt = "enableBt";
	private static final String ACTION_StartDiscovery = "startDiscovery";
	private static final String ACTION_StartServer = "startServer";
	private static final String ACTION_ConnectDevice = "connectDevice";
	private static final String ACTION_SendData = "sendData";
	private static final String ACTION_Stop = "stop";

	private BluetoothService mBtService = null;

	public BTController() {
		mBtService = new BluetoothService(VenusActivity.appActivity, null);
	}

	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		LuaResult.Status status = LuaResult.Status.OK;
		String result = "";

		// args.toString() runs before the try block, so a null args throws here instead of being
		// reported as JSON_EXCEPTION.
		Util.Trace("BTController action = " + action + "; args = " + args.toString() + "; callbackId = " + callbackId);

		try {
			if(action.equalsIgnoreCase(ACTION_HasBtModule)) {
				if(mBtService.hasBtModule())
					result = "1";
				else
					result = "0";
			}
			else if(action.equalsIgnoreCase(ACTION_HasBtEnabled)) {
				if(mBtService.hasBtEnabled())
					result = "1";
				else
					result = "0";
			}
			else if(action.equalsIgnoreCase(ACTION_EnableBt)) {
				mBtService.enableBt();
			}
			else if(action.equalsIgnoreCase(ACTION_StartDiscovery)) {
				mBtService.startDiscovery();
			}
			else if(action.equalsIgnoreCase(ACTION_StartServer)) {
				mBtService.start();
			}
			else if(action.equalsIgnoreCase(ACTION_ConnectDevice)) {
				// connectDevice and sendData read their single argument at index 0. A missing
				// argument raises JSONException, which is caught below and reported as
				// JSON_EXCEPTION.
				mBtService.connect(args.getString(0));
			}
			else if(action.equalsIgnoreCase(ACTION_SendData)) {
				mBtService.sendData(args.getString(0));
			}
			else if(action.equalsIgnoreCase(ACTION_Stop)) {
				mBtService.stop();
			}
			else {
				// Unlike AlipayObserver, this controller rejects unknown actions with
				// INVALID_ACTION instead of returning OK.
				return new LuaResult(LuaResult.Status.INVALID_ACTION);
			}

			return new LuaResult(status, result);
		} catch (JSONException e) {
			Util.Trace("JSONException info: " + e.getLocalizedMessage());
			return new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}
	}

}
