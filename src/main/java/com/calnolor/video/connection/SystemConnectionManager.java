package com.calnolor.video.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnolor.video.Util;

/**
 * Takes connection events on the main thread. Event 0 sets the route (APN name) that the
 * network code is to use.
 */
public class SystemConnectionManager {
	private static SystemConnectionManager instance = null;
	private String route = null;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				route = msg.getData().getString("route");
				Util.Trace("SystemConnectionManager route " + route);
			}
		}
	};

	public static SystemConnectionManager getInstance() {
		if (instance == null) {
			instance = new SystemConnectionManager();
		}
		return instance;
	}

	public void PostEvent(int event, Bundle data) {
		Message msg = handler.obtainMessage(event);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
