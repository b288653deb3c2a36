/*
 * Keeps a map of live contexts by key and uses it to steer the upload thread. A remove that finds
 * its key sets the thread's isRun flag and starts the thread on the first such remove only. A
 * later add clears isRun and sets its second field to 15.
 */
package com.valrerex.analitics.core;

import android.content.Context;

import com.valrerex.analitics.util.AppBackUploadThread;

import java.util.HashMap;

public class ActivityStartListener {
	
	private static ActivityStartListener instance;
	private static HashMap<String, Context> contextMap;
	private boolean isStarted = false;
	private AppBackUploadThread uploadThread;//后台动作监听
	
	private ActivityStartListener(){
		contextMap = new HashMap<String, Context>();
		uploadThread = new AppBackUploadThread();
	}
	
	public static ActivityStartListener getInstance(){
		if(instance == null)
			instance = new ActivityStartListener();
		return instance;
	}
	
	public void add(String key, Context context){
		contextMap.put(key, context);
		if(uploadThread.isRun){
			uploadThread.second = 15;
			uploadThread.isRun = false;
		}
	}
	
	public void remove(String key){
		if(contextMap.remove(key) != null){
			uploadThread.isRun = true;
			// isStarted guards start so it is called once. A remove of an unknown key changes
			// nothing.
			if(!isStarted)
				uploadThread.start();
			isStarted = true;
		}
	}
}
