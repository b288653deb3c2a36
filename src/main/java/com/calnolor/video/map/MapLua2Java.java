/*
 * Dispatches action strings sent from Lua to a shared BDMapManager, turning each action's JSON
 * arguments into one manager call. The init action must run before any other map action, because
 * it is the only place the map field is assigned. isSynch reports every action as synchronous, so
 * the result comes back directly from execute, and bad arguments become a JSON_EXCEPTION result.
 */
package com.calnolor.video.map;

import android.content.Context;

import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;
import com.calnolor.video.map.bdmap.BDMapManager;

import org.json.JSONArray;
import org.json.JSONException;

public class MapLua2Java extends LuaContent {
	private BDMapManager map;
	/**
	 * Static, so each construction overwrites the context shared by all instances; it is read only
	 * when init builds the map manager.
	 */
	private static Context mContext = null;

	private static final String ACTION_INIT = "init";
	private static final String ACTION_OPENPANORAMA = "OpenPanorama";
	private static final String ACTION_SETMAPZOOM = "SetMapZoom";
	private static final String ACTION_GETMAPZOOM = "GetMapZoom";
	private static final String ACTION_FROMGCJTOBAIDU = "FromGcjToBaidu";
	private static final String ACTION_GEOCODE = "GeoCode";
	private static final String ACTION_GETMAPSCREENSHOT = "GetMapScreenShot";
	private static final String ACTION_GETCURMAPRECTLATLNG = "GetCurMapRectLatlng";
	private static final String ACTION_SHOWTOAST = "ShowToast";
	private static final String ACTION_STARTNAVI = "startNavi";

	/**
	 * Holds the callback id of the latest GeoCode request; each new request overwrites it, so only
	 * the most recent caller is kept.
	 */
	public static String GeoCode_CallbackId = null;

	private static MapLua2Java instance = null;

	public static MapLua2Java getInstance() {
		if (instance == null)
			instance = new MapLua2Java();
		return instance;
	}

	public MapLua2Java() {
		mContext = VenusActivity.appActivity;
	}

	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		Util.Trace("[MapLuatoJava]...action==" + action + "...callbackId==" + callbackId + "...args==" + args);
		// Stays null for actions that only trigger a map call (init, SetMapZoom, FromGcjToBaidu,
		// GeoCode, GetMapScreenShot, ShowToast), so those return null to the caller.
		LuaResult luaresult = null;
		LuaResult.Status status = LuaResult.Status.OK;
		String message = "";

		try {
			if (action.equals(ACTION_INIT)) {// 初始化地图sdk
				VenusActivity.getInstance().initBdMapSDK();
				map = BDMapManager.getInstance(mContext);
			}

			else if (action.equals(ACTION_SETMAPZOOM)) {
				// getInt throws JSONException if index 0 is missing or cannot become an int, which
				// ends in the JSON_EXCEPTION result.
				int zoom = args.getInt(0);
				map.setMapZoom(zoom);
			}

			else if (action.equals(ACTION_FROMGCJTOBAIDU)) {
				/*
				 * not support
				 */
			}

			else if (action.equals(ACTION_GEOCODE)) {
				GeoCode_CallbackId = callbackId;
				Util.Trace("[MapLuatoJava]...GeoCode_CallbackId==" + GeoCode_CallbackId);
				String lng = args.getString(0);
				String lat = args.getString(1);
				map.geoCode(lng, lat);
			}

			else if (action.equals(ACTION_GETMAPZOOM)) {
				float zoom = map.getMapZoom();
				// Appending the float to the empty string renders it as text, e.g. a zoom of 15.0f
				// gives the message "15.0".
				message += zoom;
				
				luaresult = new LuaResult(status, message);
			}

			else if (action.equals(ACTION_GETMAPSCREENSHOT)) {
				map.getMapScreenShot();
			}

			else if (action.equals(ACTION_GETCURMAPRECTLATLNG)) {
				/*
				 * has no return value
				 */
				
				luaresult = new LuaResult(status, message);
			}

			else if (action.equals(ACTION_SHOWTOAST)) {
				map.showToast(args.getString(0));
			}

			else if (action.equals(ACTION_OPENPANORAMA)) {
				/*
				 * OpenPanorama need to be modified as the version of the
				 * baidumapsdk jar
				 */
				Util.Trace("[MapLuatoJava]...this method is only available with baidumap sdk V2.4.x");

				luaresult = new LuaResult(status, message);
			}

			else if (action.equals(ACTION_STARTNAVI)) {
				/*
				 * has no return value
				 */
				map.startNavi(args.getDouble(0), args.getDouble(1), args.getDouble(2), args.getDouble(3));

				// Built only after startNavi returns; if any of the four doubles at indexes 0 to 3
				// is missing, getDouble throws first and the JSON_EXCEPTION result is returned
				// instead.
				luaresult = new LuaResult(status, message);
			} else
				luaresult = new LuaResult(LuaResult.Status.INVALID_ACTION);

		} catch (JSONException e) {
			// Only JSONException is caught; any other exception, such as one from a map action run
			// before init, propagates to the caller.
			luaresult = new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}
		return luaresult;
	}

	@Override
	public boolean isSynch(String action) {
		// always synchronous
		return true;
	}

}
