package com.calnolor.video.luatojava;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * A stable id of this device for the "Util" feature: made once from ANDROID_ID (a random one
 * where ANDROID_ID is missing or the value many old phones share) and kept in the app's settings.
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";
	private final String uuid;

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null && androidId.length() > 0 && !SHARED_ANDROID_ID.equals(androidId)) {
				id = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
			} else {
				id = UUID.randomUUID().toString();
			}
			prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
		}
		uuid = id;
	}

	public String getDeviceUuid() {
		return uuid;
	}
}
