/*
 * Forwards analytics data from Lua to two statistics libraries. execute parses the arguments on
 * the calling thread. sendData, sendCustomEvent and the static sendSQMData flatten a JSON object
 * or map into a MapData and submit the library call to a shared pool, so execute returns before
 * anything is sent. setClientID stores the static clientId, which sendSQMData later adds to every
 * record together with sessionId and appchannel. Errors inside the pooled tasks are swallowed.
 */
package com.calnolor.video.luatojavaimplement;

import android.content.Context;

import com.nordetra.sdk.NordetraStatistics;
import com.valrerex.analitics.MGAnalitics;
import com.valrerex.analitics.bean.MapData;
import com.valrerex.analitics.util.SdkUtil;
import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;
import com.calnolor.video.luatojava.base.LuaResult.Status;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NordetraObserver extends LuaContent{
	private static  final  String  ACTION_SendData = "sendData";
	private static  final  String  ACTION_SendCustomEvent = "sendCustomEvent";
	private static  final  String  ACTION_SetClientID = "setClientID";
	private static  final  String  ACTION_InitAkazm = "initAkazm";
	private static  final  String  ACTION_UpdateInfo= "updateInfo";
	
	/**
	 * Shared by every instance and by sendSQMData. With ten worker threads, queued records may be
	 * sent concurrently and out of order.
	 */
	private static ExecutorService mThreadPool = Executors.newFixedThreadPool(10);
	
	/**
	 * Set on the first sendData so setLogFlag runs once; exit() clears it so the next sendData
	 * reads the debug setting again.
	 */
	private static boolean isSetLogFlag = false;
	public Context mContext = null;
	public static  final  int  Imessage_id=0x0101;
	public static String clientId;
	public static String sessionId;
	public static String appchannel;
	Thread threadSendData=null;
	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		Status status = Status.OK;
		String result = "";
		Util.Trace("[NordetraObserver]..."+"action ="+action+"...callbackId=="+callbackId);
		try {
			if (action.equals(ACTION_SendData)) 
			{
				if(!isSetLogFlag)
				{
					setLogFlag();
					isSetLogFlag = true;
				}
				// getInt and getString throw JSONException on missing or mistyped arguments, which
				// becomes JSON_EXCEPTION. On success the result is always "0", because sendData
				// returns before its task runs.
				int errcode = sendData(args.getInt(0),args.getString(1),args.getInt(2),args.getString(3));
				result+=String.valueOf(errcode);			
			} 
			else if (action.equals(ACTION_SendCustomEvent)) 
			{
				sendCustomEvent(args.getString(0),args.getString(1),args.getInt(2));
			}
			else if (action.equals(ACTION_SetClientID)) 
			{
				setClientID(args.getString(0));
			}
			else if (action.equals(ACTION_InitAkazm)) {
			
			}
			else if (action.equals(ACTION_UpdateInfo)) {
					updateInfo(args.getString(0),args.getString(1));
				}
			else 
			{
				return new LuaResult(Status.INVALID_ACTION);
			}
				
			return new LuaResult(status, result);
		} 
		catch (JSONException e) 
		{
			return new LuaResult(Status.JSON_EXCEPTION);
		}
	}

	@Override
	public boolean isSynch(String action) {
		return false;
	}
	
	/**
	 * Only logs the values; nothing is stored.
	 */
	private void updateInfo(String imei, String imsi) {
		Util.Trace("the imei is=="+imei+","+"imsi is=="+imsi);
	}

	
	
	private void setClientID(String clientID) {
		Util.Trace("the client id is==="+clientID);
		clientId = clientID;
	}

	private void setLogFlag()
	{
		String debup=MyApplication.getInstance().getResString("debug");
		// Debug mode is on only for "1" (case ignored); any other value, including null, turns it
		// off.
		if("1".equalsIgnoreCase(debup))
			SdkUtil.setDebugMode(true);
		else {
			SdkUtil.setDebugMode(false);
		}
	}

	public static void exit() {
		isSetLogFlag = false;
	}

	public int sendData(final int deviceType,final String deviceId,final int type,final String json) {

		int errcode = 0;
		
		Runnable sendDataTask = new Runnable() 
			{
				
				@Override
				public void run() {
					
					Util.Trace("[nordetra]..."+"deviceType="+deviceType+"...deviceId="+deviceId+"...type="+type+"...json="+json);
					final MapData map = new MapData();
					
						try {
							JSONObject js = new JSONObject(json);
							Iterator<?> it = js.keys();
							while (it.hasNext()) 
							{
								String key = it.next().toString();
								// optString turns every value into text: {"a":1,"b":{"c":2}} gives
								// a="1" and b="{"c":2}", so nested objects are not flattened.
								String value = js.optString(key); 
								map.put(key, value);
							} 
							
							// A malformed json string throws before this call, and the record is
							// silently skipped.
							NordetraStatistics.addClientData(map);
						} catch (Exception e) 
					{
					}

				}
			};
			
		mThreadPool.execute(sendDataTask);
		// Always 0; the outcome of the queued task is never reported.
		return errcode;
		
	}
	
	public void sendCustomEvent(final String eventName,final String eventParams,final int type) 
	{
		
		 Runnable sendCustomEventTask = new Runnable() 
			{
				
				@Override
				public void run() {
					
					Util.Trace("[nordetra] sendCustomEvent type=" + type + "; eventName: " + eventName + "; eventParams:" + eventParams);
					final MapData map = new MapData();
					
						try {
							JSONObject js = new JSONObject(eventParams);
							Iterator<?> it = js.keys();
							while (it.hasNext()) 
							{
								String key = it.next().toString();
								String value = js.optString(key); 
								map.put(key, value);
							} 
							
							MGAnalitics.logCustomEvent(eventName,map,type);
							
						} catch (Exception e) 
					{
					}

				}
			};
			
		mThreadPool.execute(sendCustomEventTask);
	
	}

	public static void sendSQMData(final Map mapSQM)
	{
		Runnable sendDataTask = new Runnable() 
			{
			@Override
				public void run() {
				final MapData map = new MapData();
				map.putAll(mapSQM);
				// These are put after putAll, so the three keys replace any same-named entries
				// from mapSQM; they are null until set.
				map.put("sessionID", sessionId);
				map.put("clientID", clientId);
				map.put("channelID",appchannel);

                Iterator it = map.entrySet().iterator();
                while(it.hasNext()){
                    Map.Entry pairs = (Map.Entry)it.next();
                    Util.Trace("sendSQMData key= "+pairs.getKey()+ " and value= "+pairs.getValue());
                }

				try {
					NordetraStatistics.addClientData(map);
				} catch (Exception ex) {

				}
                
				}
			};
		mThreadPool.execute(sendDataTask);
	}
}
