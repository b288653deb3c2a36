/*
 * Debug-only logging helpers that write a message to the Android log at info level. loge uses TAG
 * and loge_1 uses TAG1. Nothing is logged when SdkUtil.DEBUG is false.
 */
package com.valrerex.analitics.core;

import android.util.Log;

import com.valrerex.analitics.util.SdkUtil;

public class Logcat {

	public static final String TAG = "filter_sdk"; // log 全局tag值
	public static final String TAG1 = "filter_sdk_a"; // log 方法间日志调用时间

	public static void loge(String msg) {
		if(SdkUtil.DEBUG){
			String info = msg.trim();
			int index = 0;  
			int maxLength = 4000;  
			String sub;  
			// Splits the trimmed message into pieces of at most 4000 characters. For example, 9000
			// characters give the ranges 0–4000, 4000–8000 and 8000–9000. An empty message logs
			// nothing, and a null msg throws at trim.
			while (index < info.length()) {  	  
				// java的字符不允许指定超过总的长度end  
				
				if (index + maxLength > info.length()) {  
					sub = info.substring(index, info.length());  
				} else {  
					sub = info.substring(index, index + maxLength);  
				}  
				  
				index += maxLength;  
				Log.i(TAG, "--->" + sub.trim());  
			 }
		}
	}
	
	public static void loge_1(String msg) {
		if(SdkUtil.DEBUG){
			String info = msg.trim();
			int index = 0;  
			int maxLength = 4000;  
			String sub;  
			while (index < info.length()) {  	  
				// java的字符不允许指定超过总的长度end  
				
				if (index + maxLength > info.length()) {  
					sub = info.substring(index, info.length());  
				} else {  
					sub = info.substring(index, index + maxLength);  
				}  
				  
				index += maxLength;  
				Log.i(TAG1, "--->" + sub.trim());  
			 }
		}
	}
}
