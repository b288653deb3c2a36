package com.cmcc.api.fpp.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The positioning client's service: SecurityLogin starts it while it runs and stops it with
 * stop(), so the process is kept as a service process while lookups are in use. It does no work
 * of its own.
 */
public class LocationService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
