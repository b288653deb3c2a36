/*
 * Cancels one of the app's notifications by id through the system NotificationManager, reached
 * from the application object; one lazily made instance serves every caller.
 */
package com.calnolor.video.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.calnolor.video.MyApplication;

/** Removes the app's notifications by id. */
public class CNotificationCustom {
	private static CNotificationCustom instance = null;

	public static CNotificationCustom getInstance() {
		if (instance == null) {
			instance = new CNotificationCustom();
		}
		return instance;
	}

	public void DeleteNotification(int id) {
		NotificationManager nm = (NotificationManager) MyApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling an id that is not showing does nothing.
		nm.cancel(id);
	}
}
