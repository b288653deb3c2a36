package com.zendarel.migu_demand.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A handler on its own thread: the messages sent to getHandler() reach handleMessage there, so
 * slow work (an upload hashes the whole file) keeps off the main thread.
 */
public class MyHandler {
	private final Handler mHandler;

	public MyHandler() {
		HandlerThread thread = new HandlerThread("MiguCloud");
		thread.start();
		mHandler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				MyHandler.this.handleMessage(msg);
			}
		};
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void handleMessage(Message msg) {
	}
}
