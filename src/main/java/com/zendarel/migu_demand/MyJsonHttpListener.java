/*
 * Turns HTTP JSON callbacks into Handler messages. On success or failure it takes a message from
 * the handler and sets what to the constructor's eventID. It sets arg1 to 200 on success or 255 on
 * failure. It lets the subclass's getMessage fill the message from the response, then sends it, so
 * the result is handled on the handler's thread.
 */
package com.zendarel.migu_demand;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.wondervolley.http.listener.JsonHttpListener;
import com.android.wondervolley.utils.MyLogger;

import java.util.Map;

import org.json.JSONObject;

public abstract class MyJsonHttpListener<T> extends JsonHttpListener<T>{
	@Override
	public void onStart() {
		
	}
	
	private Context nActivity;
	
	private int getDataType;
	
	private int eventID;

	private Handler handler;
	
	private boolean show_dialog;
	
	/**
	 * handler must be non-null, since both result callbacks call it without a check.
	 */
	public MyJsonHttpListener(int eventID,Context mContext,Handler handler)
	{
		this.eventID = eventID;
		this.nActivity = mContext;
		this.handler = handler;
	}
	
	@Override
	protected void onSuccess(int statusCode, Map<String, String> responseHeaders, T response, JSONObject jsonObject,boolean IsFromCache) {
		android.os.Message msg = handler.obtainMessage();
		msg.what = eventID;
		msg.arg1 = 200;
		getMessage(response,msg);
		handler.sendMessage(msg);
	}
	
	@Override
	public void onFailure(Throwable error, T response) {
		if(error != null)
		{
			MyLogger.getLogger().d("http fail 1==="+error.toString());
		}
		android.os.Message msg = handler.obtainMessage();
		msg.what = eventID;
		msg.arg1 = 255;
		getMessage(response,msg);
		handler.sendMessage(msg);
	}
	
	public abstract void getMessage(T data ,android.os.Message msg);
	
}
