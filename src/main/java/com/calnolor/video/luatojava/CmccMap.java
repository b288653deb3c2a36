/*
 * Connects Lua script calls to a location client and returns each position fix to Lua
 * asynchronously. setCmccMapListen stores the Lua callback id and builds and starts the client and
 * its LocationParam. GetPosition needs both of these, so it must come after setCmccMapListen, or
 * getPosition returns without doing anything. getPosition restarts the client and queries it on a
 * worker thread, which posts a message to the static handler. The handler formats the fix as JSON,
 * sends it to the stored callback id through LuaManager, and stops the client. All of this state
 * lives in static fields shared by every instance.
 */
package com.calnolor.video.luatojava;

import android.os.Handler;
import android.os.Message;

import com.cmcc.api.fpp.bean.CmccLocation;
import com.cmcc.api.fpp.bean.LocationParam;
import com.cmcc.api.fpp.login.SecurityLogin;
import com.tianci.skylink.protocol.SkyLinkConfig;
import com.calnolor.video.PermissionManager;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.xml.sax.SAXException;

public class CmccMap extends LuaContent {
	// 暴露给LUA的接口，提供lua调用
	private static final String ACTION_SetCmccMapListen = "setCmccMapListen";
	private static final String ACTION_GetPosition = "GetPosition";
	private static final String ACTION_GetArea = "GetArea";

	public static SecurityLogin mClient; // 客户端登陆接口类
	public static SkyLinkConfig mConfig = null; // 客户端配置对象

	public static LocationParam locParam; // 配置信息
	private static String m_CallbackId = null; // 返回lua的回调id
	private static CmccLocation locAreaCode = null;
	/**
	 * This is read only when setCmccMapListen builds a new LocationParam, so changing it later has
	 * no effect until that action runs again.
	 */
	public static boolean mOffset = true; // 是否需要经纬度偏移加密,默认为true

	private static final int Imessage_id_GetPosition = 10;// 获取位置
	private static final int Imessage_id_GetArea = 11;// 获取地区编码

	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		LuaResult.Status status = LuaResult.Status.OK;
		String result = "";

		Util.Trace("CmccMap" + "...action = " + action + "...args = "
				+ args.toString() + "...callbackId = " + callbackId);
		try {
			if (action.equals(ACTION_SetCmccMapListen)) {
				m_CallbackId = callbackId;
				mClient = new SecurityLogin(VenusActivity.appActivity);
				locParam = new LocationParam();
				locParam.setOffSet(mOffset);
				mClient.setLocationParam(locParam);
				mClient.start();
			}
			else if (action.equals(ACTION_GetPosition)) {
				if(PermissionManager.isGranted(PermissionManager.LOCATION)){
					// With the permission already held, this reports a grant (value 1, packed by
					// Util.buildInt8) to the native side, then starts the query.
					PermissionManager.nativeSendPermissionResult(Util.buildInt8((short) PermissionManager.TYPE_ACTION_INFO_LOCATION, (short) 1), "");
					getPosition();
				}else if(!PermissionManager.isGranted(PermissionManager.LOCATION)){
					// Without permission, this tags the request with the CMCC location method and
					// asks for permission; no position is fetched on this call.
					PermissionManager.TYPE_LOCATION_METHOD = PermissionManager.TYPE_CMCC_LOCATION;
					PermissionManager.requestPermission(PermissionManager.LOCATION, PermissionManager.RSPCODE_PERMISSION_LOCATION);
				}

			} else if (action.equals(ACTION_GetArea)) {
				getArea();
			} else {
				return new LuaResult(LuaResult.Status.INVALID_ACTION);
			}

			// The result is always empty here, because a position arrives later through
			// nativeAsyncRet.
			return new LuaResult(status, result);
		} catch (Exception e) {
			// Any exception from any branch is reported as JSON_EXCEPTION.
			return new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that initializes this class, so
	 * handleMessage runs there rather than on the query thread.
	 */
	private static Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			Util.Trace("CmccMap msg.what ==" + msg.what);
			super.handleMessage(msg);
			Util.Trace("CmccMap callbackid ==" + m_CallbackId);

			switch (msg.what) {

			// 获取位置信息
			case Imessage_id_GetPosition: {
				// This also drops the fix when setCmccMapListen never ran, since the callback id
				// and client are then null.
				if (m_CallbackId == null || locAreaCode == null
						|| mClient == null) {
					break;
				}

				// Numbers go through %d and strings through %s; latitude and longitude use %f, so
				// 39.9 becomes "39.900000".
				String result = String
						.format("{\"messageCode\":\"%d\",\"resultCode\":\"%d\",\"Latitude\":\"%f\",\"Longitude\":\"%f\",\"City\":\"%s\",\"Desc\":\"%s\"}",
								msg.what, locAreaCode.getErrorCode(),
								locAreaCode.getLatitude(),
								locAreaCode.getLongitude(),
								locAreaCode.getMunicipality(),
								locAreaCode.getDec());
				Util.Trace("CmccMap the getArea  result is=" + result);
				Util.Trace("CmccMap tttt the getArea city is ==" + locAreaCode.getMunicipality() + ",the code is==" +
						locAreaCode.getCode());
				LuaManager
						.getInstance()

						.nativeAsyncRet(
								m_CallbackId,
								new LuaResult(LuaResult.Status.OK, result
										.toString()).getJSONString());

				// 使用完成之后需要进行资源的释放
				mClient.stop();
			}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Each query runs on a new started client (each answer stops the client), with loc type "2"
	 * and the service id. locCapability runs off the calling thread.
	 */
	public static void getPosition() {
		// 获取位置需要进程配置信息,设置业务Id
		if (locParam == null || mClient == null) {
			return;
		}

		// Each query discards the previous client and starts a new one before attaching the shared
		// locParam.
		mClient.stop();
		mClient = new SecurityLogin(VenusActivity.appActivity);
		mClient.start();
		locParam.setLocType("2");
		locParam.setServiceId("YOUR_SERVICE_ID");
		mClient.setLocationParam(locParam);
		// 获取详细位置建议起新线程进行获取
		new Thread(new Runnable() {
			public void run() {
				// Clearing the old fix first means a failed query leaves null, not a stale
				// position.
				locAreaCode = null;
				try {
					// 此方法返回经纬度
					locAreaCode = mClient.locCapability();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Posts even when locCapability threw. locAreaCode is then null and the handler
				// sends nothing.
				if (m_CallbackId != null) {
					Message message = new Message();
					message.what = Imessage_id_GetPosition;
					m_Handler.sendMessage(message);
				}
			}
		}).start();
	}

	private void getArea() {

	}

}
