/*
 * Runnable that asks the FormatJson for the general event JSON for the context with sendFlag. If
 * that string is non-empty it hands it, with uploadFlag, to the listener's upload. An empty string
 * only logs a message.
 */
package com.valrerex.analitics.core;

import android.content.Context;

import com.valrerex.analitics.util.UploadJsonListener;

final class UploadJsonTask implements Runnable {
	final FormatJson formatter;
	final Context context;
	final boolean sendFlag;
	final UploadJsonListener listener;
	final boolean uploadFlag;
	
	UploadJsonTask(FormatJson ffmtJson, Context mcontext,
			boolean msendFlag, UploadJsonListener mlistener, boolean muploadFlag){
		formatter=ffmtJson;
		context=mcontext;
		sendFlag=msendFlag;
		listener=mlistener;
		uploadFlag=muploadFlag;
	}
	
	@Override
	public final void run() {
		String jsonStr=formatter.getJsonString(context, sendFlag);
		
		if(!"".equals(jsonStr)){
			listener.upload(jsonStr, uploadFlag);
		}
		else{
			Logcat.loge("无通用事件上报数据！");
		}
	}

}
