/*
 * Maps each Lua action name to one call on the shared UPnP state. init starts the service once and
 * sets up DeviceListManager, list actions go to DeviceListManager, and playback and query actions
 * go to PlaybackCommand. Only the count, name and address actions put a value in the result
 * string; every other known action answers OK with an empty string. SystemManager's service stays
 * null until init runs.
 */
package com.calnolor.video.upnp;

import com.calnolor.video.Util;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;
import com.calnolor.video.upnp.core.DeviceListManager;
import com.calnolor.video.upnp.core.PlaybackCommand;
import com.calnolor.video.upnp.core.SystemManager;

import org.fourthline.cling.UpnpServiceImpl;
import org.json.JSONArray;

/**
 * The "Upnper" feature: searches the network for media renderers, lets Lua choose one by its list
 * position and sends it playback commands. Commands answer later with event 22 (MSG_ID, 1 or 0),
 * queries with string events 25 to 28.
 */
public class upnpControl extends LuaContent {

	private static final String ACTION_Init = "init";
	private static final String ACTION_RefreshDeviceList = "refreshDeviceList";
	private static final String ACTION_StopScan = "stopScan";
	private static final String ACTION_GetDeviceCount = "getDeviceCount";
	private static final String ACTION_GetDeviceFriendName = "getDeviceFriendName";
	private static final String ACTION_GetDeviceIp = "getDeviceIp";
	private static final String ACTION_SetSelectedDevice = "setSelectedDevice";
	private static final String ACTION_PlayNewItem = "playNewItem";
	private static final String ACTION_Play = "play";
	private static final String ACTION_Pause = "pause";
	private static final String ACTION_Stop = "stop";
	private static final String ACTION_Seek = "seek";
	private static final String ACTION_SetVolume = "setVolume";
	private static final String ACTION_GetMediaInfo = "getMediaInfo";
	private static final String ACTION_GetPositionInfo = "getPositionInfo";
	private static final String ACTION_GetTransportInfo = "getTransportInfo";
	private static final String ACTION_GetVolume = "getVolume";

	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		// Stays empty unless the action below gives back a value.
		String result = "";
		Util.Trace("[upnpControl] action=" + action + " args=" + args);
		try {
			if (action.equals(ACTION_Init)) {
				// A second init keeps the running service rather than starting another one.
				if (SystemManager.mUpnpService == null) {
					SystemManager.mUpnpService = new UpnpServiceImpl();
				}
				DeviceListManager.newInstance();
			} else if (action.equals(ACTION_RefreshDeviceList)) {
				DeviceListManager.newInstance().refreshDeviceList();
			} else if (action.equals(ACTION_StopScan)) {
				DeviceListManager.newInstance().stopScan();
			} else if (action.equals(ACTION_GetDeviceCount)) {
				// The count becomes text because the result always travels as a string.
				result = "" + DeviceListManager.newInstance().getDeviceCount();
			} else if (action.equals(ACTION_GetDeviceFriendName)) {
				// args[0] is the device's position in the list, the same index that getDeviceIp
				// and setSelectedDevice take.
				result = DeviceListManager.newInstance().getDeviceFriendName(args.getInt(0));
			} else if (action.equals(ACTION_GetDeviceIp)) {
				result = DeviceListManager.newInstance().getDeviceIp(args.getInt(0));
			} else if (action.equals(ACTION_SetSelectedDevice)) {
				DeviceListManager.newInstance().setSelectedDevice(args.getInt(0));
			} else if (action.equals(ACTION_PlayNewItem)) {
				// The second argument may be left out: optString then gives "", while a missing
				// first argument raises JSONException.
				PlaybackCommand.playNewItem(args.getString(0), args.optString(1));
			} else if (action.equals(ACTION_Play)) {
				PlaybackCommand.play();
			} else if (action.equals(ACTION_Pause)) {
				PlaybackCommand.pause();
			} else if (action.equals(ACTION_Stop)) {
				PlaybackCommand.stop();
			} else if (action.equals(ACTION_Seek)) {
				// The seek target is passed on as text, unchanged.
				PlaybackCommand.seek(args.getString(0));
			} else if (action.equals(ACTION_SetVolume)) {
				// A missing volume, or one that isn't a number, raises JSONException and ends as
				// JSON_EXCEPTION.
				PlaybackCommand.setVolume(args.getInt(0));
			} else if (action.equals(ACTION_GetMediaInfo)) {
				// Like the three queries after it, this leaves the result empty; the answer comes
				// later as a string event.
				PlaybackCommand.getMediaInfo();
			} else if (action.equals(ACTION_GetPositionInfo)) {
				PlaybackCommand.getPositionInfo();
			} else if (action.equals(ACTION_GetTransportInfo)) {
				PlaybackCommand.getTransportInfo();
			} else if (action.equals(ACTION_GetVolume)) {
				PlaybackCommand.getVolume();
			} else {
				// An unknown action is turned away before any result is built.
				return new LuaResult(LuaResult.Status.INVALID_ACTION);
			}
			return new LuaResult(LuaResult.Status.OK, result);
		} catch (Exception e) {
			// A bad argument, or a list position with no device (setSelectedDevice).
			return new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}
	}
}
