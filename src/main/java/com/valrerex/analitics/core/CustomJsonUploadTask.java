/*
 * Runnable that asks the FormatJson for the custom-event JSON built with sendFlag. When that
 * string is non-empty it passes it, with uploadFlag, to the listener's cusUpload. An empty result
 * only logs a message.
 */
package com.valrerex.analitics.core;

import android.content.Context;

import com.valrerex.analitics.util.UploadJsonListener.CustomeJsonListener;

final class CustomJsonUploadTask implements Runnable {
	final FormatJson formatter;
	final Context context;
	final boolean sendFlag;
	final CustomeJsonListener listener;
	final boolean uploadFlag;
	
	CustomJsonUploadTask(FormatJson ffmtJson, Context mcontext,
			boolean msendFlag, CustomeJsonListener mlistener, boolean muploadFlag){
		formatter=ffmtJson;
		context=mcontext;
		sendFlag=msendFlag;
		listener=mlistener;
		uploadFlag=muploadFlag;
	}
	
	@Override
	public final void run() {
		String cusJsonStr=formatter.buildCustomEventJson(sendFlag);
		
		if(!"".equals(cusJsonStr)){
			listener.cusUpload(cusJsonStr, uploadFlag);
		}
		else{
			Logcat.loge("无自定义事件上报数据！");
		}
	}

}
